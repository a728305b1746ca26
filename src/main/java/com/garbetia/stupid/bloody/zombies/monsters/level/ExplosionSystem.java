/*
 * Runs explosion sequences for the items listed in Structure.endIndices. Callers set a flag in
 * explodeRequests or resetRequests, and update() consumes it on the next frame. An explode request
 * creates twenty bullet bodies at the item's position and fires them in a fan, then refires them
 * every second until reset. A reset destroys those bodies. Both requests also start a two-second
 * phase that turns the matching "piperun" body. Every array is indexed by item id and sized when
 * the system is built, so ids must stay below objectCount.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class ExplosionSystem {

	public int objectCount;
	/**
	 * Set by callers and cleared by update() once handled.
	 */
	public boolean[] explodeRequests, resetRequests;
	public ParticleEffect[] effects;
	public boolean[] burning;
	/**
	 * Sign of the per-frame rotation applied during the turning phase: 1 after an explode and -1
	 * after a reset.
	 */
	private int[] states;

	private Level level;
	private float angle = 0.0f;
	private float[] turnTimers;
	private boolean[] launched, active;
	/**
	 * Written by launchBodies and read afterwards in update() to orient the smoke emitter.
	 */
	private int direction = 1;
	private Body[][] bodies;
	private float[] timers;
	private boolean[] emitted;

	public ExplosionSystem(Level level) {
		this.level = level;
		objectCount = Structure.endIndices.size;
		explodeRequests = new boolean[objectCount];
		resetRequests = new boolean[objectCount];
		launched = new boolean[objectCount];
		active = new boolean[objectCount];
		// Twenty bodies per item; this inner length drives both the creation and the launch loops.
		bodies = new Body[objectCount][20];
		timers = new float[objectCount];
		turnTimers = new float[objectCount];
		states = new int[objectCount];
		// One template effect is loaded once and copied per item, so each copy can be reset and
		// positioned on its own.
		ParticleEffect sharedEffect = GameAssets.createParticle("data/particle/smoke.pe");
		effects = new ParticleEffect[objectCount];
		burning = new boolean[objectCount];
		emitted = new boolean[objectCount];
		for(int i = 0; i < objectCount; i++) {
			effects[i] = new ParticleEffect(sharedEffect);
		}
	}

	private void launchBodies(Body[][] bodyGroups, int id) { // launches the explosion bodies of an item from its position
		// Stays 0 when the id is not in the list, which gives the bodies zero velocity.
		direction = 0;
		for(int i = 0; i < Structure.endIndices.size; i++) {
			if(Structure.endIndices.get(i) == id) {
				direction = Structure.endSigns.get(i);
				break;
			}
		}
		Vector2 velocity = new Vector2();
		Vector2 itemPosition;
		itemPosition = Level.getItemPosition(id);
		for(int i = 0; i < bodyGroups[id].length; i++) {
			// Fans from 10 degrees down to -9. For example, body 0 with direction 1 gets velocity
			// (14.77, 2.60); direction -1 mirrors both components.
			angle = (float)Math.toRadians(10 - i);
			velocity.x = ((float)Math.cos(angle) * 15) * direction;
			velocity.y = ((float)Math.sin(angle) * 15) * direction;
			bodyGroups[id][i].setTransform(itemPosition.x, itemPosition.y, 0.0f);
			bodyGroups[id][i].setLinearVelocity(velocity);
			bodyGroups[id][i].setLinearDamping(2.0f);
		}
		launched[id] = true;
	}

	public final void update(float delta, World world) {
		for(int i = 0; i < explodeRequests.length; i++) {
			if(explodeRequests[i]) { // create explosion bodies
				explodeRequests[i] = false;
				active[i] = true;
				states[i] = 1;
				Vector2 itemPosition = Level.getItemPosition(i);
				for(int j = 0; j < bodies[i].length; j++) {
					bodies[i][j] = BodyFactory.instance.createBullet(300.0f, 0.5f, "explosion");
					bodies[i][j].setUserData("explosion" + 0);
					bodies[i][j].setTransform(itemPosition.x, itemPosition.y, 0.0f);
					bodies[i][j].setFixedRotation(false);
				}
				launchBodies(bodies, i);
				burning[i] = true;
				effects[i].reset();
				effects[i].setPosition(itemPosition.x, itemPosition.y);
				// Only the first explosion of an item can change the emitter, and only when it
				// fires leftwards, turning the smoke to 165-195 degrees.
				if(!emitted[i]) {
					if(direction < 0) {
						((ParticleEmitter) effects[i].getEmitters().get(0)).getAngle().setHigh(165.0f, 195.0f);
					}
				}
				emitted[i] = true;
			}
			// Relies on bodies created by an earlier explode request at the same index.
			if(resetRequests[i]) {
				resetRequests[i] = false;
				launched[i] = false;
				active[i] = true;
				states[i] = -1;
				burning[i] = false;
				for(int j = 0; j < bodies[i].length; j++) {
					world.destroyBody(bodies[i][j]);
				}
			}
			if(launched[i]) { //relaunch bodies each second
				timers[i] += delta;
				// Resets to zero rather than subtracting 1, so any overshoot past one second is
				// dropped.
				if(timers[i] > 1.0f) {
					launchBodies(bodies, i);
					timers[i] = 0;
				}
			}
			if(active[i]) {
				turnTimers[i] += delta;
				if(turnTimers[i] < 2) {
					Body explosive = level.findItemBody("piperun", i);
					// Adds states[i] radians every frame, so the body spins by one radian per
					// frame for about two seconds.
					explosive.setTransform(explosive.getTransform().getPosition(), explosive.getAngle() + states[i]);
				} else {
					turnTimers[i] = 0.0f;
					active[i] = false;
				}
			}
		}
	}

}
