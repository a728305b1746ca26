/*
 * Platform services that the core calls for ads, sharing, store links, rating and exit; GameScreen
 * uses the banner and icon ad methods, and MenuPanel calls rateGame and exit.
 */
package com.game.core;

public interface SocialHandler {
    enum ShareTarget {
        FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP, DEFAULT
    }

    void setBannerVisible(boolean visible, String title);

    void setIconAdVisible(boolean visible);

    void showRewardedVideo();

    void log(String message);

    void hideIconAd();

    void hideBanner();

    boolean openFacebook();

    void showAd(int adCount);

    void exit();

    boolean openStore(String packageName);

    boolean rateGame();

    boolean isVideoAvailable();

    void showInterstitial();
}
