package com.garbetia.stupid.bloody.zombies.monsters.menu;

import static com.game.view.Anchor.Alignment.CENTER;
import static com.game.view.Anchor.Alignment.LEFT;
import static com.game.view.Anchor.Alignment.TOP;

import com.game.core.Config;
import com.game.audio.MusicTrack;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.ui.SpriteButton;
import com.game.ui.TextLabel;
import com.game.view.Anchor;
import com.game.view.ViewCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.scrolling.ScrollingSprite;
import com.garbetia.stupid.bloody.zombies.monsters.scrolling.ScrollingSpriteGroup;

/**
 * This class is used to show the different levels of the current world.
 * 
 */
public final class UnlockScreen extends GameScreen {

	/** Parallax scrolling background on the level select menu. */
	private ScrollingSpriteGroup enemyManager;
	private ScrollingSprite[] enemies;
	private final float viewWidth;
	private final float viewHeight;
	/**
	 * Each holds one value, and createEnemies reads them by layer index, so assets.levelLayers may
	 * hold at most one layer.
	 */
	private float[] initialSpeedX, initialSpeedY;

	public ViewCamera camera;

	private GameAssets assets;

	/** Class that keeps track of the game information needed to save. */
	private GameSettings progress;

	/** Number labels drawn on the unlocked boxes. */
	private Array<TextLabel> labels;

	/** The current world that the user is on, used to know what unlock boxes to draw. */
	private int levelIndex;

	/** All of the boxes that the user and click on this screen depending on how many are unlocked. */
	private SpriteButton unlockBoxes[];

	private Sprite sideSprites[];

	/** Boxes drawn in place of the levels that are still locked. */
	private Sprite lockSprites[];

	/** Amount of boxes the user has already unlocked. */
	private int unlockedCount;

	/** Stars highlighted when you beat the level, so you can tell how many you have. */
	private Sprite emptyStars[][];
	private Sprite filledStars[][];

	/** Lock on all the boxes that are not unlocked. */
	private Sprite padlocks[];

	private SpriteButton backButton;

	public UnlockScreen() {
		enemyManager = new ScrollingSpriteGroup();
		viewWidth = baseViewport.viewWidth;
		viewHeight = baseViewport.viewHeight;

		initialSpeedX = new float[] { 2.0f };
		initialSpeedY = new float[] { 0.0f };

		camera = new ViewCamera(viewWidth, viewHeight);

		assets = GameAssets.instance;
		progress = GameSettings.getInstance();
		labels = new Array<TextLabel>();

		levelIndex = progress.currentWorld;
		// Only the first unlockedCount boxes get buttons. The touch handlers walk this whole
		// array, so maxLevelUnlocked must not exceed boxCount.
		unlockBoxes = new SpriteButton[progress.maxLevelUnlocked[progress.currentWorld]];
		sideSprites = new Sprite[2];
		// Sized for every box, but only indices from unlockedCount up are filled, together with
		// padlocks.
		lockSprites = new Sprite[progress.boxCount];
		unlockedCount = progress.maxLevelUnlocked[progress.currentWorld];
		emptyStars = new Sprite[unlockBoxes.length][];
		filledStars = new Sprite[unlockBoxes.length][];
		padlocks = new Sprite[progress.boxCount];

		backButton = new SpriteButton(assets.levelBack, "back");
		backButton.createHighlight();
		backButton.setAnchor(50, -50);

		sideSprites[0] = new Sprite(assets.modeBlackBg);
		sideSprites[1] = new Sprite(assets.modeBlackBg);
		sideSprites[1].flip(true, false);

		for (int i = 0; i < progress.boxCount; i++) {
			if (i < unlockedCount) {
				unlockBoxes[i] = new SpriteButton(assets.unlockBoxes[levelIndex], "unlockBox" + i);
				// Four boxes per row, 160 apart, with rows 130 lower each. Box 5 gets (160, 20).
				unlockBoxes[i].setAnchor(i % 4 * 160, 150 - i / 4 * 130);
			}
			else {
				lockSprites[i] = new Sprite(assets.lockBoxes[levelIndex]);
				padlocks[i] = new Sprite(assets.levelLock);
			}
		}

		createStars();
		createEnemies();

		assets.music.refresh();
	}

	private void createEnemies() {
		enemies = new ScrollingSprite[assets.levelLayers.length];
		for (int n = 0; n < assets.levelLayers.length; n++) {
			Vector2 initialPos = new Vector2();
			Vector2 speed = new Vector2(initialSpeedX[n], initialSpeedY[n]);
			enemies[n] = new ScrollingSprite(assets.levelLayers[n], initialPos, speed);
			enemyManager.addSprite(enemies[n]);
		}
	}

	/**
	 * Stars for each button that need to be drawn depending on how many they collected.
	 */
	private void createStars() {
		for (int i = 0; i < unlockBoxes.length; i++) {
			emptyStars[i] = new Sprite[progress.starCount];

			int starsBeaten = progress.getStars(progress.currentWorld, i);
			// filledStars holds indices below starsBeaten and emptyStars the rest, so each star
			// slot is filled in exactly one of the two arrays.
			filledStars[i] = new Sprite[starsBeaten];

			for (int n = 0; n < progress.starCount; n++) {
				if (starsBeaten > n) {
					filledStars[i][n] = new Sprite(assets.levelGold);
				}
				else {
					emptyStars[i][n] = new Sprite(assets.levelBlack);
				}
			}
		}

	}

	@Override
	public void update(float delta) {
		// This is a fixed step per update, not scaled by delta, so the drift speed follows the
		// frame rate.
		camera.position.x -= 0.2f;
	}

	@Override
	public void draw(float delta) {
		clearScreen();

		/** Draw the world background and the side panels. */
		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();
		assets.levelBackgrounds[levelIndex].draw(batch);
		sideSprites[0].draw(batch);
		sideSprites[1].draw(batch);
		batch.end();

		/** Draw the enemies on the map. */
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// Only the first layer is drawn, which needs at least one level layer.
		for (int n = 0; n < 1; n++) {
			enemyManager.sprites.get(n).draw(camera, batch);
		}

		batch.end();

		// The fixed viewport is restored so the boxes and back button do not drift with the
		// scrolling camera.
		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();

		for (int i = 0; i < progress.boxCount; i++) {

			// Draw buttons that unlocked or locked them.
			if (unlockedCount > i) {
				unlockBoxes[i].draw();

				// Draw neccessary stars on buttons to show progress made for each level.
				for (int n = 0; n < progress.starCount; n++) {
					// Stars are re-read every frame. The count must match the one createStars
					// used, or a null slot is drawn.
					if (progress.getStars(progress.currentWorld, i) > n) {
						filledStars[i][n].draw(batch);
					}
					else {
						emptyStars[i][n].draw(batch);
					}
				}
			}
			else {
				lockSprites[i].draw(batch);
				padlocks[i].draw(batch);
			}
		}

		backButton.draw();

		for (TextLabel label : labels) {
			label.draw();
		}
		batch.end();
	}

	@Override
	public boolean onBack() {
		playClick();
		ModeSelectScreen modeScreen = new ModeSelectScreen();
		GameBase.game.pushScreen(modeScreen);
		return true;
	}

	/** Play a click sound effect. */
	private void playClick() {
		assets.clickSound.play();
	}

	@Override
	public boolean onTouchDown(int pointer) {

		for (int i = 0; i < unlockBoxes.length; i++) {
			if (unlockBoxes[i].pressAtCursor()) {
				playClick();
			}
		}

		if (backButton.pressAtCursor()) {
			playClick();
		}

		return true;
	}

	@Override
	public boolean onTouchUp(int pointer) {
		for (int i = 0; i < unlockBoxes.length; i++) {
			if (unlockBoxes[i].releaseAtCursor()) {
				// The level is stored before BonusScreen is built, so the next screens see the
				// chosen level.
				progress.setLevel(i);
				BonusScreen bonusScreen = new BonusScreen();
				GameBase.game.pushScreen(bonusScreen);
			}
		}

		if (backButton.releaseAtCursor()) {
			// No click here, because the press on touch down already played one.
			ModeSelectScreen modeScreen = new ModeSelectScreen();
			GameBase.game.pushScreen(modeScreen);
		}
		return true;
	}

	@Override
	public boolean onTouchDragged(int pointer) {

		for (int i = 0; i < unlockBoxes.length; i++) {
			unlockBoxes[i].dragAtCursor();
		}
		backButton.dragAtCursor();
		return true;
	}

	@Override
	public void layout() {
		super.layout();
		camera.fitViewport();
	}

	private void layoutEnemies() {
		enemyManager.syncCamera(viewCenterX, viewCenterY);
		for (int n = 0; n < assets.levelLayers.length; n++) {
			enemies[n].setGroundY(viewCenterY * 2 - assets.levelLayers[n].getHeight());
		}
	}

	@Override
	public void onLayout() {
		Anchor.anchorSprite(sideSprites[0], CENTER, CENTER, -viewCenterX + sideSprites[0].getWidth() / 2.0f, 0);
		Anchor.anchorSprite(sideSprites[1], CENTER, CENTER, sideSprites[1].getWidth() / 2.0f, 0);
		Anchor.anchorSprite(assets.levelBackgrounds[levelIndex], CENTER, CENTER, 0.0f, 0.0f);

		Anchor.anchorActor(backButton, LEFT, TOP);

		// onLayout can run again, and clearing first keeps one label per box. labels.get(i) lines
		// up because unlocked boxes are indices 0 to unlockedCount-1.
		labels.clear();
		for (int i = 0; i < progress.boxCount; i++) {
			// Draw buttons that unlock or locked them.
			if (i < unlockedCount) {
				Anchor.anchorActorAt(unlockBoxes[i], CENTER, CENTER, viewCenterX - 250, viewCenterY);

				// Draw neccessary stars on buttons to show progress made for each level.
				for (int n = 0; n < progress.starCount; n++) {
					if (progress.getStars(progress.currentWorld, i) > n) {
						// Stars sit 28 apart, starting 43 left of and 57 below the box. The third
						// star lands at x + 13.
						filledStars[i][n].setPosition(unlockBoxes[i].getX() - 43 + n * 28, unlockBoxes[i].getY() - 57);
					}
					else {
						emptyStars[i][n].setPosition(unlockBoxes[i].getX() - 43 + n * 28, unlockBoxes[i].getY() - 57);
					}
				}

				labels.add(new TextLabel(assets.scoreFont, "" + (i + 1)));
				labels.get(i).setPosition(unlockBoxes[i].getX(), unlockBoxes[i].getY());

			}
			else {
				Anchor.anchorSpriteAt(lockSprites[i], CENTER, CENTER, viewCenterX - 250, viewCenterY, i % 4 * 160, 150 - i / 4 * 130);
				padlocks[i].setPosition(lockSprites[i].getX() + 20, lockSprites[i].getY() + 15);
			}
		}
		layoutEnemies();
	}

	@Override
	public boolean showsBanner() {
		return !Config.premium;
	}

	@Override
	public void onStart() {
		// Raise the music one step while it is playing and below the top.
		MusicTrack music = assets.music;
		// The strict comparison keeps the raised volume below 1.0.
		if (music.music != null && music.music.isPlaying() && music.volume + music.fadeStep < 1.0f) {
			music.volume += music.fadeStep;
			music.setVolume(music.volume);
		}
	}
}
