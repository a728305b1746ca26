/*
 * Keeps the level's bombs: addBomb builds an Explosion with a sprite and a static box body, tags
 * the body with a running bomb number and appends it to bombs, which getBomb reads by index. The
 * constructor zeroes that shared counter, so tags start at "bomb0" for each new manager.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class BombManager {
	public Array<Explosion> bombs;
	public boolean hasBombs;
	public GameAssets assets;
	
	public BombManager(){
		hasBombs = false;
		Explosion.resetBombCount();
		this.bombs = new Array<Explosion>();
		this.assets = GameAssets.instance;
	}
	
    /**
     * Position is the centre and angle is in degrees; the sprite takes the degrees, and the body
     * gets the same angle in radians.
     */
    public final void addBomb(float x, float y, float width, float height, float angle, Sprite sprite) {
        this.hasBombs = true;
        Explosion bomb = new Explosion();
        bomb.sprite = sprite;
        bomb.sprite.setRotation(angle);
        // A sprite is placed by its lower-left corner, so half the size is subtracted to centre it
        // on (x, y).
        bomb.sprite.setPosition(x - width / 2.0f, y - height / 2.0f);
        GameAssets.setSpriteSize(sprite, width, height);
        bomb.body = BodyFactory.instance.createBox(0.0f, 0.0f, width / 2.0f, height / 2.0f, false, "bomb");
        bomb.body.setUserData("bomb" + Explosion.bombCount++);
        bomb.body.setTransform(x, y, (float) Math.toRadians(angle));
        this.bombs.add(bomb);
    }
	
	public final Explosion getBomb(int index){
		return bombs.get(index);
	}
}
