/*
 * Runs one playable level together with its pause, help and level-complete overlays. The
 * constructor reads the current mode and level from GameSettings, builds the physics level,
 * buttons and labels, and starts in the help or the playing state. Each frame, update advances the
 * tweens and physics and drives a small int state machine. Then draw renders the world through the
 * physics camera and the overlay for the current state through the base viewport. Touch handlers
 * press a button on touch-down and act on release, and a touch that hits no button aims and fires.
 * Frame countdowns gate the level-complete sequence, which covers mode unlocks, saved progress,
 * ads, the result panel and the star animation.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.game.core.Config;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.core.Prefs;
import com.game.view.Anchor;
import com.game.view.Anchor.Alignment;
import com.game.ui.BounceButton;
import com.game.ui.SpriteButton;
import com.game.ui.TextLabel;
import com.engine.ui.widget.Bounds;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.MonsterGame;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdHelper;
import com.garbetia.stupid.bloody.zombies.monsters.level.Bullet;
import com.garbetia.stupid.bloody.zombies.monsters.level.BulletManager;
import com.garbetia.stupid.bloody.zombies.monsters.level.CharacterActor;
import com.garbetia.stupid.bloody.zombies.monsters.level.Explosion;
import com.garbetia.stupid.bloody.zombies.monsters.level.ExplosionSystem;
import com.garbetia.stupid.bloody.zombies.monsters.level.Level;
import com.garbetia.stupid.bloody.zombies.monsters.level.Platform;
import com.garbetia.stupid.bloody.zombies.monsters.level.Structure;
import com.garbetia.stupid.bloody.zombies.monsters.level.Zombie;
import com.garbetia.stupid.bloody.zombies.monsters.level.ZombieManager;
import com.garbetia.stupid.bloody.zombies.monsters.level.ZombieRagdoll;
import com.garbetia.stupid.bloody.zombies.monsters.physics.PhysicsLevel;

/**
 * The screen state is a plain int, and only setState changes it, which also re-anchors the buttons
 * and clears levelStarted.
 */
public final class LevelScreen extends GameScreen {
	/**
	 * Converts screen pixels to physics world units: the view center and touch points are divided
	 * by it, so a touch at x = 400 puts the aim marker at x = 10.
	 */
	final float pixelsPerUnit = 40.0F;
	private int pointsNeeded;
	/**
	 * Ratio of accumulated stars to the first locked mode's threshold, computed once in update and
	 * passed to progressBar.drawProgress.
	 */
	private float unlockProgress;
	PhysicsLevel physicsLevel;
	/**
	 * Set to 1 when the no-ammo fade starts; draw lowers it by delta / 1.5 per frame, so about
	 * 0.75 s passes before it drops below 0.5 and fadingIn is cleared.
	 */
	float fadeAlpha;
	/**
	 * Sum of per-mode star totals, added up once when the level-complete sequence runs.
	 */
	int totalXp;
	boolean fadingIn;
	/**
	 * Set when the screen enters the complete state and consumed by the first update in which
	 * exitTimer is below zero, so the unlock pass runs only once.
	 */
	boolean unlockPending;
	private int state;
	/**
	 * levelStarted becomes true only when the result timeline finishes, and until then
	 * result-button input is ignored; resultShown is set by draw once the panel appears;
	 * videoAvailable enables the rewarded-video offer.
	 */
	private boolean modeUnlocked, levelStarted, resultShown, videoAvailable;
	/**
	 * Counts rewarded videos started on this screen; the offer is shown only while it is zero, so
	 * each screen instance allows one video.
	 */
	private int videoWatchCount;
	private final int statePlaying = 0, stateComplete = 1, statePaused = 2, stateHelp = 3;
	private TextLabel scoreLabel, bestScoreLabel, resultScoreLabel, pointsNeededLabel, unlockedLabel;
	private SpriteButton levelButton, playButton, retryButton, retryIconButton, retryTextButton, pauseButton;
	private SpriteButton closeHelpButton;
	private BounceButton videoTextButton;
	/**
	 * These are frame counts, not seconds: introTimer counts down after the last enemy is gone,
	 * and exitTimer and resultTimer count down in draw during the complete state.
	 */
	private int introTimer = 200, resultTimer = 190, exitTimer = 150;
	int spawnDelay = 300, startDelay = 1;
	boolean inputEnabled = true;
	private String unlockMessage = "New Mode Unlocked !";
	private GameAssets assets;
	private int score = 0;
	private ParticleEffect[] particles;
	private Bounds progressBar;
	private GameSettings saveData;
	private TweenManager tweenManager;
	private int modeIndex, levelIndex;

	/**
	 * A retry builds a fresh screen, which replays the same level because the mode and level are
	 * read from GameSettings here, while "next" calls setLevel before building one.
	 */
	public LevelScreen() {
		assets = GameAssets.instance;
		// One loaded effect is copied three times, one per star, so each star's burst can be reset
		// and placed on its own.
		ParticleEffect particle = GameAssets.createParticle("data/particle/point.pe");
		particles = new ParticleEffect[3];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new ParticleEffect(particle);
		}
		saveData = GameSettings.getInstance();
		tweenManager = new TweenManager();
		modeIndex = saveData.currentWorld;
		levelIndex = saveData.currentLevel;
		progressBar = new Bounds(assets.bar, assets.redBar);
		scoreLabel = new TextLabel(assets.lithosFont, "0");
		bestScoreLabel = new TextLabel(assets.scoreFont,
			"" + saveData.getHighScore(modeIndex, levelIndex));
		resultScoreLabel = new TextLabel(assets.scoreFont, "0");
		pointsNeededLabel = new TextLabel(assets.lithosFont, "0");
		unlockedLabel = new TextLabel(assets.lithosFont, unlockMessage);
		levelButton = new SpriteButton(assets.gameLevel, "level");
		levelButton.createHighlight();
		playButton = new SpriteButton(assets.gamePlay, "play");
		playButton.createHighlight();
		retryButton = new SpriteButton(assets.gameRetry, "retry");
		retryButton.createHighlight();
		retryIconButton = new SpriteButton(assets.retry1, "retry1");
		// Anchor values are pixel offsets from the alignment point applied in onLayout.
		retryIconButton.setAnchor(350, -200);
		retryIconButton.createHighlight();
		retryTextButton = new SpriteButton(assets.restart, "retrytext");
		retryTextButton.setAnchor(350, -170);
		retryTextButton.createHighlight();
		retryTextButton.startPulse();
		videoTextButton = new BounceButton(assets.videoText, "videotext");
		videoTextButton.setAnchor(0, -70);
		videoTextButton.createHighlight();
		videoTextButton.baseSpeed = 0.05f;
		pauseButton = new SpriteButton(assets.pause, "pause");
		pauseButton.createHighlight();
		pauseButton.setAnchor(400, -200);
		closeHelpButton = new SpriteButton(assets.close, "closehelp");
		closeHelpButton.createHighlight();
		closeHelpButton.setAnchor(50, -50);
		// setup level objects
		physicsLevel = new PhysicsLevel(viewCenterX / pixelsPerUnit, viewCenterY
			/ pixelsPerUnit);
		// The very first level of the first mode opens on the help overlay, and physics does not
		// advance until the overlay is closed, because update steps physics only in the playing
		// and complete states.
		if (modeIndex == 0 && levelIndex == 0) {
			setState(stateHelp);
		} else {
			setState(statePlaying);
		}
		assets.dimOverlay.setCenter(viewCenterX, viewCenterY);
	}

	/**
	 * Plays the level-complete presentation and is called from both update and layout. Killing any
	 * running star tweens first stops a second call from stacking animations, and parking the
	 * stars at -1000 hides them until the timeline places them. The button group runs for 0.5 s
	 * and the star steps take 0.4 + 0.2 + 0.2 s after it, so the callback fires about 1.3 s after
	 * the start.
	 */
	private void playIntroAnimation() {
		for (int i = 0; i < 3; i++) {
			tweenManager.killTarget(assets.starFull[i]);
			assets.starFull[i].setCenter(-1000, -1000);
		}
		// slide the result buttons in, then place and pop the earned stars one after another
		Timeline.createSequence()
			.beginParallel()
			.push(Tween.set(levelButton, 1).target(viewCenterX + 350, viewCenterY + 200).ease(Linear.INOUT))
			.push(Tween.to(levelButton, 1, 0.5f).target(viewCenterX + 350, viewCenterY + 100).ease(Linear.INOUT))
			.push(Tween.set(playButton, 1).target(viewCenterX + 450, viewCenterY).ease(Linear.INOUT))
			.push(Tween.to(playButton, 1, 0.5f).target(viewCenterX + 350, viewCenterY).ease(Linear.INOUT))
			.push(Tween.set(retryButton, 1).target(viewCenterX + 350, viewCenterY - 200).ease(Linear.INOUT))
			.push(Tween.to(retryButton, 1, 0.5f).target(viewCenterX + 350, viewCenterY - 100).ease(Linear.INOUT))
			.end()
			.beginSequence()
			.push(Tween.set(assets.starFull[0], 2).target(viewCenterX - 150, viewCenterY + 50))
			.push(Tween.to(assets.starFull[0], 3, 0.4f).waypoint(3f, 3f).target(1f, 1f).ease(Linear.INOUT))
			.push(Tween.set(assets.starFull[1], 2).target(viewCenterX, viewCenterY + 50))
			.push(Tween.to(assets.starFull[1], 3, 0.2f).waypoint(1.7f, 1.7f).target(1f, 1f).ease(Linear.INOUT))
			.push(Tween.set(assets.starFull[2], 2).target(viewCenterX + 150, viewCenterY + 50))
			.push(Tween.to(assets.starFull[2], 3, 0.2f).waypoint(1.7f, 1.7f).target(1f, 1f).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				@Override
				public final void onEvent(int type, BaseTween<?> source) {
					// The callback enables the result buttons only if the screen is still in the
					// complete state when the timeline ends.
					if (state == stateComplete)
						levelStarted = true;
				}
			}).start(tweenManager);
		// One click per earned star, at 0.4 s, 0.8 s and 1.2 s for a three-star rating, timed to
		// match the star pops.
		for (int i = 0; i < physicsLevel.starRating; i++) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					assets.clickSound.play();
				}
			}, 0.4f * (i + 1));
		}
		// The copy into index is needed because the anonymous task can capture only an effectively
		// final local. Each burst restarts at the center of its empty star at 0.3 s, 0.6 s and 0.9
		// s, which relies on onLayout having already anchored the empty stars.
		for (int i = 0; i < physicsLevel.starRating; i++) {
			final int index = i;
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					particles[index].reset();
					particles[index].setPosition(
						assets.starEmpty[index].getX()
							+ assets.starEmpty[index].getWidth() / 2f,
						assets.starEmpty[index].getY()
							+ assets.starEmpty[index].getHeight()
							/ 2f);
				}
			}, 0.3f * (i + 1));
		}
	}

	/**
	 * The complete state puts the three result buttons in a right-hand column and the paused state
	 * puts them in a row. onLayout must run after those anchors are set so the new positions take
	 * effect. Any other state keeps the previous anchors.
	 */
	private void setState(int state) {
		this.state = state;
		refreshAds();
		if (this.state == stateComplete) {
			levelButton.setAnchor(350, 100);
			playButton.setAnchor(350, 0);
			retryButton.setAnchor(350, -100);
		} else if (this.state == statePaused) {
			levelButton.setAnchor(-150, -100);
			playButton.setAnchor(0, -100);
			retryButton.setAnchor(150, -100);
		}
		onLayout();
		switch (state) {
			case stateComplete:
				// Completing the level arms the one-shot unlock pass and shows the saved score for
				// this level on the result panel.
				unlockPending = true;
				resultScoreLabel.setText(""
					+ saveData.getScore(modeIndex, levelIndex));
				break;
			case statePaused:
				saveData.adHelper.showInterstitial();
				break;
		}
		// Every transition disables result-button input until the intro timeline calls back again.
		levelStarted = false;
	}

	private void playButtonSound() {
		assets.clickSound.play();
	}

	@Override
	public final void update(float delta) {
		tweenManager.update(delta);
		// The shown score climbs by 100 per frame until it reaches the saved score, so a saved 250
		// is shown as 100, 200 and then 300.
		if (saveData.getScore(modeIndex, levelIndex) > score) {
			score += 100;
			scoreLabel.setText("" + score);
		}
		switch (state) {
			case statePlaying:
				physicsLevel.update(delta);
				// Once every enemy is gone, the screen waits about 202 frames before completing,
				// because the check comes before the decrement and the switch happens on the first
				// frame in which introTimer is already -1.
				if (physicsLevel.enemies.spawnCount == 0) {
					if (introTimer < 0)
						setState(stateComplete);
					introTimer--;
				}
				// Out of ammo means no spare shots, enemies still alive and the last shot almost
				// spent; the retry icon then pulses, and a rewarded video is offered once if the
				// ad service has one ready.
				if (Structure.spareCount <= 0
					&& physicsLevel.enemies.spawnCount > 0
					&& physicsLevel.getLastShotTimeLeft() < 1) {
					retryIconButton.startPulse();
					if (!videoAvailable && MonsterGame.adService.isVideoAvailable()
						&& videoWatchCount <= 0) {
						videoAvailable = true;
					}
				} else {
					retryIconButton.stopPulse();
				}
				break;
			case stateComplete:
				// This waits until draw has counted exitTimer below zero, so the unlock pass and
				// the intro animation start together with the result panel.
				if (exitTimer < 0 && unlockPending) {
					unlockPending = false;
					playIntroAnimation();
					// Star totals are added mode by mode until the first locked mode, and then the
					// loop stops. Mode i needs i × 25 stars, so 30 stars in mode 0 and 12 in mode
					// 1, with none in a locked mode 2, give a progress of 42 / 50 = 0.84 and 8
					// points needed.
					for (int i = 0; i < 4; i++) {
						totalXp += saveData.getTotalStars(i);
						if (!saveData.isUnlocked(i)) {
							unlockProgress = totalXp / (25.0F * i) * 100.0F;
							unlockProgress /= 100;
							if (totalXp >= i * 25) {
								saveData.unlockedModes[i] = true;
								// The new unlock is written to preferences under a key that ends
								// in the mode index, so it persists across launches.
								Prefs.putBool("MODE_UNLOCKED_" + i, saveData.unlockedModes[i]);
								modeUnlocked = true;
							} else {
								modeUnlocked = false;
								pointsNeeded = i * 25 - totalXp;
							}
							break;
						}
					}
					// Levels run from index 0 to 11; the stored maximum becomes levelIndex + 2, so
					// clearing index 3 raises it to 5 unless it is already higher, and the last
					// level changes nothing.
					if (levelIndex < 11) {
						if (levelIndex + 2 > saveData.maxLevelUnlocked[modeIndex]) {
							saveData.maxLevelUnlocked[modeIndex] = levelIndex + 2;
							Prefs.putInt("MAX_LEVEL_UNLOCKED_" + modeIndex, saveData.maxLevelUnlocked[modeIndex]);
						}
					}
					pointsNeededLabel.setText("" + pointsNeeded);
				}
				// Physics keeps running on the complete screen so that ragdolls and effects finish
				// moving behind the panel.
				physicsLevel.update(delta);
				break;
		}
	}

	@Override
	public final void draw(float delta) {
		// The world pass draws in camera units, and the draw order sets the layering: background,
		// burning effects, platforms, objects, beams, tyres, ropes, markers and bullets.
		clearScreen();
		batch.setProjectionMatrix(physicsLevel.camera.combined);
		batch.begin();
		Level level = physicsLevel.level;
		level.assets.gameBackgrounds[level.worldIndex].draw(batch);
		ExplosionSystem explosionSystem = physicsLevel.pipeSwitches;
		for (int i = 0; i < explosionSystem.objectCount; i++) {
			if (explosionSystem.burning[i]) {
				// Burning effects advance by a fixed 0.016 s per draw instead of by the frame
				// delta.
				explosionSystem.effects[i].draw(batch, 0.016F);
			}
		}
		for (Platform platform : level.platforms) {
			platform.sprite.draw(batch);
		}
		for (int i = 0; i < level.levelObjects.size; i++) {
			level.levelObjects.get(i).sprite.draw(batch);
		}
		for (int i = 0; i < level.reflectBodies.size; i++) {
			// Each beam sprite is set to frame 0 again and moved to its body's current position
			// and angle on every frame.
			level.beamSprites[i] = level.beamTextures.get(i).getFrame(0);
			Vector2 position = level.reflectBodies.get(i).getTransform().getPosition();
			level.beamSprites[i].setCenter(position.x, position.y);
			level.beamSprites[i].setRotation(level.getBeamAngle(i));
			level.beamSprites[i].draw(batch);
		}
		for (Sprite sprite : level.tyreSprites) {
			sprite.draw(batch);
		}
		for (int i = 0; i < level.ropeSprites.length; i++) {
			for (int j = 0; j < level.ropeSprites[i].length; j++) {
				// Rope segments marked as broken are skipped, so cut ropes disappear at once.
				if (!level.ropeBroken[i][j]) {
					level.ropeSprites[i][j].draw(batch);
				}
			}
		}
		if (level.aimMarkerVisible) {
			level.aimMarker.draw(batch);
		}
		if (physicsLevel.bulletsActive) {
			BulletManager bulletManager = physicsLevel.projectiles;
			// The batch is flushed before the trail renderer draws, so the sprites already queued
			// reach the screen underneath the trails.
			batch.flush();
			GameAssets.instance.trailRenderer.prepare();
			// The first loop draws trails and advances hit effects, clearing effectActive once an
			// effect completes, and the second loop draws sprites and effects.
			for (Bullet bullet : bulletManager.bullets) {
				if (bullet.alive) {
					bullet.trail.draw(bullet.assets.trailRenderer);
				}
				if (bullet.effectActive && bullet.currentEffect != null) {
					bullet.currentEffect.update(0.016F);
					if (bullet.currentEffect.isComplete()) {
						bullet.effectActive = false;
					}
				}
			}
			for (Bullet bullet : bulletManager.bullets) {
				if (bullet.alive) {
					if (bullet.effectActive) {
						bullet.currentEffect.draw(batch);
					}
					// While the firing animation runs, its current frame is drawn at the bullet's
					// position and rotation, under the bullet sprite itself.
					if (!bullet.fireAnimation.isFinished()) {
						bullet.flyFrame = bullet.fireAnimation.getFrame(1);
						bullet.flyFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.flyFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.flyFrame.setRotation(bullet.sprite.getRotation());
						bullet.flyFrame.draw(batch);
					}
					bullet.sprite.draw(batch);
				} else {
					// Dead bullets show only the blast animation, and only if they exploded,
					// followed by any remaining effect.
					if (bullet.exploded && !bullet.blastAnimation.isFinished()) {
						bullet.explodeFrame = bullet.blastAnimation.getFrame(1);
						bullet.explodeFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.explodeFrame.draw(batch);
					}
					if (bullet.effectActive) {
						bullet.currentEffect.draw(batch);
					}
				}
			}
		}
		for (Sprite sprite : physicsLevel.shellMarkers) {
			sprite.draw(batch);
		}
		if (physicsLevel.aiming) {
			// additive blending for the aim indicator
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			physicsLevel.aimLine.draw(batch);
			// Restores normal alpha blending so later sprites in this batch do not draw
			// additively.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		// The shared batch is ended here because the cannon and the zombies draw with their own
		// batches, using the same camera matrix, and it is begun again for ragdolls.
		batch.end();
		CharacterActor shooter = physicsLevel.cannon;
		Matrix4 combined = physicsLevel.camera.combined;
		shooter.batch.setProjectionMatrix(combined);
		shooter.batch.begin();
		shooter.renderer.draw(shooter.batch, shooter.skeleton);
		shooter.batch.end();
		ZombieManager enemies = physicsLevel.enemies;
		enemies.batch.setProjectionMatrix(physicsLevel.camera.combined);
		enemies.batch.begin();
		// Only living zombies are drawn as skeletons, and dead ones are drawn by the ragdoll pass
		// below.
		for (Zombie zombie : enemies.zombies) {
			PolygonSpriteBatch polygonBatch = enemies.batch;
			if (!zombie.dead) {
				zombie.renderer.draw(polygonBatch, zombie.skeleton);
			}
		}
		enemies.batch.end();
		batch.begin();
		for (Zombie zombie : physicsLevel.enemies.zombies) {
			if (zombie.ragdollSpawned) {
				ZombieRagdoll ragdoll = zombie.ragdoll;
				Vector2 direction = zombie.impulse;
				if (!ragdoll.bloodAnimation.isFinished()) {
					ragdoll.bloodFrame = ragdoll.bloodAnimation.getFrame(1);
					// The destroyed joint chooses which body's origin anchors the blood spray. A
					// head joint plays at 0.04 s per frame and the others at 0.02 s. The default
					// case offsets the spray 1.6 units to the side of the torso that the impulse
					// points toward, but only on a fresh hit, and otherwise keeps the last point.
					switch (ragdoll.destroyedJoint) {
						case 0:
							ragdoll.bloodAnimation.setFrameDuration(0.04F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.headBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 1:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.upperArmBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 4:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.spineBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 6:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.leftLegUpperBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 7:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.leftLegLowerBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 8:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.rightLegUpperBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 9:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.rightLegLowerBody.getWorldPoint(ragdoll.localPoint));
							break;
						default:
							if (ragdoll.freshHit) {
								if (direction.x > 0.0F) {
									ragdoll.localPoint.set(1.6F, 0.0F);
								} else {
									ragdoll.localPoint.set(-1.6F, 0.0F);
								}
								ragdoll.worldPoint.set(ragdoll.torsoBody.getWorldPoint(ragdoll.localPoint));
							}
							break;
					}
					ragdoll.bloodFrame.setCenter(ragdoll.worldPoint.x, ragdoll.worldPoint.y);
					// The angle is computed once per hit from the impulse and turned by 180°, so
					// an impulse of (1, 0) gives 0° and then 180°, and (-1, 0) gives 180° and then
					// 0°.
					if (ragdoll.freshHit) {
						ragdoll.freshHit = false;
						ragdoll.bloodAngle = (float) Math.toDegrees(Math.atan2(direction.y, direction.x));
						if (direction.x > 0.0F) {
							ragdoll.bloodAngle += 180.0F;
						} else {
							ragdoll.bloodAngle -= 180.0F;
						}
					}
					ragdoll.bloodFrame.setRotation(ragdoll.bloodAngle);
					ragdoll.bloodFrame.draw(batch);
				}
				// Listed joints also show a wound frame at woundOffset on the torso that turns
				// with the torso, and joints 1 and 4 are drawn 10° lower.
				if ((ragdoll.destroyedJoint == 0 || ragdoll.destroyedJoint == 6 || ragdoll.destroyedJoint == 8 || ragdoll.destroyedJoint == 7
					|| ragdoll.destroyedJoint == 9 || ragdoll.destroyedJoint == 1 || ragdoll.destroyedJoint == 4)
					&& !ragdoll.woundAnimation.isFinished()) {
					ragdoll.woundFrame = ragdoll.woundAnimation.getFrame(1);
					ragdoll.woundPoint.set(ragdoll.torsoBody.getWorldPoint(ragdoll.woundOffset));
					ragdoll.woundFrame.setCenter(ragdoll.woundPoint.x, ragdoll.woundPoint.y);
					ragdoll.torsoAngle = ragdoll.torsoBody.getAngle() * MathUtils.radiansToDegrees;
					if (ragdoll.destroyedJoint != 4 && ragdoll.destroyedJoint != 1) {
						ragdoll.woundFrame.setRotation(ragdoll.torsoAngle);
					} else {
						ragdoll.woundFrame.setRotation(ragdoll.torsoAngle - 10.0F);
					}
					ragdoll.woundFrame.draw(batch);
				}
				// Each part sprite is synced to its physics body before it is drawn, and the draw
				// order sets which limbs overlap others.
				ZombieRagdoll.syncSprite(ragdoll.torsoSprite, ragdoll.torsoBody);
				ragdoll.torsoSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightArmSprite, ragdoll.spineBody);
				ragdoll.rightArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightHandSprite, ragdoll.thighBody);
				ragdoll.rightHandSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightUpperLegSprite, ragdoll.rightLegUpperBody);
				ragdoll.rightUpperLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightLowerLegSprite, ragdoll.rightLegLowerBody);
				ragdoll.rightLowerLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.headSprite, ragdoll.headBody);
				ragdoll.headSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftUpperLegSprite, ragdoll.leftLegUpperBody);
				ragdoll.leftUpperLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftArmSprite, ragdoll.upperArmBody);
				ragdoll.leftArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftHandSprite, ragdoll.lowerArmBody);
				ragdoll.leftHandSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftLowerLegSprite, ragdoll.leftLegLowerBody);
				ragdoll.leftLowerLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftPunchSprite, ragdoll.hipBody);
				ragdoll.leftPunchSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightPunchSprite, ragdoll.footBody);
				ragdoll.rightPunchSprite.draw(batch);
			}
		}
		// An explosion that is still pending shows its sprite, and after that its animation plays
		// once at the same spot.
		for (Explosion explosion : physicsLevel.bombs.bombs) {
			if (explosion.pending) {
				explosion.sprite.draw(batch);
				continue;
			}
			if (!explosion.animation.isFinished()) {
				explosion.frame = explosion.animation.getFrame(1);
				explosion.frame.setCenter(explosion.sprite.getX(), explosion.sprite.getY());
				explosion.frame.draw(batch);
			}
		}
		// Popup timers lose 0.1 per drawn frame, so a timer of 1.0 stays visible for about ten
		// frames, and a headshot chooses the headshot image over the kill image.
		for (int i = 0; i < physicsLevel.headshotPopups.length; i++) {
			if (physicsLevel.popupVisible[i]) {
				physicsLevel.popupTimers[i] -= 0.1F;
				if (physicsLevel.popupTimers[i] < 0.0F) {
					physicsLevel.popupVisible[i] = false;
				}
				if (physicsLevel.headshots[i]) {
					physicsLevel.headshotPopups[i].draw(batch);
				} else {
					physicsLevel.killPopups[i].draw(batch);
				}
			}
		}
		// After the last enemy, one bonus popup per remaining spare shot is shown in turn, and
		// bonusIndex moves on when the current timer runs out.
		if (physicsLevel.enemies.spawnCount == 0 && Structure.spareCount > physicsLevel.bonusIndex) {
			physicsLevel.bonusTimers[physicsLevel.bonusIndex] -= 0.1F;
			if (physicsLevel.bonusTimers[physicsLevel.bonusIndex] < 0.0F) {
				physicsLevel.bonusIndex++;
			}
			physicsLevel.bonusPopups[physicsLevel.bonusIndex].draw(batch);
		}
		batch.end();
		// The overlay pass uses the base viewport, so every anchor below is in screen pixels.
		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();
		// The fade runs only while fadingIn is set, and once fadeAlpha drops below 0.5 it is reset
		// to 1 and the overlay stops.
		if (fadingIn && fadeAlpha >= 0.5f) {
			fadeAlpha -= delta / 1.5f;
		} else {
			fadeAlpha = 1f;
			fadingIn = false;
		}
		switch (state) {
			case statePlaying:
				if (fadingIn)
					assets.noAmmoOverlay.draw(batch);
				// This is the same out-of-ammo test as in update, and it shows the retry prompt
				// and, once per screen, the video offer.
				if (Structure.spareCount <= 0 && physicsLevel.enemies.spawnCount > 0 && physicsLevel.getLastShotTimeLeft() < 1) {
					retryTextButton.draw();
					if (videoAvailable && videoWatchCount <= 0) {
						videoTextButton.draw();
					}
				}
				pauseButton.draw();
				retryIconButton.draw();
				scoreLabel.draw();
				break;
			case stateComplete:
				if (resultShown) {
					assets.dimOverlay.draw(batch);
					assets.completeTitle.draw(batch);
					playButton.draw();
					retryButton.draw();
					levelButton.draw();
					resultScoreLabel.draw();
				} else {
					// On the first frame after exitTimer goes negative, the panel is shown and the
					// launch count picks the follow-up. For example, launch 8 gives 8 % 7 = 1,
					// which opens the rate panel if the ad manager is ready. Launch 9 gives 2,
					// which shows an interstitial. Launch 10 shows a regular ad unless premium is
					// set. Settings are saved on every branch.
					if (exitTimer < 0) {
						resultShown = true;
						assets.completeSound.play();
						refreshAds();
						AdHelper ads = saveData.adHelper;
						if (ads.manager.isReady() && Config.launchCount > 7 && Config.launchCount % 7 == 1) {
							GameSettings.save();
							GameAssets.instance.ratePanel.setActive(true);
						} else if (Config.launchCount > 5 && Config.launchCount % 7 == 2) {
							GameSettings.save();
							AdHelper.showInterstitial();
						} else {
							GameSettings.save();
							if (!Config.premium) {
								ads.adService.showAd(ads.adCount);
								ads.adCount++;
							}
						}
					}
					// exitTimer counts down only until the panel is shown, which happens after
					// about 152 frames in the complete state.
					exitTimer--;
				}
				// resultTimer starts 40 frames higher than exitTimer, so the stars and the unlock
				// progress appear about 40 frames after the panel.
				if (resultTimer < 0) {
					assets.next.draw(batch);
					// The progress bar and the unlock label or lock icon are drawn only while at
					// least one mode is still locked.
					for (int i = 0; i < 4; i++) {
						if (!saveData.isUnlocked(i)) {
							progressBar.drawProgress(unlockProgress);
							if (modeUnlocked) {
								unlockedLabel.draw();
							} else {
								assets.lockIcon.draw(batch);
								pointsNeededLabel.draw();
							}
						}
					}
					// star sprites
					for (int i = 0; i < assets.starEmpty.length; i++) {
						assets.starEmpty[i].draw(batch);
						// Full stars are drawn over the empty ones only for the rating earned on
						// this run.
						if (i < physicsLevel.starRating) {
							assets.starFull[i].draw(batch);
						}
					}
				}
				resultTimer--;
				for (int i = 0; i < particles.length; i++) {
					particles[i].draw(batch, delta);
				}
				break;
			case statePaused:
				assets.dimOverlay.draw(batch);
				assets.pauseTitle.draw(batch);
				assets.bestScoreTitle.draw(batch);
				bestScoreLabel.draw();
				for (int i = 0; i < 3; i++) {
					// The pause overlay shows the saved star count for this level, not this run's
					// rating.
					if (saveData.getStars(modeIndex, levelIndex) > i) {
						assets.starFull[i].draw(batch);
					} else {
						assets.starEmpty[i].draw(batch);
					}
				}
				playButton.draw();
				retryButton.draw();
				levelButton.draw();
				break;
			case stateHelp:
				assets.helpBg.draw(batch);
				closeHelpButton.draw();
				break;
		}
		batch.end();
	}

	@Override
	public final boolean onBack() {
		switch (state) {
			case statePlaying:
				setState(statePaused);
				break;
			case stateHelp:
				setState(statePlaying);
				break;
		}
		return true;
	}

	@Override
	public final boolean onTouchDown(final int pointer) {
		switch (state) {
			case statePlaying:
				if (retryIconButton.pressAtCursor())
					playButtonSound();
				else if (pauseButton.pressAtCursor())
					playButtonSound();
				else if (videoAvailable && videoTextButton.pressAtCursor())
					playButtonSound();
				else {
					// A touch with no spare shots left starts the no-ammo overlay fade, unless a
					// fade is already running.
					if (Structure.spareCount == 0 && !fadingIn) {
						fadeAlpha = 1f;
						fadingIn = true;
					}
					float x = tmpTouch.x;
					float y = tmpTouch.y;
					physicsLevel.aimAt(x, y);
					physicsLevel.aiming = true;
					Level level = physicsLevel.level;
					level.aimMarkerVisible = true;
					level.aimMarker.setCenter(x / pixelsPerUnit, y / pixelsPerUnit);
					// Sprite.scale adds to the current scale, so scale(-1) shrinks a marker at
					// scale 1 to 0, and the marker's slot is recorded as used.
					if (physicsLevel.shellMarkers.size > 0) {
						physicsLevel.shellMarkers.get(0).scale(-1.0F);
						physicsLevel.markerUsed[physicsLevel.markerIndex] = true;
						physicsLevel.markerIndex++;
					}
					if (Structure.spareCount != 0) {
						// tint the aim indicator by the weapon of the next shot
						if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 0) {
							// Weapon type 0 tints the aim line red, type 1 yellow and type 2
							// green.
							physicsLevel.aimLine.setColor(Color.RED);
						}
						if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 1) {
							physicsLevel.aimLine.setColor(Color.YELLOW);
						}
						if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 2) {
							physicsLevel.aimLine.setColor(Color.GREEN);
						}
					}
				}
				break;
			case stateComplete:
				if (levelStarted) {
					if (playButton.pressAtCursor())
						playButtonSound();
					else if (retryButton.pressAtCursor())
						playButtonSound();
					else if (levelButton.pressAtCursor())
						playButtonSound();
				}
				break;
			case statePaused:
				if (playButton.pressAtCursor())
					playButtonSound();
				else if (retryButton.pressAtCursor())
					playButtonSound();
				else if (levelButton.pressAtCursor())
					playButtonSound();
				break;
			case stateHelp:
				if (closeHelpButton.pressAtCursor())
					playButtonSound();
				break;
		}
		return true;
	}

	@Override
	public final boolean onTouchUp(final int pointer) {
		switch (state) {
			case statePlaying:
				if (retryIconButton.releaseAtCursor()) {
					GameScreen nextScreen = new LevelScreen();
					GameBase.game.pushScreen(nextScreen);
					return true;
				} else if (pauseButton.releaseAtCursor()) {
					setState(statePaused);
					return true;
				} else if (videoAvailable && videoTextButton.releaseAtCursor()) {
					// The offer is cleared and counted before the video starts, so it cannot be
					// shown again on this screen.
					videoAvailable = false;
					videoWatchCount++;
					saveData.adHelper.adService.showRewardedVideo();
					if (Gdx.app.getType()
						.equals(
							Application.ApplicationType.Desktop)) {
						// On desktop the reward is granted here at once: one spare shot, and the
						// retry pulse is reset.
						Structure.spareCount = 1;
						retryIconButton.resetPulse();
					}
					return true;
				} else {
					if (physicsLevel.aiming) {
						physicsLevel.level.aimMarkerVisible = false;
						if (Structure.spareCount != 0) {
							if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 0) {
								// The weapon type depends on how many shots have been fired: type
								// 0 fires one bullet, type 1 fires three at -20°, 0° and +20°, and
								// type 2 fires one bullet with the flag set.
								physicsLevel.projectiles.fire(physicsLevel.aimX, physicsLevel.aimY, physicsLevel.aimAngle, false);
							} else if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 1) {
								// spread shot: one straight, two at 20 degrees to each side
								physicsLevel.projectiles.fire(physicsLevel.aimX, physicsLevel.aimY, physicsLevel.aimAngle, false);
								physicsLevel.projectiles.fire(physicsLevel.aimX, physicsLevel.aimY,
									(float) (physicsLevel.aimAngle - Math.toRadians(20.0)), false);
								physicsLevel.projectiles.fire(physicsLevel.aimX, physicsLevel.aimY,
									(float) (physicsLevel.aimAngle + Math.toRadians(20.0)), false);
							} else if (physicsLevel.level.getWeaponType(physicsLevel.shots) == 2) {
								physicsLevel.projectiles.fire(physicsLevel.aimX, physicsLevel.aimY, physicsLevel.aimAngle, true);
							}
							physicsLevel.assets.gunSound.play();
							physicsLevel.bulletsActive = true;
							physicsLevel.shots++;
							// Each shot increments shots, which chooses the next weapon, and uses
							// up one of the spare shots.
							Structure.spareCount--;
							physicsLevel.cannon.setAnimation(0);
						}
						physicsLevel.aiming = false;
					}
				}
				break;
			case stateComplete:
				if (levelStarted) {
					if (playButton.releaseAtCursor()) {
						// After level index 11 the game moves to the next mode's selection screen,
						// or to the main menu after mode 3; for example, level 11 of mode 1 calls
						// setMode(2).
						if (levelIndex < 11) {
							saveData.setLevel(levelIndex + 1);
							GameScreen nextScreen = new LevelScreen();
							GameBase.game.pushScreen(nextScreen);
						} else {
							if (modeIndex < 3) {
								saveData.setMode(modeIndex + 1);
								GameScreen nextScreen = new ModeSelectScreen();
								GameBase.game.pushScreen(nextScreen);
							} else {
								GameScreen nextScreen = new MainMenuScreen();
								GameBase.game.pushScreen(nextScreen);
							}
						}
						return true;
					} else if (retryButton.releaseAtCursor()) {
						GameScreen nextScreen = new LevelScreen();
						GameBase.game.pushScreen(nextScreen);
						return true;
					} else if (levelButton.releaseAtCursor()) {
						// The banner is requested before the screen switches to the unlock screen.
						saveData.adHelper.showBanner();
						GameScreen nextScreen = new UnlockScreen();
						GameBase.game.pushScreen(nextScreen);
						return true;
					}
				}
				break;
			case statePaused:
				if (playButton.releaseAtCursor()) {
					setState(statePlaying);
					return true;
				} else if (retryButton.releaseAtCursor()) {
					GameScreen nextScreen = new LevelScreen();
					GameBase.game.pushScreen(nextScreen);
					return true;
				} else if (levelButton.releaseAtCursor()) {
					saveData.adHelper.showBanner();
					GameScreen nextScreen = new UnlockScreen();
					GameBase.game.pushScreen(nextScreen);
					return true;
				}
				break;
			case stateHelp:
				if (closeHelpButton.releaseAtCursor()) {
					// Closing help goes through onBack, which moves the help state to the playing
					// state.
					onBack();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public final boolean onTouchDragged(final int pointer) {
		switch (state) {
			case statePlaying:
				if (retryIconButton.dragAtCursor())
				;
				else if (pauseButton.dragAtCursor())
				;
				else if (videoAvailable
					&& videoTextButton.dragAtCursor())
				;
				else {
					float x = tmpTouch.x;
					float y = tmpTouch.y;
					if (physicsLevel.aiming) {
						physicsLevel.aimAt(x, y);
						physicsLevel.level.aimMarker.setCenter(x / pixelsPerUnit, y / pixelsPerUnit);
					}
				}
				break;
			case stateComplete:
				if (levelStarted) {
					if (playButton.dragAtCursor())
					;
					else if (retryButton.dragAtCursor())
					;
					else if (levelButton.dragAtCursor())
					;
				}
				break;
			case statePaused:
				if (playButton.dragAtCursor())
				;
				else if (retryButton.dragAtCursor())
				;
				else if (levelButton.dragAtCursor())
				;
				break;
			case stateHelp:
				if (closeHelpButton.dragAtCursor())
				;
				break;
		}
		return true;
	}

	@Override
	public final void layout() {
		super.layout();
		physicsLevel.camera.fitViewport();
		physicsLevel.assets.trailRenderer.setProjection(physicsLevel.camera.combined);
		if (state == stateComplete) {
			if (!levelStarted) {
				playIntroAnimation();
			}
		}
	}

	@Override
	public final void onLayout() {
		Anchor.anchorSprite(
			assets.helpBg,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.dimOverlay,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.completeTitle,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			150);
		Anchor.anchorSprite(
			assets.next,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			-40);
		Anchor.anchorSprite(
			assets.lockIcon,
			Alignment.CENTER,
			Alignment.CENTER,
			50,
			-115);
		Anchor.anchorSprite(
			assets.noAmmoOverlay,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.pauseTitle,
			Alignment.CENTER,
			Alignment.CENTER,
			0,
			180);
		Anchor.anchorSprite(
			assets.bestScoreTitle,
			Alignment.CENTER,
			Alignment.CENTER,
			-100,
			120);
		Anchor.anchorBounds(
			progressBar,
			Alignment.CENTER,
			Alignment.CENTER,
			-115);
		for (int i = 0; i < assets.starEmpty.length; i++) {
			if (state == statePaused) {
				Anchor.anchorSprite(
					assets.starFull[i],
					Alignment.CENTER,
					Alignment.CENTER,
					i * 150 - 150,
					60);
				Anchor.anchorSprite(
					assets.starEmpty[i],
					Alignment.CENTER,
					Alignment.CENTER,
					i * 150 - 150,
					60);
			} else if (state == statePlaying || state == stateComplete) {
				Anchor.anchorSprite(
					assets.starEmpty[i],
					Alignment.CENTER,
					Alignment.CENTER,
					i * 150 - 150,
					50);
				if (levelStarted)
					Anchor.anchorSprite(
						assets.starFull[i],
						Alignment.CENTER,
						Alignment.CENTER,
						i * 150 - 150,
						50);
			}
		}
		// These use the offsets already stored with setAnchor, and setState changes them for the
		// result and pause layouts.
		Anchor.anchorActor(levelButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(playButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(retryButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(pauseButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(retryIconButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(retryTextButton, Alignment.CENTER, Alignment.CENTER);
		Anchor.anchorActor(closeHelpButton, Alignment.LEFT, Alignment.TOP);
		Anchor.anchorActor(
			videoTextButton,
			Alignment.CENTER,
			Alignment.TOP);
		Anchor.anchorPoint(scoreLabel, Alignment.CENTER, Alignment.CENTER, 250, -200);
		Anchor.anchorPoint(bestScoreLabel, Alignment.CENTER, Alignment.CENTER, 70, 120);
		Anchor.anchorPoint(resultScoreLabel, Alignment.CENTER, Alignment.CENTER, 5, 110);
		Anchor.anchorPoint(pointsNeededLabel, Alignment.CENTER, Alignment.CENTER, -150, -115);
		Anchor.anchorPoint(unlockedLabel, Alignment.CENTER, Alignment.CENTER, 30, -115);
	}

	@Override
	public final boolean showsBanner() {
		return state == statePaused || state == stateComplete
			&& exitTimer < 0;
	}

	@Override
	public final void dispose() {
		physicsLevel.dispose();
	}
}
