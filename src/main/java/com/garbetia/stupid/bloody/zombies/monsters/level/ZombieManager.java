package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

/** Manages {@link Zombie} entities */
public final class ZombieManager {

	private GameAssets assets = GameAssets.instance;
	public PolygonSpriteBatch batch = assets.batch;
	public int spawnCount = 0;
	public Array<Zombie> zombies = new Array<Zombie>();

	public ZombieManager () {
		update(0.016f);	// Run one update up to set skeletons 
	}

	// Update everyone's animations and turn dead zombies into ragdolls
	public void update (float deltaTime) {

		for (Zombie zombie : zombies) {

			if (!zombie.dead) {
				// Align the skeleton to the body
				zombie.skeleton.setX(zombie.body.getPosition().x);
				// The skeleton root is placed 1 unit below the body position.
				zombie.skeleton.setY(zombie.body.getPosition().y - 1.f);
				// The pose is applied and world transforms are rebuilt before the state advances,
				// so this frame draws the pose from the previous step's time.
				zombie.animationState.apply(zombie.skeleton);
				zombie.skeleton.updateWorldTransform();
				zombie.animationState.update(deltaTime);
			} else {

				// If this zombie has just ragdolled
				if (!zombie.ragdollSpawned) {

					// Set first so the ragdoll is built only once per zombie, however many updates
					// follow its death.
					zombie.ragdollSpawned = true;

					// Deactivate the original body
					zombie.body.setActive(false);
					// The else-if chain remaps each variant at most once: 3 becomes 5, not 7.
					if (zombie.variant == 3) zombie.variant = 5;
					else if (zombie.variant == 4) zombie.variant = 6;
					else if (zombie.variant == 5) zombie.variant = 7;
					else if (zombie.variant == 6) zombie.variant = 8;

					// Create a ragdoll
					zombie.ragdoll = new ZombieRagdoll(zombie.getBodyPosition(), zombie.variant, zombie.hitX, zombie.hitY);

					// We don't need these any longer
					zombie.hitX = zombie.hitY = 0.f;

					// Apply impulses for ragdoll
					zombie.ragdoll.torsoBody.applyLinearImpulse(zombie.impulse.cpy().scl(0.08f),
						zombie.ragdoll.torsoBody.getWorldCenter(), true);
					// The torso gets a scaled copy, so zombie.impulse is still intact for the limb
					// impulse below.
					zombie.ragdoll.torsoBody.setLinearDamping(3.f);

					// Add force at damaged area
					switch (zombie.ragdoll.destroyedJoint) {
						case 0: {
							// scl scales zombie.impulse in place, so it stays scaled afterwards.
							// For an impulse of (10, 5), the torso gets (0.8, 0.4) and this part
							// gets (3, 1.5). A destroyedJoint of -1, meaning no joint was cut,
							// matches no case and adds no extra impulse.
							zombie.ragdoll.headBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.headBody.getWorldCenter(), true);
							zombie.ragdoll.headBody.setLinearDamping(1.f);
							break;
						}
						case 1: {
							zombie.ragdoll.upperArmBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.upperArmBody.getWorldCenter(), true);
							zombie.ragdoll.upperArmBody.setLinearDamping(1.f);
							break;
						}
						case 4: {
							zombie.ragdoll.spineBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.spineBody.getWorldCenter(), true);
							zombie.ragdoll.spineBody.setLinearDamping(1.f);
							break;
						}
						case 6: {
							zombie.ragdoll.leftLegUpperBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.leftLegUpperBody.getWorldCenter(), true);
							zombie.ragdoll.leftLegUpperBody.setLinearDamping(1.f);
							break;
						}
						case 7: {
							zombie.ragdoll.leftLegLowerBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.leftLegLowerBody.getWorldCenter(), true);
							zombie.ragdoll.leftLegLowerBody.setLinearDamping(1.f);
							break;
						}
						case 8: {
							zombie.ragdoll.rightLegUpperBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.rightLegUpperBody.getWorldCenter(), true);
							zombie.ragdoll.rightLegUpperBody.setLinearDamping(1.f);
							break;
						}
						case 9: {
							zombie.ragdoll.rightLegLowerBody.applyLinearImpulse(zombie.impulse.scl(.3f),
								zombie.ragdoll.rightLegLowerBody.getWorldCenter(), true);
							zombie.ragdoll.rightLegLowerBody.setLinearDamping(1.f);
							break;
						}
					}

					// Remember whether the ragdoll lost its head
					zombie.decapitated = zombie.ragdoll.decapitated;

					// Changed state of zombie
					if (zombie.listener != null) {
						// Called from inside update, once per zombie, on the update that first
						// sees it dead.
						zombie.listener.onStateChange(zombie.decapitated);
					}
				}
			}
		}

		// Pacing zombies walk back and forth and flip their skeleton
		// whenever the timer reaches their flip limit
		for (int i = 0; i < zombies.size; i++) {

			if (zombies.get(i).moveMode == 1 && !zombies.get(i).dead) {

				Zombie z = zombies.get(i);
				// The timer grows by a fixed 0.01 per update regardless of deltaTime. With a
				// flipLimit of 3, Math.round first yields 3 at 2.5, which is about 250 updates. A
				// flipLimit of 0 flips every update, because round(0.01) is 0. A negative limit
				// never flips.
				z.flipTimer += 0.01f;
				if (Math.round(z.flipTimer) == z.flipLimit) {

					z.flipTimer = 0;
					z.direction *= -1;
					if (z.skeleton.getFlipX()) {
						z.skeleton.setFlipX(false);
					} else {
						z.skeleton.setFlipX(true);
					}
				}
				// Moves 0.007 units per update by setting the transform directly, which also
				// forces the angle to 0.
				z.body.setTransform(z.body.getPosition().x + (0.007f * z.direction), z.body.getPosition().y, 0);
			}
		}
	}

	public Zombie getZombie (int index) {
		
		// Array.get throws IndexOutOfBoundsException for an index at or past size.
		return zombies.get(index);
	}

	// Sets the listener notified when a zombie turns into a ragdoll
	public void setStateListener (Zombie.StateListener listener) {
		
		// Only zombies already in the list get the listener; zombies added later keep null and are
		// not notified.
		for (int i = 0; i < zombies.size; i++) {
			zombies.get(i).listener = listener;
		}
	}
}
