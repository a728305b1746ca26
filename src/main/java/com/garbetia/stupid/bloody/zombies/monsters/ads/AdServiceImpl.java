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
	public final void openUrl(String msg) {
		Gdx.app.log("BZ", msg);
	}

	@Override
	public final boolean isSignedIn() {
		return isInstalled("com.garbetia.stupid.bloody.zombies.monsters");
	}

	@Override
	public final boolean isConnected() {
		return openUrl2("http://facebook.com/exampledev");
	}

	@Override
	public final void openLeaderboard() {
		Gdx.app.exit();
	}

	@Override
	public final boolean isInstalled(String packageName) {
		return openUrl2("http://play.google.com/store/apps/details?id=" + packageName);
	}

	private boolean openUrl2(String uri) {
		openUrl("openWebLink uri " + uri);
		Gdx.net.openURI(uri);
		return true;
	}

	@Override
	public final void signIn() {
		setSoundEnabled(false);
	}

	@Override
	public final void setSoundEnabled(boolean enabled) {
		GameSettings manager = GameSettings.getInstance();
		manager.adHelper.setAdsVisible(enabled);
	}

	@Override
	public final void signOut() {
		shareScore(false, "");
	}

	@Override
	public final void shareScore(boolean visible, String text) {
		AdHelper adHelper = GameSettings.getInstance().adHelper;

		if (visible && Config.rated) {
			return;
		}

		if (text.equals(""))

			AssetProvider.getInstance().slot.setBounds(Anchor.Alignment.CENTER, Anchor.Alignment.BOTTOM, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
		else
			AssetProvider.getInstance().slot.setBounds(Anchor.Alignment.RIGHT, Anchor.Alignment.BOTTOM, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
		AssetProvider.getInstance().slot.setActive(visible);
	}

	@Override
	public final void submitScore(int score) {
		AssetProvider.getInstance().banner.setActive(true);
	}

	@Override
	public final void rateApp() {
		int minutes = 0;
		openUrl("in playVideo " + minutes);
		submitScore(minutes);
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void setPlusOneVisible(boolean visible) {
		openUrl("showPlusOneBtn " + visible);
	}

	@Override
	public final boolean isSupported() {
		return true;
	}

	@Override
	public final boolean isAdAvailable(String network) {

		return false;
	}

	@Override
	public final void onAdLoaded(AdType type, String network) {
		openUrl(type + "adServed " + network);

	}

	@Override
	public final void onAdShown(AdType type, AdItem item) {

		openUrl(type + "adClicked " + item.packageId);

	}

	@Override
	public final void onAdFailed(AdType type, String network) {
		openUrl(type + "failedToLoad " + network);

	}

	@Override
	public final boolean onAdRequested(AdType type, AdItem item) {
		return isInstalled(item.packageId);
	}
}
