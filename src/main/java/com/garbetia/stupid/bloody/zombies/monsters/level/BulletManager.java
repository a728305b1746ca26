/*
 * Owns the list of live bullets and works on them by index. fire creates a Bullet, gives it a
 * physics body at a fixed speed of 12 along the firing angle, a sprite and a trail start point,
 * and appends it. bounce rescales a body's velocity back to that speed and uses the change in
 * direction to choose which particle effect plays. The other methods read or change one bullet at
 * a given index, so indexes must match the order in which bullets were added.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

public final class BulletManager {
    public Array<Bullet> bullets;
    public GameAssets assets;
    
    public BulletManager() {
        // Restarts the shared id counter so body tags of this manager start at "bullet0".
        Bullet.resetId();
        this.bullets = new Array<Bullet>();
        this.assets = GameAssets.instance;
    }
    
    /**
     * The angle is in radians: angle 0 gives velocity (12, 0), and PI/2 gives about (0, 12). The
     * sprite gets the same angle in degrees.
     */
    public final void fire(float x, float y, float angle, boolean explosive){
    	Bullet newBullet = new Bullet();
    	newBullet.body = newBullet.createBody("bullet", 20.0f, 1.0f, x, y, Bullet.nextId++, angle);
    	newBullet.velocity.set((float) Math.cos(angle), (float) Math.sin(angle));
    	newBullet.velocity.nor();
    	newBullet.velocity.scl(12.0f);
    	newBullet.body.setLinearVelocity(newBullet.velocity);
    	newBullet.sprite = new Sprite(newBullet.assets.bullet);
    	newBullet.sprite.setCenter(x, y);
    	newBullet.sprite.setRotation((float) Math.toDegrees(angle));
        // The trail's first point is the body's start position.
        newBullet.trail.points.add(newBullet.body.getPosition().x, newBullet.body.getPosition().y);
        newBullet.flyFrame = new Sprite();
    	newBullet.explosive = explosive;
    	bullets.add(newBullet);
    }
    
    /**
     * hitCount is used as the index of the bullet whose hit counter goes up by one.
     */
    public final void addHit(int hitCount) {
        bullets.get(hitCount).hits++;
    }
    
    /**
     * Keeps the direction of the body's current velocity but sets its length back to 12, so
     * bounces never change speed; a zero velocity stays zero because nor leaves a zero vector
     * unchanged. The result is stored in the bullet at index i, while the speed is written to
     * attachedBody.
     */
    public final void bounce(Body attachedBody, int i){
    	Bullet bullet = bullets.get(i);
    	bullet.velocity.set(attachedBody.getLinearVelocity());
    	bullet.velocity.nor();
    	bullet.velocity.scl(12.0f);
    	attachedBody.setLinearVelocity(bullet.velocity);
    	bullet.effectActive = true;
    	
    	// An axis counts as flipped when its sign differs from the last stored velocity.
    	// lastVelocity starts at (0, 0), so on the first bounce any non-zero component counts as
    	// flipped. Example: last (12, 0), now (-12, 0) gives flipX with x < 0, so the left effect.
    	boolean flipX = Math.signum(bullet.lastVelocity.x) != Math.signum(bullet.velocity.x);
    	boolean flipY = Math.signum(bullet.lastVelocity.y) != Math.signum(bullet.velocity.y);
    	
    	// X is checked first, so when both axes flip the horizontal effect wins; when neither
    	// flips the previous effect is replayed.
    	if(flipX){
    		if(bullet.velocity.x > 0.0){
    			bullet.currentEffect = bullet.rightEffect;
    		} else {
    			bullet.currentEffect = bullet.leftEffect;
    		}
    	} else if(flipY){
    		if(bullet.velocity.y > 0.0){
    			bullet.currentEffect = bullet.upEffect;
    		} else {
    			bullet.currentEffect = bullet.downEffect;
    		}
    	}
        bullet.currentEffect.reset();
        bullet.currentEffect.setPosition(bullet.body.getPosition().x, bullet.body.getPosition().y);
    	// Saved for the sign comparison at the next bounce.
    	bullet.lastVelocity.set(bullet.velocity);
    }
    
    /**
     * The angle is in degrees, as Sprite expects.
     */
    public final void setRotation(float angle, int i){
        bullets.get(i).sprite.setRotation(angle);
    }
    
    public final float getVelocityX(int i){
    	return bullets.get(i).body.getLinearVelocity().x;
    }
    
    public final float getVelocityY(int i){
    	return bullets.get(i).body.getLinearVelocity().y;
    }
    
    public final float getTimeLeft(int i){
    	return bullets.get(i).timeLeft;
    }
    
    public final void killBullet(int i){
    	bullets.get(i).kill();
    }
    
    public final Body getBody(int i){
    	return bullets.get(i).body;
    }
}
