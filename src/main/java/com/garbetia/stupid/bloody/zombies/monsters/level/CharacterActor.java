package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.skeletal.animation.AnimationState;
import com.skeletal.animation.AnimationStateData;
import com.skeletal.animation.Bone;
import com.skeletal.animation.ObjectMap;
import com.skeletal.animation.Skeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import effects.timing.Ticker;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ValueHolder;

public final class CharacterActor {
	public PolygonSpriteBatch batch;
	Body body;
	public Ticker ticker;
	public ObjectMap events;
	GameAssets assets = GameAssets.instance;
	public Skeleton skeleton;
	private AnimationState animState;
	private Bone mainBone;
	public Bone gunBone;
	public ValueHolder actionState;

	public CharacterActor() {
		batch = assets.batch;
		ticker = new Ticker();
		events = new ObjectMap();
		AnimationStateData stateData = new AnimationStateData(assets.heroData);
		animState = new AnimationState(stateData);
		animState.setAnimation(1, "breathing", true);
		skeleton = new Skeleton(assets.heroData);
		this.mainBone = skeleton.findBone("maincontroller");
		this.gunBone = skeleton.findBone("gunbn2");
		this.actionState = new ValueHolder((byte) 0);
		animState.addListener(new AnimationState.AnimationStateListener() {
			@Override
			public final void complete(int i) {
				if (i == 0) {
					CharacterActor.this.setAnimation(1);
					CharacterActor.this.assets.gunLoadSound.play();
				}
			}
		});
		CharacterActor.this.update(0.016f);
	}

	public final void update(float dt) {
		this.ticker.tick(dt);
		this.skeleton.updateWorldTransform();
		this.animState.apply(this.skeleton);
		this.animState.update(dt);
		this.mainBone.setRotation(this.actionState.value);
		this.skeleton.updateWorldTransform();
	}

	public final void setAnimation(int animationId) {
		this.skeleton.setToSetupPose();
		this.animState.clearTracks();
		switch (animationId) {
		case 1:
			this.animState.setAnimation(1, "breathing", true);
			break;
		case 0:
			this.animState.setAnimation(0, "fire", false);
			break;
		}
	}

	public final Vector2 getPosition2() {
		return this.body.getTransform().getPosition();
	}
}
