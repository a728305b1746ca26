/*
 * Shows a sideways-scrolling carousel of six entries over parallax monster layers that follow the
 * carousel. The first four entries are game modes with lock, star and score overlays, and the last
 * two open store pages. Touches go to the back button, the CarouselScroller, or the close button
 * of a detail popup, depending on detailOpen; fling and pan gestures step the selection by one.
 * Releasing on an unlocked mode sets it and pushes UnlockScreen, while a locked mode opens the
 * popup with star totals. update keeps currentMode tied to the nearest item and moves the
 * overlays; draw renders the background, the monsters and then the carousel in three batch passes.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import com.sollarel.ads.AssetProvider;
import com.game.core.GameScreen;
import com.engine.input.GestureHandler;
import com.game.ui.Carousel;
import com.game.ui.CarouselScroller;
import com.game.ui.SpriteButton;
import com.game.ui.TextLabel;
import com.game.view.Anchor;
import com.game.view.Anchor.Alignment;
import com.game.view.ViewCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.MonsterGame;
import com.garbetia.stupid.bloody.zombies.monsters.scrolling.ScrollingSprite;
import com.garbetia.stupid.bloody.zombies.monsters.scrolling.ScrollingSpriteGroup;

public final class ModeSelectScreen extends GameScreen
{
	// The size of the base viewport.
	private final float viewWidth;
	/**
	 * Copied once from the base viewport when the screen is built.
	 */
	private final float viewHeight;

	// The main camera.
	public ViewCamera camera;

	// In-game asset collections.
	private GameAssets assets;
	private GameSettings gameSettings;

	// Back to the main menu.
	private SpriteButton backButton;

	// The currently selected mode.
	private int currentMode;

	// The parallax scrolling + sprite group.
	private ScrollingSprite[] monsters;
	/**
	 * Horizontal start speed for each monster layer, read by layer index in layoutMonsters, so it
	 * needs an entry for every element of assets.modeLayers.
	 */
	private float[] scales;
	private ScrollingSpriteGroup monsterGroup;

	// The both side arrows.
	private Sprite[] arrows;

	// The mode selection carousel.
	private Carousel modeList;

	/**
	 * These four arrays hold one entry per mode, and index i matches carousel item i (0 to 3).
	 */
	private Sprite[] lockSprites;
	private TextLabel[] costLabels;
	private TextLabel[] countLabels;
	private Sprite[] thumbnails;

	private Sprite frame;
	private SpriteButton modeClose;

	/**
	 * While true, the scroller ignores touches and drags, and only the close button clears it.
	 */
	private boolean detailOpen;
	private TextLabel remainingLabel;
	private TextLabel spentLabel;
	/**
	 * Star total over modes 0 through the selected one, shown in the popup.
	 */
	private int spent;

	private GestureHandler gestures;
	private CarouselScroller scroller;

	public ModeSelectScreen()
	{
		super();

		viewWidth = baseViewport.viewWidth;
		viewHeight = baseViewport.viewHeight;

		scales = new float[] {1.10F, 1.5F};
		monsterGroup = new ScrollingSpriteGroup();
		modeList = new Carousel();

		camera = new ViewCamera(viewWidth, viewHeight);
		assets = GameAssets.instance;
		gameSettings = GameSettings.getInstance();

		backButton = new SpriteButton(assets.levelBack, "back");
		backButton.createHighlight();
		backButton.setAnchor(50F, -50F);

		// The saved world becomes the scroller's starting index in createModeButtons.
		currentMode = gameSettings.currentWorld;

		lockSprites = new Sprite[4];

		arrows = new Sprite[2];
		arrows[0] = new Sprite(assets.modeBlackBg);
		arrows[1] = new Sprite(assets.modeBlackBg);
		arrows[1].flip(true, false);

		costLabels = new TextLabel[4];
		countLabels = new TextLabel[4];
		thumbnails = new Sprite[4];

		remainingLabel = new TextLabel(assets.lithosFont, "");
		spentLabel = new TextLabel(assets.lithosFont, "");

		for (int i = 0; i < costLabels.length; i++)
		{
			thumbnails[i] = new Sprite(assets.levelGold);
			costLabels[i] = new TextLabel(assets.lithosFont, "");
			costLabels[i].setText(gameSettings.getTotalStars(i) + "/36");

			countLabels[i] = new TextLabel(assets.lithosFont, "");
			countLabels[i].setText(gameSettings.getTotalScore(i) + "");
		}

		frame = new Sprite(assets.modePopup);
		modeClose = new SpriteButton(assets.modeClose, "close");
		modeClose.createHighlight();
		// Must run before layoutMonsters, which reads modeList.position, and before the gesture
		// handler can use scroller.
		createModeButtons();

		gestures = new GestureHandler()
		{
			@Override
			public boolean fling(float velocityX, float velocityY, int button)
			{
				// A fling faster than 100 in x moves one item: leftward (negative) speed selects
				// the next entry, e.g. currentMode 2 with velocityX -300 selects 3.
				if (Math.abs(velocityX) > 100F)
					scroller.select(currentMode + (velocityX < 0F ? 1 : -1));
				return super.fling(velocityX, velocityY, button);
			}

			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY)
			{
				// Every pan event whose x delta exceeds 6 steps the selection by one in the same
				// direction rule as fling.
				if (Math.abs(deltaX) > 6F)
					scroller.select(currentMode + (deltaX < 0F ? 1 : -1));
				return super.pan(x, y, deltaX, deltaY);
			}
		};

		layoutMonsters();
	}

	private void layoutMonsters()
	{
		monsters = new ScrollingSprite[assets.modeLayers.length];

		for (int i = 0; i < assets.modeLayers.length; i++)
		{
			Vector2 startPosition = new Vector2();
			// Layer 0 starts with x speed 1.10 and layer 1 with 1.5, so the layers move at
			// different rates.
			Vector2 startVelocity = new Vector2((scales[i]), 0F);
			monsters[i] = new ScrollingSprite(assets.modeLayers[i], startPosition, startVelocity);
			monsterGroup.addSprite(monsters[i]);
		}

		monsterGroup.setScreenSize(baseViewport.viewWidth, baseViewport.viewHeight);

		// Align the layers with the carousel position.
		monsterGroup.syncCamera(modeList.position.x, 0);
	}

	private void createModeButtons()
	{
		// Modes take their art from modeIcons and the two store entries take theirs from
		// modeTitles; the indices advance separately.
		int iconIndex = 0;
		int titleIndex = 0;

		// The first four entries are modes, the last two link to other games.
		for (int i = 0; i < 6; i++)
		{
			SpriteButton button;

			if (i < 4)
				button = new SpriteButton(assets.modeIcons[iconIndex], "mode" + i);
			else
				button = new SpriteButton(assets.modeTitles[titleIndex++], "mode" + i);

			// Entries sit 400 apart on x and alternate vertically: even ones 30 down, odd ones 10
			// up, e.g. i = 3 is anchored at (1200, 10).
			if (i % 2 == 0)
				button.setAnchor(i * 400F, -30F);
			else
				button.setAnchor(i * 400F, 10F);
			button.createHighlight();

			modeList.addItem(button);
			if (i < 4)
				iconIndex++;

			if (i < 4)
				lockSprites[i] = new Sprite(assets.modeLock);
		}

		// The scroller works in an 800 by 500 area, starts on currentMode and aims the selected
		// item at its centre (400, 250).
		scroller = new CarouselScroller(modeList, new Rectangle(0F, 0F, 800F, 500F), currentMode);
		scroller.setTarget(new Vector2(400F, 250F));
	}

	@Override
	public void update(float delta)
	{
		scroller.update();

		if (currentMode != scroller.findNearest() && (scroller.findNearest() != 4
			|| scroller.findNearest() != 5))
			currentMode = scroller.findNearest();

		// The carousel moves every frame, so the lock, stars, thumbnail and score are re-placed at
		// fixed offsets below their item, e.g. the lock 25 left of and 140 below it.
		for (int i = 0; i < lockSprites.length; i++)
		{
			lockSprites[i].setPosition(modeList.getItem(i).getX() - 25F, modeList.getItem(i).getY() - 140F);
			costLabels[i].setPosition(modeList.getItem(i).getX() - 45F, modeList.getItem(i).getY() - 150F);
			thumbnails[i].setPosition(modeList.getItem(i).getX(), modeList.getItem(i).getY() - 150F);
			countLabels[i].setPosition(modeList.getItem(i).getX() + 40F, modeList.getItem(i).getY() - 180F);
		}
	}

	@Override
	public void draw(float delta)
	{
		clearScreen();

		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();
		assets.modeBgs[0].draw(batch);
		arrows[0].draw(batch);
		arrows[1].draw(batch);
		batch.end();

		// The camera's x follows the carousel, so scrolling the list also scrolls the monster
		// layers.
		camera.position.x = modeList.position.x;
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		monsterGroup.draw(camera, batch);
		batch.end();

		batch.setProjectionMatrix(baseViewport.combined);
		batch.begin();
		scroller.draw(baseViewport.combined);

		// Draw the cost & lock as background.
		for (int i = 0; i < lockSprites.length; i++)
		{
			// Locked modes show only the lock; unlocked ones show stars, a thumbnail and the
			// score.
			if (!gameSettings.isUnlocked(i))
				lockSprites[i].draw(batch);
			else
			{
				costLabels[i].draw();
				thumbnails[i].draw(batch);
				countLabels[i].draw();
			}
		}

		backButton.draw();

		// Drawn last so the popup covers everything behind it.
		if (detailOpen)
		{
			AssetProvider.getInstance().backgroundSprites[0].draw(batch);
			frame.draw(batch);
			modeClose.draw();
			remainingLabel.draw();
			spentLabel.draw();
		}
		batch.end();
	}

	private void playClick()
	{
		assets.clickSound.play();
	}

	@Override
	public boolean onBack()
	{
		playClick();

		// A mode entry is saved as the current mode if it is unlocked; from a store entry the menu
		// opens with no change.
		if (scroller.findNearest() != 4
			&& scroller.findNearest() != 5)
		{
			currentMode = scroller.findNearest();

			if (gameSettings.isUnlocked(currentMode))
				gameSettings.setMode(currentMode);

			MainMenuScreen mainMenu = new MainMenuScreen();
			game.pushScreen(mainMenu);
		}
		else
		{
			MainMenuScreen mainMenu = new MainMenuScreen();
			game.pushScreen(mainMenu);
		}

		return true;
	}

	@Override
	public boolean onTouchDown(int pointer)
	{
		boolean handled = false;

		// Pressing only plays the click; leaving the screen happens on release in onTouchUp.
		if (backButton.pressAtCursor())
		{
			playClick();

			handled = true;
		}
		else
		{
			if (!detailOpen)
			{
				if (scroller.press(tmpTouch.x, tmpTouch.y, pointerId))
				{
					playClick();

					if (!gameSettings.isUnlocked(modeList.selected))
					{
						spent = 0;
						// The loop includes the selected mode, and the remaining count is selected
						// times 25 minus spent, e.g. selected 2 with stars 20, 15 and 0 gives
						// spent 35 and remaining 15.
						for (int i = 0; i <= modeList.selected; i++)
						{
							spent += gameSettings.getTotalStars(i);
						}
						remainingLabel.setText((modeList.selected * 25 - spent) + "");
						spentLabel.setText(spent + "");
					}

					// Returns before the close button, so one press never reaches both the
					// carousel and the popup.
					return true;
				}
			}

			// Reached when the popup is open or the press missed the carousel.
			modeClose.pressAtCursor();
		}

		return handled;
	}

	@Override
	public boolean onTouchUp(int pointer)
	{
		boolean handled = false;

		if (backButton.releaseAtCursor())
		{
			currentMode = scroller.findNearest();

			if (gameSettings.isUnlocked(currentMode))
				gameSettings.setMode(currentMode);

			MainMenuScreen mainMenu = new MainMenuScreen();
			game.pushScreen(mainMenu);
			handled = true;
		}
		else
		{
			if (!detailOpen)
			{
				if (scroller.release(tmpTouch.x, tmpTouch.y, pointerId))
				{
					// Only a non-negative selection triggers an action.
					if (modeList.selected >= 0)
					{
						// Entries 4 and 5 open store pages, and useAppleStore chooses which link
						// is passed.
						if (modeList.selected == 4)
						{
							if (gameSettings.useAppleStore)
								MonsterGame.adService.openStore("http://itunes.apple.com/app/id0000000001");
							else
								MonsterGame.adService.openStore("com.example.storegame.first");
						}
						else if (modeList.selected == 5)
						{
							if (gameSettings.useAppleStore)
								MonsterGame.adService.openStore("http://itunes.apple.com/app/id0000000002");
							else
								MonsterGame.adService.openStore("com.example.storegame.second");
						}
						else if (gameSettings.isUnlocked(modeList.selected))
						{
							gameSettings.setMode(modeList.selected);
							game.pushScreen(new UnlockScreen());
						}
						else
							detailOpen = true;
					}

					return true;
				}
			}

			if (modeClose.releaseAtCursor())
			{
				// Closing the popup resets spent so the next open starts from zero.
				spent = 0;
				detailOpen = false;
			}
		}

		return handled;
	}

	@Override
	public boolean onTouchDragged(int pointer)
	{
		boolean handled = false;

		// The back button always receives the drag so its pressed state can follow the pointer.
		backButton.dragAtCursor();

		if (!detailOpen)
		{
			if (scroller.drag(tmpTouch.x, tmpTouch.y, pointerId))
				return true;
		}

		if (modeClose.dragAtCursor())
			handled = true;

		return handled;
	}

	@Override
	public boolean showsIconAd()
	{
		return false;
	}

	@Override
	public void onShow()
	{
		super.onShow();

		// The gesture detector is added here so fling and pan reach the scroller; update(0.016f)
		// then places the overlays before the first draw.
		game.addInputProcessor(gestures.getGestureDetector());
		update(0.016f);
	}

	@Override
	public void layout()
	{
		super.layout();

		camera.fitViewport();
	}

	@Override
	public void onLayout()
	{
		float arrowWidth = arrows[0].getWidth();

		// The left arrow is shifted left by viewCenterX minus half its width from the centre, and
		// the mirrored right arrow sits half a width right of centre.
		Anchor.anchorSprite(arrows[0], Alignment.CENTER, Alignment.CENTER,
			-viewCenterX + arrowWidth / 2F, 0F);

		Anchor.anchorSprite(arrows[1], Alignment.CENTER, Alignment.CENTER,
			arrows[1].getWidth() / 2F, 0F);

		Anchor.anchorSprite(frame, Alignment.CENTER, Alignment.CENTER, 0F, 0F);
		// The close button goes at the popup frame's top-right corner, and the two labels are
		// offset from the frame's centre.
		modeClose.setAnchor(frame.getX() + frame.getWidth(), frame.getY() + frame.getHeight());
		remainingLabel.setPosition(frame.getX() + frame.getWidth() / 2F + 120F, frame.getY() + frame.getHeight() / 2F + 35F);
		spentLabel.setPosition(frame.getX() + frame.getWidth() / 2F + 150F, frame.getY() + frame.getHeight() / 2F - 25F);

		Anchor.anchorSprite(assets.modeBgs[0], Alignment.CENTER, Alignment.CENTER, 0F, 0F);
		Anchor.anchorActor(backButton, Alignment.LEFT, Alignment.TOP);

		for (int i = 0; i < assets.modeLayers.length; i++)
		{
			Anchor.anchorSprite(assets.modeLayers[i], Alignment.CENTER, Alignment.CENTER, 0F, 0F);
		}

		scroller.setAnchor(Alignment.LEFT, Alignment.CENTER);

		scroller.updateBounds();
		scroller.updateViewport();
		// Layout changes the view size, so the scroller bounds, its viewport and the monster
		// camera are refreshed here in that order.
		monsterGroup.syncCamera(viewCenterX, viewCenterY);

		for (int i = 0; i < assets.modeLayers.length; i++)
		{
			// The ground is set to the view height minus the layer height, e.g. 642 minus 200
			// gives 442.
			monsters[i].setGroundY(viewCenterY * 2F - assets.modeLayers[i].getHeight());
		}

		scroller.translate(new Vector2());
	}
}
