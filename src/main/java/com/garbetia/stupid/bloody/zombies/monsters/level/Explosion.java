/*
 * Represents one bomb and its blast. explode spawns a ring of small physics bodies at a point,
 * launches them outward at equal angles and marks the bomb as no longer pending; deactivate later
 * turns those bodies off. The static bombCount is the counter BombManager uses to tag bomb bodies.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.base.graphics.animation.SpriteAnimation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class Explosion {
	public Sprite sprite;
	public Sprite frame;
	public Body body;
	/**
	 * The number of shard bodies explode creates, launches and deactivate turns off.
	 */
	public int particleCount = 40;
	/**
	 * True until explode runs.
	 */
	public boolean pending = true;
	public boolean triggered = false;
	public boolean exploding = false;
	public float explosionTime = 0.0f;
	Array<Body> shards = new Array<Body>();
	private GameAssets assets = GameAssets.instance;
	public SpriteAnimation<Sprite> animation = new SpriteAnimation<Sprite>(assets.blastAnimation);
	
	static int bombCount = 0;

	/**
	 * Package-private, so instances are made only inside this package, as BombManager does.
	 */
	Explosion() {
	}

	public static void resetBombCount(){
		bombCount = 0;
	}
	
	public final void explode(float x, float y){
		int i = 0;
		while(i < particleCount){
			Body newBody = BodyFactory.instance.createBullet(200.0f, 0.5f, "explosion");
			// Every shard gets the same tag, "explosion0".
			newBody.setUserData("explosion" + 0);
			newBody.setTransform(x, y, 0.0f);
			newBody.setFixedRotation(false);
			shards.add(newBody);
			i++;
		}
		
		launchShards();
		frame = new Sprite();
		pending = false;
	}
	
	private void launchShards(){
		Vector2 vector = new Vector2();
		int i = 0;
		while(i < particleCount){
			// Spreads shards evenly around the circle: with 40 shards, shard 10 gets 90 degrees
			// and velocity about (0, 20).
			float angle = (float) Math.toRadians((float) i / particleCount * 360.0f);
			vector.x = (float) Math.cos(angle) * 20.0f;
			vector.y = (float) Math.sin(angle) * 20.0f;
			shards.get(i).setLinearVelocity(vector);
			// Heavy damping slows the shards quickly, so the blast reach stays short.
			shards.get(i).setLinearDamping(6.0f);
			i++;
		}
	}
	
	/**
	 * Assumes explode has already run; before that shards is empty and get(0) throws.
	 */
	public final void deactivate() {
		for(int i = 0; i < particleCount; i++){
			shards.get(i).setActive(false);
		}
	}
}
