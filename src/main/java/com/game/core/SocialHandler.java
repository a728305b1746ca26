package com.game.core;

public interface SocialHandler {
    enum ShareTarget {
        FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP, DEFAULT
    }

    void shareScore(boolean showIcon, String title);

    void setSoundEnabled(boolean enabled);

    void rateApp();

    void openUrl(String url);

    void signIn();

    void signOut();

    boolean isConnected();

    void submitScore(int score);

    void openLeaderboard();

    boolean isInstalled(String packageName);

    boolean isSignedIn();

    boolean isSupported();

    void showInterstitial();
}
