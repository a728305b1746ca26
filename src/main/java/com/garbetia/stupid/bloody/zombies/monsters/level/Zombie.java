package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.a.a.b_2;
import com.a.a.c;
import com.a.a.k;
import com.a.a.n;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

/** Individual {@link Zombie}, used as a
 * component to {@link ZombieManager} */
public final class Zombie {

	public Body body;
	public boolean dead, ragdollSpawned;
	public ZombieRagdoll ragdoll;
	public Vector2 impulse;
	public int typeIndex;
	public int state;
	int direction, moveMode, flipLimit;
	public float hitX, hitY;
	boolean decapitated;
	StateListener listener;
	GameAssets assets = GameAssets.instance;
	float flipTimer = 0.f;
	public n events = new n<>();
	b_2 animationState;
	public k skeleton;

	public Zombie () {

		c data = new c(assets.zombieData);
		animationState = new b_2(data);
		animationState.a(1, "standing", true);
		skeleton = new k(assets.zombieData);
		animationState.a(new b_2.a_2() {

			@Override
			public void a (int trackIndex) {
			}
		});
	}

	public Vector2 getBodyPosition () {
		
		return body.getTransform().getPosition();
	}

	public interface StateListener {
		
		void onStateChange(boolean decapitated);
	}
}
