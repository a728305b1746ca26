/*
 * Drives the hero's Spine skeleton: a looping "breathing" animation on track 1 and a one-shot
 * "fire" on track 0. When fire completes, a listener returns the skeleton to breathing and plays
 * the gun-load sound. update advances tweens and animation and then forces the main bone to the
 * aim angle held in aimRotation, so aiming overrides whatever the animation keys set.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import aurelienribon.tweenengine.TweenManager;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ValueHolder;

public final class CharacterActor {
	public PolygonSpriteBatch batch;
	Body body;
	public TweenManager tweenManager;
	public SkeletonRenderer renderer;
	GameAssets assets = GameAssets.instance;
	public Skeleton skeleton;
	private AnimationState animState;
	private Bone mainBone;
	public Bone gunBone;
	/**
	 * Its value is written to the main bone's rotation on every update, so tweening it turns the
	 * aim.
	 */
	public ValueHolder aimRotation;

	public CharacterActor() {
		batch = assets.batch;
		tweenManager = new TweenManager();
		renderer = new SkeletonRenderer();
		AnimationStateData stateData = new AnimationStateData(assets.heroData);
		animState = new AnimationState(stateData);
		animState.setAnimation(1, "breathing", true);
		skeleton = new Skeleton(assets.heroData);
		this.mainBone = skeleton.findBone("maincontroller");
		this.gunBone = skeleton.findBone("gunbn2");
		this.aimRotation = new ValueHolder((byte) 0);
		// Only track 0 is checked, so a completed breathing loop on track 1 does not trigger a
		// reset or a sound.
		animState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public final void complete(AnimationState.TrackEntry entry) {
				if (entry.getTrackIndex() == 0) {
					CharacterActor.this.setAnimation(1);
					CharacterActor.this.assets.gunLoadSound.play();
				}
			}
		});
		// One short step poses the skeleton before it is first drawn.
		CharacterActor.this.update(0.016f);
	}

	public final void update(float dt) {
		// Tweens run first so the aim value used below is current for this frame.
		this.tweenManager.update(dt);
		this.skeleton.updateWorldTransform();
		// Applies the current animation pose before time moves on by dt.
		this.animState.apply(this.skeleton);
		this.animState.update(dt);
		// Set after the animation is applied, so animation keys on this bone are overwritten by
		// the aim.
		this.mainBone.setRotation(this.aimRotation.value);
		this.skeleton.updateWorldTransform();
	}

	/**
	 * Resets to the setup pose and clears all tracks, so only the chosen animation plays: 1 loops
	 * breathing, 0 plays fire once, and any other id leaves no animation.
	 */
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

	public final Vector2 getPosition() {
		return this.body.getTransform().getPosition();
	}
}
