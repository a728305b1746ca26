/*
 * Turns ad slots from the AssetProvider singleton on and off: a banner that is skipped once
 * Config.rated is set, an interstitial, and an icon that is laid out at the top right before it
 * shows. adService is copied from MonsterGame.adService each time an AdHelper is built.
 */
package com.garbetia.stupid.bloody.zombies.monsters.ads;

import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.slots.IconSlot;
import com.game.core.Config;
import com.game.core.GameScreen;
import com.game.view.Anchor;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.MonsterGame;

public final class  AdHelper{
	
	 public int adCount;
	 public final AdService adService;
	 
	public GameSettings manager;
	
	{
		adService = MonsterGame.adService;
	}
	
	public final void showBanner() {
		
		if(Config.rated)
			return;
		
		// On Android the banner request goes to adService.onResume(); other platforms activate the
		// provider's banner slot directly.
		if (!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
			AssetProvider.getInstance().banner.setActive(true);
		} else {
			adService.onResume();
		}
		
	}
	
	public static void showInterstitial(){
		AssetProvider.getInstance().interstitial.setActive(true);
	}

	public static void  setAdsVisible(boolean visible){
		if(visible){
			IconSlot iconSlot = AssetProvider.getInstance().icon;
			// Layout runs only when showing, using right/top alignment and half the base
			// viewport's size.
			iconSlot.content.layout( Anchor.Alignment.RIGHT, Anchor.Alignment.TOP, GameScreen.baseViewport.viewWidth/2f, GameScreen.baseViewport.viewHeight/2f);

		}

		AssetProvider.getInstance().icon.setActive(visible);
	}
	
}
