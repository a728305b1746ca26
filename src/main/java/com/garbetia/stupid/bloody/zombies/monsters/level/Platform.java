package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

/**
 * Holds one moving platform. Duration and speed stay 0 until Level links an info item with the
 * same id.
 */
public final class Platform {
	
	public Sprite sprite; // Sprite instance
	public Body body; // Platform body
	public int duration; // Travel duration
	public int platformId; // Object ID
	public float speed; // Speed loaded from the level data
	public float currentSpeed; // Current speed, starts at speed
	public float margin = 1.5f;
	private GameAssets assets = GameAssets.instance;
	
	public Platform() {
		
	}
	
}
