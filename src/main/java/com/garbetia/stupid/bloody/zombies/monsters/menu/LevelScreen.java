package com.garbetia.stupid.bloody.zombies.monsters.menu;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.game.core.Config;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.core.Prefs;
import com.game.view.Anchor;
import com.game.view.Anchor.Align;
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

public final class LevelScreen extends GameScreen {
	final float pixelsPerUnit = 40.0F;
	private int pointsNeeded;
	private float unlockProgress;
	PhysicsLevel game4;
	float fadeAlpha;
	int totalXp;
	boolean fadingIn;
	boolean unlockPending;
	private int state;
	private boolean modeUnlocked, levelStarted, resultShown, videoAvailable;
	private int videoWatchCount;
	private final int statePlaying = 0, stateComplete = 1, statePaused = 2, stateHelp = 3;
	private TextLabel bestLabel, totalLabel, unlockCountLabel, xpLabel, unlockedLabel;
	private SpriteButton levelButton, playButton, retryButton, menuButton, menuTextButton, pauseButton;
	private SpriteButton closeHelpButton;
	private BounceButton videoTextButton;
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

	public LevelScreen() {
		assets = GameAssets.instance;
		ParticleEffect particle = GameAssets.createParticle("data/particle/point.pe");
		particles = new ParticleEffect[3];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new ParticleEffect(particle);
		}
		saveData = GameSettings.getInstance();
		tweenManager = new TweenManager();
		modeIndex = saveData.currentMode;
		levelIndex = saveData.currentLevel;
		progressBar = new Bounds(assets.progressBarBack, assets.progressBarFill);
		bestLabel = new TextLabel(assets.smallFont, "0");
		totalLabel = new TextLabel(assets.largeFont,
			"" + saveData.getBestScore(modeIndex, levelIndex));
		unlockCountLabel = new TextLabel(assets.largeFont, "0");
		xpLabel = new TextLabel(assets.smallFont, "0");
		unlockedLabel = new TextLabel(assets.smallFont, unlockMessage);
		levelButton = new SpriteButton(assets.levelButtonImage, "level");
		levelButton.centerOrigin();
		playButton = new SpriteButton(assets.playButtonImage, "play");
		playButton.centerOrigin();
		retryButton = new SpriteButton(assets.retryButtonImage, "retry");
		retryButton.centerOrigin();
		menuButton = new SpriteButton(assets.retryIconImage, "retry1");
		menuButton.setOffset(350, -200);
		menuButton.centerOrigin();
		menuTextButton = new SpriteButton(assets.retryTextImage, "retrytext");
		menuTextButton.setOffset(350, -170);
		menuTextButton.centerOrigin();
		menuTextButton.startPulse();
		videoTextButton = new BounceButton(assets.videoTextImage, "videotext");
		videoTextButton.setOffset(0, -70);
		videoTextButton.centerOrigin();
		videoTextButton.baseSpeed = 0.05f;
		pauseButton = new SpriteButton(assets.pauseButtonImage, "pause");
		pauseButton.centerOrigin();
		pauseButton.setOffset(400, -200);
		closeHelpButton = new SpriteButton(assets.closeHelpImage, "closehelp");
		closeHelpButton.centerOrigin();
		closeHelpButton.setOffset(50, -50);
		// setup level objects
		game4 = new PhysicsLevel(viewCenterX / pixelsPerUnit, viewCenterY
			/ pixelsPerUnit);
		if (modeIndex == 0 && levelIndex == 0) {
			setState(stateHelp);
		} else {
			setState(statePlaying);
		}
		assets.background.setCenter(viewCenterX, viewCenterY);
	}

	private void playIntroAnimation() {
		for (int i = 0; i < 3; i++) {
			tweenManager.a(assets.starFull[i]);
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
			.push(Tween.to(assets.starFull[0], 3, 0.4f).b(3f, 3f).target(1f, 1f).ease(Linear.INOUT))
			.push(Tween.set(assets.starFull[1], 2).target(viewCenterX, viewCenterY + 50))
			.push(Tween.to(assets.starFull[1], 3, 0.2f).b(1.7f, 1.7f).target(1f, 1f).ease(Linear.INOUT))
			.push(Tween.set(assets.starFull[2], 2).target(viewCenterX + 150, viewCenterY + 50))
			.push(Tween.to(assets.starFull[2], 3, 0.2f).b(1.7f, 1.7f).target(1f, 1f).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				@Override
				public final void a() {
					if (state == stateComplete)
						levelStarted = true;
				}
			}).start(tweenManager);
		for (int i = 0; i < game4.starCount; i++) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					assets.clickSound.play();
				}
			}, 0.4f * (i + 1));
		}
		for (int i = 0; i < game4.starCount; i++) {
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

	private void setState(int state) {
		this.state = state;
		refreshState();
		if (this.state == stateComplete) {
			levelButton.setOffset(350, 100);
			playButton.setOffset(350, 0);
			retryButton.setOffset(350, -100);
		} else if (this.state == statePaused) {
			levelButton.setOffset(-150, -100);
			playButton.setOffset(0, -100);
			retryButton.setOffset(150, -100);
		}
		onLayout();
		switch (state) {
			case stateComplete:
				unlockPending = true;
				unlockCountLabel.setText(""
					+ saveData.getScore(modeIndex, levelIndex));
				break;
			case statePaused:
				saveData.ads.showInterstitial();
				break;
		}
		levelStarted = false;
	}

	private void playButtonSound() {
		assets.clickSound.play();
	}

	@Override
	public final void update(float delta) {
		tweenManager.update(delta);
		if (saveData.getScore(modeIndex, levelIndex) > score) {
			score += 100;
			bestLabel.setText("" + score);
		}
		switch (state) {
			case statePlaying:
				game4.update(delta);
				if (game4.enemies.spawnCount == 0) {
					if (introTimer < 0)
						setState(stateComplete);
					introTimer--;
				}
				if (Structure.spareCount <= 0
					&& game4.enemies.spawnCount > 0
					&& game4.getCurrentScore() < 1) {
					menuButton.startPulse();
					if (!videoAvailable && MonsterGame.screen.isVideoAvailable()
						&& videoWatchCount <= 0) {
						videoAvailable = true;
					}
				} else {
					menuButton.stopPulse();
				}
				break;
			case stateComplete:
				if (exitTimer < 0 && unlockPending) {
					unlockPending = false;
					playIntroAnimation();
					for (int i = 0; i < 4; i++) {
						totalXp += saveData.getModeXp(i);
						if (!saveData.isModeUnlocked(i)) {
							unlockProgress = totalXp / (25.0F * i) * 100.0F;
							unlockProgress /= 100;
							if (totalXp >= i * 25) {
								saveData.unlockedModes[i] = true;
								Prefs.putBool("MODE_UNLOCKED_" + i, saveData.unlockedModes[i]);
								modeUnlocked = true;
							} else {
								modeUnlocked = false;
								pointsNeeded = i * 25 - totalXp;
							}
							break;
						}
					}
					if (levelIndex < 11) {
						if (levelIndex + 2 > saveData.maxLevelUnlocked[modeIndex]) {
							saveData.maxLevelUnlocked[modeIndex] = levelIndex + 2;
							Prefs.putInt("MAX_LEVEL_UNLOCKED_" + modeIndex, saveData.maxLevelUnlocked[modeIndex]);
						}
					}
					xpLabel.setText("" + pointsNeeded);
				}
				game4.update(delta);
				break;
		}
	}

	@Override
	public final void draw2(float delta) {
		clearScreen();
		batch.setProjectionMatrix(game4.camera.combined);
		batch.begin();
		Level level = game4.level;
		level.assets.backgrounds[level.backgroundIndex].draw(batch);
		ExplosionSystem explosionSystem = game4.explosionSystem;
		for (int i = 0; i < explosionSystem.count; i++) {
			if (explosionSystem.active[i]) {
				explosionSystem.effects[i].draw(batch, 0.016F);
			}
		}
		for (Platform platform : level.platforms) {
			platform.sprite.draw(batch);
		}
		for (int i = 0; i < level.props.size; i++) {
			level.props.get(i).sprite.draw(batch);
		}
		for (int i = 0; i < level.bodies.size; i++) {
			level.bodySprites[i] = level.bodyAnimations.get(i).getFrame(0);
			Vector2 position = level.bodies.get(i).getTransform().getPosition();
			level.bodySprites[i].setCenter(position.x, position.y);
			level.bodySprites[i].setRotation(level.getBodyAngle(i));
			level.bodySprites[i].draw(batch);
		}
		for (Sprite sprite : level.decorations) {
			sprite.draw(batch);
		}
		for (int i = 0; i < level.tiles.length; i++) {
			for (int j = 0; j < level.tiles[i].length; j++) {
				if (!level.tileBroken[i][j]) {
					level.tiles[i][j].draw(batch);
				}
			}
		}
		if (level.showAim) {
			level.aimMarker.draw(batch);
		}
		if (game4.bulletsActive) {
			BulletManager bulletManager = game4.bulletManager;
			batch.flush();
			GameAssets.instance.trailRenderer.prepare();
			for (Bullet bullet : bulletManager.bullets) {
				if (bullet.flying) {
					bullet.trail.draw(bullet.assets.trailRenderer);
				}
				if (bullet.effectActive && bullet.effect != null) {
					bullet.effect.update(0.016F);
					if (bullet.effect.isComplete()) {
						bullet.effectActive = false;
					}
				}
			}
			for (Bullet bullet : bulletManager.bullets) {
				if (bullet.flying) {
					if (bullet.effectActive) {
						bullet.effect.draw(batch);
					}
					if (!bullet.flyAnimation.isFinished()) {
						bullet.flyFrame = bullet.flyAnimation.getFrame(1);
						bullet.flyFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.flyFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.flyFrame.setRotation(bullet.sprite.getRotation());
						bullet.flyFrame.draw(batch);
					}
					bullet.sprite.draw(batch);
				} else {
					if (bullet.exploded && !bullet.explodeAnimation.isFinished()) {
						bullet.explodeFrame = bullet.explodeAnimation.getFrame(1);
						bullet.explodeFrame.setCenter(bullet.sprite.getX(), bullet.sprite.getY());
						bullet.explodeFrame.draw(batch);
					}
					if (bullet.effectActive) {
						bullet.effect.draw(batch);
					}
				}
			}
		}
		for (Sprite sprite : game4.markers) {
			sprite.draw(batch);
		}
		if (game4.aiming) {
			// additive blending for the aim indicator
			batch.setBlendFunction(770, 1);
			game4.aimSprite.draw(batch);
			batch.setBlendFunction(770, 771);
		}
		batch.end();
		CharacterActor shooter = game4.shooter;
		Matrix4 combined = game4.camera.combined;
		shooter.batch.setProjectionMatrix(combined);
		shooter.batch.begin();
		shooter.renderer.draw(shooter.batch, shooter.skeleton);
		shooter.batch.end();
		ZombieManager enemies = game4.enemies;
		enemies.batch.setProjectionMatrix(game4.camera.combined);
		enemies.batch.begin();
		for (Zombie zombie : enemies.zombies) {
			PolygonSpriteBatch polygonBatch = enemies.batch;
			if (!zombie.skeletonHidden) {
				zombie.renderer.draw(polygonBatch, zombie.skeleton);
			}
		}
		enemies.batch.end();
		batch.begin();
		for (Zombie zombie : game4.enemies.zombies) {
			if (zombie.ragdollVisible) {
				ZombieRagdoll ragdoll = zombie.ragdoll;
				Vector2 direction = zombie.hitDirection;
				if (!ragdoll.bloodAnimation.isFinished()) {
					ragdoll.bloodFrame = ragdoll.bloodAnimation.getFrame(1);
					switch (ragdoll.hitPart) {
						case 0:
							ragdoll.bloodAnimation.setFrameDuration(0.04F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.headBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 1:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.leftUpperArmBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 4:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.rightUpperArmBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 6:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.leftUpperLegBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 7:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.leftLowerLegBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 8:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.rightUpperLegBody.getWorldPoint(ragdoll.localPoint));
							break;
						case 9:
							ragdoll.bloodAnimation.setFrameDuration(0.02F);
							ragdoll.localPoint.set(0.0F, 0.0F);
							ragdoll.worldPoint.set(ragdoll.rightLowerLegBody.getWorldPoint(ragdoll.localPoint));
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
				if ((ragdoll.hitPart == 0 || ragdoll.hitPart == 6 || ragdoll.hitPart == 8 || ragdoll.hitPart == 7
					|| ragdoll.hitPart == 9 || ragdoll.hitPart == 1 || ragdoll.hitPart == 4)
					&& !ragdoll.woundAnimation.isFinished()) {
					ragdoll.woundFrame = ragdoll.woundAnimation.getFrame(1);
					ragdoll.woundPoint.set(ragdoll.torsoBody.getWorldPoint(ragdoll.woundOffset));
					ragdoll.woundFrame.setCenter(ragdoll.woundPoint.x, ragdoll.woundPoint.y);
					ragdoll.torsoAngle = ragdoll.torsoBody.getAngle() * 57.295776F;
					if (ragdoll.hitPart != 4 && ragdoll.hitPart != 1) {
						ragdoll.woundFrame.setRotation(ragdoll.torsoAngle);
					} else {
						ragdoll.woundFrame.setRotation(ragdoll.torsoAngle - 10.0F);
					}
					ragdoll.woundFrame.draw(batch);
				}
				ZombieRagdoll.syncSprite(ragdoll.torsoSprite, ragdoll.torsoBody);
				ragdoll.torsoSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightUpperArmSprite, ragdoll.rightUpperArmBody);
				ragdoll.rightUpperArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightLowerArmSprite, ragdoll.rightLowerArmBody);
				ragdoll.rightLowerArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightUpperLegSprite, ragdoll.rightUpperLegBody);
				ragdoll.rightUpperLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightLowerLegSprite, ragdoll.rightLowerLegBody);
				ragdoll.rightLowerLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.headSprite, ragdoll.headBody);
				ragdoll.headSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftUpperLegSprite, ragdoll.leftUpperLegBody);
				ragdoll.leftUpperLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftUpperArmSprite, ragdoll.leftUpperArmBody);
				ragdoll.leftUpperArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftLowerArmSprite, ragdoll.leftLowerArmBody);
				ragdoll.leftLowerArmSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftLowerLegSprite, ragdoll.leftLowerLegBody);
				ragdoll.leftLowerLegSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.leftFootSprite, ragdoll.leftFootBody);
				ragdoll.leftFootSprite.draw(batch);
				ZombieRagdoll.syncSprite(ragdoll.rightFootSprite, ragdoll.rightFootBody);
				ragdoll.rightFootSprite.draw(batch);
			}
		}
		for (Explosion explosion : game4.explosions.items) {
			if (explosion.intact) {
				explosion.sprite.draw(batch);
				continue;
			}
			if (!explosion.animation.isFinished()) {
				explosion.frame = explosion.animation.getFrame(1);
				explosion.frame.setCenter(explosion.sprite.getX(), explosion.sprite.getY());
				explosion.frame.draw(batch);
			}
		}
		for (int i = 0; i < game4.hitPopups.length; i++) {
			if (game4.popupVisible[i]) {
				game4.popupTimes[i] -= 0.1F;
				if (game4.popupTimes[i] < 0.0F) {
					game4.popupVisible[i] = false;
				}
				if (game4.popupHit[i]) {
					game4.hitPopups[i].draw(batch);
				} else {
					game4.missPopups[i].draw(batch);
				}
			}
		}
		if (game4.enemies.spawnCount == 0 && Structure.spareCount > game4.bonusIndex) {
			game4.bonusTimes[game4.bonusIndex] -= 0.1F;
			if (game4.bonusTimes[game4.bonusIndex] < 0.0F) {
				game4.bonusIndex++;
			}
			game4.bonusSprites[game4.bonusIndex].draw(batch);
		}
		batch.end();
		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();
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
				if (Structure.spareCount <= 0 && game4.enemies.spawnCount > 0 && game4.getCurrentScore() < 1) {
					menuTextButton.draw();
					if (videoAvailable && videoWatchCount <= 0) {
						videoTextButton.draw();
					}
				}
				pauseButton.draw();
				menuButton.draw();
				bestLabel.draw();
				break;
			case stateComplete:
				if (resultShown) {
					assets.dimOverlay.draw(batch);
					assets.completeTitle.draw(batch);
					playButton.draw();
					retryButton.draw();
					levelButton.draw();
					unlockCountLabel.draw();
				} else {
					if (exitTimer < 0) {
						resultShown = true;
						assets.completeSound.play();
						refreshState();
						AdHelper ads = saveData.ads;
						if (ads.rating.shouldShow() && Config.launchCount > 7 && Config.launchCount % 7 == 1) {
							GameSettings.save();
							GameAssets.instance.ratePopup.setVisible(true);
						} else if (Config.launchCount > 5 && Config.launchCount % 7 == 2) {
							GameSettings.save();
							AdHelper.showInterstitial();
						} else {
							GameSettings.save();
							if (!Config.premium) {
								ads.service.showAd(ads.adCount);
								ads.adCount++;
							}
						}
					}
					exitTimer--;
				}
				if (resultTimer < 0) {
					assets.next.draw(batch);
					for (int i = 0; i < 4; i++) {
						if (!saveData.isModeUnlocked(i)) {
							progressBar.drawProgress(unlockProgress);
							if (modeUnlocked) {
								unlockedLabel.draw();
							} else {
								assets.lockIcon.draw(batch);
								xpLabel.draw();
							}
						}
					}
					// star sprites
					for (int i = 0; i < assets.starEmpty.length; i++) {
						assets.starEmpty[i].draw(batch);
						if (i < game4.starCount) {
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
				totalLabel.draw();
				for (int i = 0; i < 3; i++) {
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
				assets.helpImage.draw(batch);
				closeHelpButton.draw();
				break;
		}
		batch.end();
	}

	@Override
	public final boolean isTouchable() {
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
				if (menuButton.pressAtCursor())
					playButtonSound();
				else if (pauseButton.pressAtCursor())
					playButtonSound();
				else if (videoAvailable && videoTextButton.pressAtCursor())
					playButtonSound();
				else {
					if (Structure.spareCount == 0 && !fadingIn) {
						fadeAlpha = 1f;
						fadingIn = true;
					}
					float x = tmpTouch.x;
					float y = tmpTouch.y;
					game4.aimAt(x, y);
					game4.aiming = true;
					Level level = game4.level;
					level.showAim = true;
					level.aimMarker.setCenter(x / pixelsPerUnit, y / pixelsPerUnit);
					if (game4.markers.size > 0) {
						game4.markers.get(0).scale(-1.0F);
						game4.markerUsed[game4.markerIndex] = true;
						game4.markerIndex++;
					}
					if (Structure.spareCount != 0) {
						// tint the aim indicator by the weapon of the next shot
						if (game4.level.getWeaponType(game4.shotIndex) == 0) {
							game4.aimSprite.setColor(Color.RED);
						}
						if (game4.level.getWeaponType(game4.shotIndex) == 1) {
							game4.aimSprite.setColor(Color.YELLOW);
						}
						if (game4.level.getWeaponType(game4.shotIndex) == 2) {
							game4.aimSprite.setColor(Color.GREEN);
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
	public final boolean onTouchTapped(final int pointer) {
		switch (state) {
			case statePlaying:
				if (menuButton.releaseAtCursor()) {
					GameScreen nextScreen = new LevelScreen();
					GameBase.instance.pushScreen(nextScreen);
					return true;
				} else if (pauseButton.releaseAtCursor()) {
					setState(statePaused);
					return true;
				} else if (videoAvailable && videoTextButton.releaseAtCursor()) {
					videoAvailable = false;
					videoWatchCount++;
					saveData.ads.service.showRewardedVideo();
					if (Gdx.app.getType()
						.equals(
							Application.ApplicationType.Desktop)) {
						Structure.spareCount = 1;
						menuButton.resetPulse();
					}
					return true;
				} else {
					if (game4.aiming) {
						game4.level.showAim = false;
						if (Structure.spareCount != 0) {
							if (game4.level.getWeaponType(game4.shotIndex) == 0) {
								game4.bulletManager.fire(game4.shotOrigin, game4.shotPower, game4.shotAngle, false);
							} else if (game4.level.getWeaponType(game4.shotIndex) == 1) {
								// spread shot: one straight, two at 20 degrees to each side
								game4.bulletManager.fire(game4.shotOrigin, game4.shotPower, game4.shotAngle, false);
								game4.bulletManager.fire(game4.shotOrigin, game4.shotPower,
									(float) (game4.shotAngle - Math.toRadians(20.0)), false);
								game4.bulletManager.fire(game4.shotOrigin, game4.shotPower,
									(float) (game4.shotAngle + Math.toRadians(20.0)), false);
							} else if (game4.level.getWeaponType(game4.shotIndex) == 2) {
								game4.bulletManager.fire(game4.shotOrigin, game4.shotPower, game4.shotAngle, true);
							}
							game4.assets.shotSound.play();
							game4.bulletsActive = true;
							game4.shotIndex++;
							Structure.spareCount--;
							game4.shooter.setAnimation(0);
						}
						game4.aiming = false;
					}
				}
				break;
			case stateComplete:
				if (levelStarted) {
					if (playButton.releaseAtCursor()) {
						if (levelIndex < 11) {
							saveData.setLevel(levelIndex + 1);
							GameScreen nextScreen = new LevelScreen();
							GameBase.instance.pushScreen(nextScreen);
						} else {
							if (modeIndex < 3) {
								saveData.setMode(modeIndex + 1);
								GameScreen nextScreen = new ModeSelectScreen();
								GameBase.instance.pushScreen(nextScreen);
							} else {
								GameScreen nextScreen = new MainMenuScreen();
								GameBase.instance.pushScreen(nextScreen);
							}
						}
						return true;
					} else if (retryButton.releaseAtCursor()) {
						GameScreen nextScreen = new LevelScreen();
						GameBase.instance.pushScreen(nextScreen);
						return true;
					} else if (levelButton.releaseAtCursor()) {
						saveData.ads.onLeaveGame();
						GameScreen nextScreen = new UnlockScreen();
						GameBase.instance.pushScreen(nextScreen);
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
					GameBase.instance.pushScreen(nextScreen);
					return true;
				} else if (levelButton.releaseAtCursor()) {
					saveData.ads.onLeaveGame();
					GameScreen nextScreen = new UnlockScreen();
					GameBase.instance.pushScreen(nextScreen);
					return true;
				}
				break;
			case stateHelp:
				if (closeHelpButton.releaseAtCursor()) {
					isTouchable();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public final boolean onTouchUp(final int pointer) {
		switch (state) {
			case statePlaying:
				if (menuButton.dragAtCursor())
				;
				else if (pauseButton.dragAtCursor())
				;
				else if (videoAvailable
					&& videoTextButton.dragAtCursor())
				;
				else {
					float x = tmpTouch.x;
					float y = tmpTouch.y;
					if (game4.aiming) {
						game4.aimAt(x, y);
						game4.level.aimMarker.setCenter(x / pixelsPerUnit, y / pixelsPerUnit);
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
		game4.camera.resize();
		game4.assets.trailRenderer.setProjection(game4.camera.combined);
		if (state == stateComplete) {
			if (!levelStarted) {
				playIntroAnimation();
			}
		}
	}

	@Override
	public final void onLayout() {
		Anchor.anchorSprite(
			assets.helpImage,
			Align.CENTER,
			Align.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.dimOverlay,
			Align.CENTER,
			Align.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.completeTitle,
			Align.CENTER,
			Align.CENTER,
			0,
			150);
		Anchor.anchorSprite(
			assets.next,
			Align.CENTER,
			Align.CENTER,
			0,
			-40);
		Anchor.anchorSprite(
			assets.lockIcon,
			Align.CENTER,
			Align.CENTER,
			50,
			-115);
		Anchor.anchorSprite(
			assets.noAmmoOverlay,
			Align.CENTER,
			Align.CENTER,
			0,
			0);
		Anchor.anchorSprite(
			assets.pauseTitle,
			Align.CENTER,
			Align.CENTER,
			0,
			180);
		Anchor.anchorSprite(
			assets.bestScoreTitle,
			Align.CENTER,
			Align.CENTER,
			-100,
			120);
		Anchor.anchorBounds(
			progressBar,
			Align.CENTER,
			Align.CENTER,
			-115);
		for (int i = 0; i < assets.starEmpty.length; i++) {
			if (state == statePaused) {
				Anchor.anchorSprite(
					assets.starFull[i],
					Align.CENTER,
					Align.CENTER,
					i * 150 - 150,
					60);
				Anchor.anchorSprite(
					assets.starEmpty[i],
					Align.CENTER,
					Align.CENTER,
					i * 150 - 150,
					60);
			} else if (state == statePlaying || state == stateComplete) {
				Anchor.anchorSprite(
					assets.starEmpty[i],
					Align.CENTER,
					Align.CENTER,
					i * 150 - 150,
					50);
				if (levelStarted)
					Anchor.anchorSprite(
						assets.starFull[i],
						Align.CENTER,
						Align.CENTER,
						i * 150 - 150,
						50);
			}
		}
		Anchor.anchorActor(levelButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(playButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(retryButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(pauseButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(menuButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(menuTextButton, Align.CENTER, Align.CENTER);
		Anchor.anchorActor(closeHelpButton, Align.LEFT, Align.TOP);
		Anchor.anchorActor(
			videoTextButton,
			Align.CENTER,
			Align.TOP);
		Anchor.anchorActorAt(bestLabel, Align.CENTER, Align.CENTER, 250, -200);
		Anchor.anchorActorAt(totalLabel, Align.CENTER, Align.CENTER, 70, 120);
		Anchor.anchorActorAt(unlockCountLabel, Align.CENTER, Align.CENTER, 5, 110);
		Anchor.anchorActorAt(xpLabel, Align.CENTER, Align.CENTER, -150, -115);
		Anchor.anchorActorAt(unlockedLabel, Align.CENTER, Align.CENTER, 30, -115);
	}

	@Override
	public final boolean isMusicOn() {
		return state == statePaused || state == stateComplete
			&& exitTimer < 0;
	}
}
