/*
 * Holds the state of one fired shot: its physics body, sprites, hit and lifetime counters, a trail
 * and four copies of one particle effect that differ only in emission angle. BulletManager builds
 * bullets, fills in body and sprite, and later picks which effect copy is current when the bullet
 * bounces. The static nextId gives each bullet body a distinct user-data tag.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.base.graphics.animation.SpriteAnimation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import effects.trail.Trail;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class Bullet {
	/**
	 * Shared across all bullets; BulletManager reads and post-increments it for each tag, and
	 * resetId sets it back to zero.
	 */
	public static int nextId = 0;
	public Sprite sprite;
	public Sprite explodeFrame;
	public Sprite flyFrame;
	public Body body;
	public boolean effectActive;
	private final float lifetime = 12.0f;
	/**
	 * Starts at 7; kill is the only shown code that changes it, setting it to 0.
	 */
	public float timeLeft = 7.0f;
	public boolean expired;
	public boolean explosive;
	public boolean alive = true;
	public boolean exploded;
	public boolean destroyed;
	Vector2 velocity;
	public Array<Body> fragments;
	public int fragmentCount;
	public int hits;
	public static void resetId() {
		Bullet.nextId = 0;
	}
	public float explosionTime;
	Vector2 lastVelocity;
	public GameAssets assets;
    public SpriteAnimation<Sprite> blastAnimation;
    public SpriteAnimation<Sprite> fireAnimation;
	public Trail trail;
	ParticleEffect upEffect;
	ParticleEffect downEffect;
	ParticleEffect rightEffect;
	ParticleEffect leftEffect;
	public ParticleEffect currentEffect;
	
    /**
     * Only the first emitter is changed: its angle's high range is set to lo..hi degrees, so
     * particles fly in that arc.
     */
    private static void setAngleRange(ParticleEffect p, float lo, float hi) {
        p.getEmitters().get(0).getAngle().setHigh(lo, hi);
    }
	
	public Bullet(){
		this.velocity = new Vector2();
		this.fragments = new Array<Body>();
		this.fragmentCount = 40;
		this.hits = 0;
		this.explosionTime = 0.0f;
		this.lastVelocity = new Vector2();
		this.assets = GameAssets.instance;
		this.blastAnimation = new SpriteAnimation<Sprite>(assets.blastAnimation);
		this.fireAnimation = new SpriteAnimation<Sprite>(assets.fireAnimation);
        this.trail = new Trail(assets.gradient);
        this.trail.start();
        
        // top
        upEffect = GameAssets.createParticle("data/particle/xEffect1.pe");
        
        // bottom
        downEffect = new ParticleEffect(upEffect);
        // In libGDX particle angles 0 points right and 90 up, so 180..360 sprays downward, -90..90
        // to the right and 90..270 to the left.
        setAngleRange(downEffect, 180.0f, 360.0f);
        
        // right
        rightEffect = new ParticleEffect(upEffect);
        setAngleRange(rightEffect, -90f, 90f);
        
        // left
        leftEffect = new ParticleEffect(upEffect);
        setAngleRange(leftEffect, 90f, 270f);
        
        // Stays the right-hand effect until a bounce selects another.
        currentEffect = rightEffect;
	}
	
    /**
     * Static, and called through an instance in BulletManager. The tag and id are joined for user
     * data, so tag "bullet" with id 3 gives "bullet3". The angle is in radians, and fixed rotation
     * keeps the body from spinning on contact.
     */
    public static Body createBody(String tag, float density, float friction, float x, float y, int id, float angle) {
        Body body = BodyFactory.instance.createBullet(density, friction, tag);
        body.setUserData(tag+id);
        body.setTransform(x, y, angle);
        body.setFixedRotation(true);
        return body;
    }
	
	/**
	 * Marks the bullet expired and zeroes its remaining time in one step.
	 */
	public final void kill(){
		expired = true;
		timeLeft = 0.0f;
	}
	
	public final float getCenterX(){
		return body.getPosition().x;
	}
	
	public final float getCenterY(){
		return body.getPosition().y;
	}
}
