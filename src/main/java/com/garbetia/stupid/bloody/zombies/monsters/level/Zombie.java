/*
 * Holds one zombie's state: a Box2D body, a Spine skeleton and animation state built from the
 * shared zombie data, and flags that ZombieManager reads and writes. While dead is false the
 * manager keeps the skeleton aligned to the body. Once dead, the manager deactivates the body and
 * builds a ZombieRagdoll from variant and the hit coordinates.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

/** Individual {@link Zombie}, used as a
 * component to {@link ZombieManager} */
public final class Zombie {

	public Body body;
	public boolean dead, ragdollSpawned;
	public boolean walking;
	public ZombieRagdoll ragdoll;
	public Vector2 impulse;
	public int type;
	public int variant;
	int direction, moveMode, flipLimit;
	public float hitX, hitY;
	boolean decapitated;
	StateListener listener;
	GameAssets assets = GameAssets.instance;
	float flipTimer = 0.f;
	public SkeletonRenderer renderer = new SkeletonRenderer();
	AnimationState animationState;
	public Skeleton skeleton;

	public Zombie () {

		AnimationStateData data = new AnimationStateData(assets.zombieData);
		animationState = new AnimationState(data);
		animationState.setAnimation(1, "standing", true);
		skeleton = new Skeleton(assets.zombieData);
		animationState.addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete (AnimationState.TrackEntry entry) {
			}
		});
	}

	public Vector2 getBodyPosition () {
		
		// The constructor does not set body, so it must be assigned before this is called.
		return body.getTransform().getPosition();
	}

	public interface StateListener {
		
		void onStateChange(boolean decapitated);
	}
}
