/*
 * Implements the ad and social callbacks with libGDX. Links open through Gdx.net, and log output
 * goes under the "BZ" tag. Banner and icon visibility go to AssetProvider slots or to the AdHelper
 * held by GameSettings. Ad load, show and failure events are only logged, while an ad request
 * opens the store page of the item's package.
 */
package com.garbetia.stupid.bloody.zombies.monsters.ads;

import com.sollarel.ads.AdItem;
import com.sollarel.ads.AssetProvider;
import com.game.core.Config;
import com.game.core.GameScreen;
import com.game.view.Anchor;
import com.badlogic.gdx.Gdx;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;

public final class AdServiceImpl implements AdService {

	@Override
	public final void showInterstitial() {
		Config.gameOver = true;

	}

	@Override
	public final void log(String message) {
		Gdx.app.log("BZ", message);
	}

	@Override
	public final boolean rateGame() {
		return openStore("com.garbetia.stupid.bloody.zombies.monsters");
	}

	@Override
	public final boolean openFacebook() {
		return openWebLink("http://facebook.com/exampledev");
	}

	@Override
	public final void exit() {
		Gdx.app.exit();
	}

	@Override
	public final boolean openStore(String packageName) {
		// The package id is appended as the id query parameter, so rateGame opens the page for the
		// game's own package.
		return openWebLink("http://play.google.com/store/apps/details?id=" + packageName);
	}

	private boolean openWebLink(String uri) {
		log("openWebLink uri " + uri);
		Gdx.net.openURI(uri);
		return true;
	}

	@Override
	public final void hideIconAd() {
		setIconAdVisible(false);
	}

	@Override
	public final void setIconAdVisible(boolean visible) {
		GameSettings manager = GameSettings.getInstance();
		manager.adHelper.setAdsVisible(visible);
	}

	@Override
	public final void hideBanner() {
		// An empty title selects the centered layout in setBannerVisible.
		setBannerVisible(false, "");
	}

	@Override
	public final void setBannerVisible(boolean visible, String title) {
		AdHelper adHelper = GameSettings.getInstance().adHelper;

		// Once Config.rated is set, show requests return early, but hide requests still run so an
		// active banner can be turned off.
		if (visible && Config.rated) {
			return;
		}

		// An empty title centers the banner at the bottom; any other title aligns it right at the
		// bottom. A null title throws here.
		if (title.equals(""))

			AssetProvider.getInstance().bannerSlot.setBounds(Anchor.Alignment.CENTER, Anchor.Alignment.BOTTOM, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
		else
			AssetProvider.getInstance().bannerSlot.setBounds(Anchor.Alignment.RIGHT, Anchor.Alignment.BOTTOM, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
		AssetProvider.getInstance().bannerSlot.setActive(visible);
	}

	@Override
	public final void showAd(int adCount) {
		AssetProvider.getInstance().banner.setActive(true);
	}

	@Override
	public final void showRewardedVideo() {
		int minutes = 0;
		log("in playVideo " + minutes);
		showAd(minutes);
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void setPlusOneVisible(boolean visible) {
		log("showPlusOneBtn " + visible);
	}

	@Override
	public final boolean isVideoAvailable() {
		return true;
	}

	@Override
	public final boolean isAdAvailable(String network) {

		return false;
	}

	@Override
	public final void onAdLoaded(AdType type, String network) {
		log(type + "adServed " + network);

	}

	@Override
	public final void onAdShown(AdType type, AdItem item) {

		log(type + "adClicked " + item.packageId);

	}

	@Override
	public final void onAdFailed(AdType type, String network) {
		log(type + "failedToLoad " + network);

	}

	@Override
	public final boolean onAdRequested(AdType type, AdItem item) {
		// The requested item's packageId is used as the store package, and openStore's result is
		// returned.
		return openStore(item.packageId);
	}
}
