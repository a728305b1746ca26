/*
 * Base screen that ties layout to the shared base viewport and ads to the platform handler.
 * showsBanner feeds showsIconAd and isBackEnabled by default, so overriding it alone changes all
 * three. layout refits the viewport, loads its combined matrix into the shared batch and publishes
 * the view centre before running onLayout.
 */
package com.game.core;

import com.game.view.ViewCamera;
import com.badlogic.gdx.math.Matrix4;

/**
 * Base class for all screens, adds title and subtitle with options to refresh
 * the ads on transitions.
 */
public abstract class GameScreen extends GameBase {
    /**
     * 854 by 480 is the design size that the viewport scales from.
     */
    public static ViewCamera baseViewport = new ViewCamera(854, 480);
    public String title = "";
    public String subtitle = "";

    public boolean showsBanner() {
        return true;
    }

    public boolean showsIconAd() {
        return showsBanner();
    }

    public boolean isBackEnabled() {
        return showsBanner();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Ads are refreshed after layout, on every show.
        refreshAds();
    }

    public void refreshAds() {
        // Ad calls are skipped when GameApp was given no platform handler.
        if (game.platform != null) {
            game.platform.setBannerVisible(showsBanner(), title);
            game.platform.setIconAdVisible(showsIconAd());
        }
    }

    public void hideAds() {
        if (game.platform != null) {
            game.platform.hideBanner();
            game.platform.hideIconAd();
        }
    }

    @Override
    public void layout() {
        baseViewport.fitViewport();
        Matrix4 mat = baseViewport.combined;
        batch.setProjectionMatrix(mat);
        // Example: a view of 854 by 480 gives a centre of 427, 240.
        float x = baseViewport.viewWidth / 2, y = baseViewport.viewHeight / 2;
        viewCenterX = x;
        viewCenterY = y;
        super.layout();
    }
}
