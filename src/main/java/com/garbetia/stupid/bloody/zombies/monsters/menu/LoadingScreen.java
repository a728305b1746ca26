/*
 * Shows a splash logo and a progress bar while an AssetManager loads the game's atlases, fonts,
 * sounds and music in the background, then moves on to the main menu. The constructor sets up
 * settings and ads, queues every asset and loads the splash atlas at once so it can be drawn on
 * the first frame. Each frame, update advances the loader and draw fills the bar from its
 * progress. When loading finishes, update registers the tween accessors, publishes the loaded
 * assets through GameAssets.instance and pushes MainMenuScreen.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import aurelienribon.tweenengine.Tween;

import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.IconAdCard;
import com.game.core.Config;
import com.game.core.GameScreen;
import com.game.ui.SpriteButton;
import com.engine.ui.widget.Bounds;
import com.game.view.Anchor;
import com.game.view.Anchor.Alignment;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdHelper;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ActorAccessor;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.SpriteAccessor;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ValueAccessor;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ValueHolder;

public final class LoadingScreen extends GameScreen
{
	private Anchor uiHelper = Anchor.getInstance();
	private AssetManager assets;
	private TextureAtlas splashAtlas;
	private Sprite logo;
	private Bounds loadingBar;

	public LoadingScreen()
	{
		super();

		// Settings must be initialised before getInstance is called on the next lines.
		GameSettings.init();

		AdHelper adHelper = GameSettings.getInstance().adHelper;

		adHelper.manager = GameSettings.getInstance();
		adHelper.adService.onResume();
		
		AssetProvider.init();

		// Offsets of the icon ad cards, then set up the ad slots.
		IconAdCard.offsetX = -10;
		IconAdCard.offsetY = -10;
		AssetProvider.getInstance().initAdSlots();
		AssetProvider.getInstance().moreGames.pinned = true;

		assets = new AssetManager();
		assets.load("data/home/home.pack", TextureAtlas.class);
		assets.load("data/mode/mode.pack", TextureAtlas.class);
		assets.load("data/level/level.pack", TextureAtlas.class);
		assets.load("data/game/game.pack", TextureAtlas.class);
		assets.load("data/font/credit.fnt", BitmapFont.class);
		assets.load("data/font/lithos.fnt", BitmapFont.class);
		assets.load("data/font/score.fnt", BitmapFont.class);
		assets.load("data/bgpic/bg.pack", TextureAtlas.class);

		assets.load("data/hero/hero.atlas", TextureAtlas.class);
		assets.load("data/spinezombies/zombie.atlas", TextureAtlas.class);

		assets.load("data/sfx/complete.wav", Sound.class);
		assets.load("data/sfx/explode.mp3", Sound.class);
		assets.load("data/sfx/click.mp3", Sound.class);
		assets.load("data/sfx/gunLoad.wav", Sound.class);
		assets.load("data/sfx/killed.wav", Sound.class);
		assets.load("data/sfx/gun.mp3", Sound.class);
		assets.load("data/sfx/busted.mp3", Sound.class);
		assets.load("data/sfx/music.mp3", Music.class);

		// Loaded directly rather than through the AssetManager, so the logo and bar exist before
		// any queued asset is ready. This screen owns the atlas and frees it in dispose.
		splashAtlas = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
		logo = splashAtlas.createSprite("logo");
		loadingBar = new Bounds(splashAtlas.createSprite("loadingBase")
			, splashAtlas.createSprite("loadingFill"));
		baseViewport.setBaseSize(854F, 642F);
	}

	@Override
	public void update(float delta)
	{
		// AssetManager.update loads a little more on each call and returns true only once
		// everything queued has finished; until then this block is skipped.
		if (assets.update())
		{
			// Tween limits and accessors are set before any screen that animates Sprite,
			// SpriteButton or ValueHolder is built.
			Tween.setWaypointsLimit(10);
			Tween.setCombinedAttributesLimit(3);
			Tween.registerAccessor(Sprite.class, new SpriteAccessor());
			Tween.registerAccessor(SpriteButton.class, new ActorAccessor());
			Tween.registerAccessor(ValueHolder.class, new ValueAccessor());

			// Menu screens read GameAssets.instance in their constructors, so it has to be
			// assigned before MainMenuScreen is created below.
			GameAssets.instance = new GameAssets(assets);
			
			// Outside iOS, prompt for a rating while the game is not rated yet.
			if (!Gdx.app.getType().equals(Application.ApplicationType.iOS))
			{
				AdHelper adHelper = GameSettings.getInstance().adHelper;
				if (!Config.rated)
					adHelper.adService.showAd(-1);
			}

			MainMenuScreen mainMenu = new MainMenuScreen();
			game.pushScreen(mainMenu);
		}
	}

	@Override
	public void draw(float delta)
	{
		batch.begin();
		logo.draw(batch);
		// getProgress runs from 0 to 1, so the fill grows as the queue empties.
		loadingBar.drawProgress(assets.getProgress());
		batch.end();
	}

	@Override
	public boolean showsBanner()
	{
		return false;
	}

	@Override
	public boolean onBack()
	{
		Gdx.app.exit();
		return true;
	}

	@Override
	public void onLayout()
	{
		uiHelper.anchorSprite(logo, Alignment.CENTER, Alignment.CENTER, 0F, 0F);
		uiHelper.anchorBounds(loadingBar, Alignment.CENTER, Alignment.BOTTOM, 120F);
	}

	@Override
	public boolean isBackEnabled()
	{
		return true;
	}

	@Override
	public void dispose()
	{
		// Only the splash atlas is released here; the AssetManager has been handed to GameAssets.
		splashAtlas.dispose();
	}
}
