package com.garbetia.stupid.bloody.zombies.monsters.ads;

import com.sollarel.ads.AdListener2;
import com.game.core.SocialHandler;

/**
 * Connects the game to the ad and social services.
 */
public interface AdService extends AdListener2, SocialHandler {
	/**
	 * Shows or hides the plus one button.
	 * 
	 * @param visible whether the plus one button is shown.
	 */
	public void setPlusOneVisible(final boolean visible);

	/**
	 * Called when a banner is requested on Android.
	 */
	public void onResume();
}
