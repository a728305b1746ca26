/*
 * Keeps the ad library's single instance, built by init once the game's platform object exists.
 * The constructor loads or makes the shared art and takes the platform as the ad listener.
 * initAdSlots then creates the five slots, each with its own AdList on the one shared downloader
 * and a listener that receives the fetched links. nextIndex chooses which ad of a list to show,
 * and onAdClicked reports a click to the listener.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.BannerSlot;
import com.sollarel.ads.slots.BannerSlotListener;
import com.sollarel.ads.slots.CarouselSlot;
import com.sollarel.ads.slots.CarouselSlotListener;
import com.sollarel.ads.slots.FullscreenSlot;
import com.sollarel.ads.slots.FullscreenSlotListener;
import com.sollarel.ads.slots.IconSlot;
import com.sollarel.ads.slots.IconSlotListener;
import com.sollarel.ads.slots.NativeSlot;
import com.sollarel.ads.slots.NativeSlotListener;
import com.b.f.HttpDownloader;
import com.game.audio.SoundEffect;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.view.Anchor;

// the ad library's one instance: the slots, the shared downloader and the library's own (placeholder) art
public final class AssetProvider {
	/**
	 * This is the base for every link request and image download; DesktopLauncher can replace it
	 * from the "adserver" system property before the game starts.
	 */
	public static String baseUrl = "http://adserver.example/";
	private static AssetProvider instance;

	public AdListener2 listener;
	public String packageName = "com.garbetia.stupid.bloody.zombies.monsters";
	public HttpDownloader downloader = new HttpDownloader();
	public Anchor anchor = Anchor.getInstance();
	public FullscreenSlot interstitial;
	public BannerSlot bannerSlot;
	public CarouselSlot moreGames;
	public IconSlot icon;
	public NativeSlot banner;
	public SoundEffect clickSound;
	public Sprite panelSprite, panelButtonSprite, arrowSprite;
	public Sprite[] backgroundSprites, buttonSprites;
	public ParticleEffect buttonParticles;
	private Texture closeTexture, frameTexture;

	// made before the game's assets are loaded, so the art is loaded or made here
	private AssetProvider() {
		// The platform object must implement AdListener2, or this cast throws ClassCastException.
		listener = (AdListener2) GameBase.game.platform;
		closeTexture = new Texture(Gdx.files.internal("com/sollarel/android/close.png"));
		// A 1x1 texture of 60% black, stretched to serve as both the card frame and the
		// full-screen background.
		frameTexture = blank(1, 1, new Color(0, 0, 0, .6f));
		panelSprite = new Sprite(new Texture(Gdx.files.internal("ads/panel.png")));
		panelButtonSprite = new Sprite(new Texture(Gdx.files.internal("ads/panelbutton.png")));
		arrowSprite = new Sprite(new Texture(Gdx.files.internal("ads/arrow.png")));
		buttonSprites = new Sprite[] {new Sprite(closeTexture)};
		backgroundSprites = new Sprite[] {new Sprite(frameTexture)};
		// The background is sized to the viewport only once, here, so baseViewport must be set up
		// before init.
		backgroundSprites[0].setBounds(0, 0, GameScreen.baseViewport.viewWidth, GameScreen.baseViewport.viewHeight);
		buttonParticles = new ParticleEffect();
		clickSound = new SoundEffect(Gdx.audio.newSound(Gdx.files.internal("ads/click.wav")), .9f);
	}

	private static Texture blank(final int width, final int height, final Color color) {
		final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fill();
		final Texture texture = new Texture(pixmap);
		// The pixel data is already uploaded to the texture, so the pixmap is no longer needed.
		pixmap.dispose();
		return texture;
	}

	public static void init() {
		instance = new AssetProvider();
	}

	public static AssetProvider getInstance() {
		return instance;
	}

	// the native slot goes last: its setActive never moves it to the top of the menu stack
	public final void initAdSlots() {
		// Each slot gets its own AdList, but all of them share one downloader; the listener passed
		// to requestLinks fills that list, as NativeSlotListener does by parsing the text and
		// showing the next ad.
		interstitial = new FullscreenSlot(this);
		interstitial.adList = new AdList(downloader);
		interstitial.adList.requestLinks(AdType.GBFull, new FullscreenSlotListener(interstitial));
		bannerSlot = new BannerSlot(this);
		bannerSlot.adList = new AdList(downloader);
		bannerSlot.adList.requestLinks(AdType.GBBanner, new BannerSlotListener(bannerSlot));
		moreGames = new CarouselSlot(this);
		moreGames.adList = new AdList(downloader);
		moreGames.adList.requestLinks(AdType.GBMore, new CarouselSlotListener(moreGames));
		icon = new IconSlot(this);
		icon.adList = new AdList(downloader);
		icon.adList.requestLinks(AdType.GBIcon, new IconSlotListener(icon));
		banner = new NativeSlot(this);
		banner.adList = new AdList(downloader);
		banner.adList.requestLinks(AdType.GBNative, new NativeSlotListener(banner));
	}

	// from index: skip this game's own entry, then the ads of apps already installed (the last ad is never skipped)
	public final int nextIndex(final AdList list, int index) {
		// Example: for three ads where entry 0 matches packageName and entry 1 is reported
		// available, starting at 0 the first loop stops at 1 and the second passes 1, returning 2.
		// On an empty list neither loop runs and the index comes back unchanged.
		for (; index < list.ads.size() - 1; index++) {
			if (!list.matchesId(index, packageName)) break;
		}
		for (; index < list.ads.size() - 1 && listener.isAdAvailable(list.getAdName(index)); index++) {
		}
		return index;
	}

	public final void onAdClicked(final AdType type, final AdItem ad) {
		// A click is reported as both shown and requested, in that order.
		listener.onAdShown(type, ad);
		listener.onAdRequested(type, ad);
	}

	public final void log(final String msg) {
		Gdx.app.debug("GW", msg);
	}

	public final Texture getCloseTexture() {
		return closeTexture;
	}

	public final Texture getFrameTexture() {
		return frameTexture;
	}

	public final Texture getBackgroundTexture() {
		return frameTexture;
	}

	/**
	 * Compares the back-buffer sides, so a square screen counts as portrait.
	 */
	public static boolean isLandscape() {
		return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
	}

	public static boolean isPortrait() {
		return !isLandscape();
	}
}
