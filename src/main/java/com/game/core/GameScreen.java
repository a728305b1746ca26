package com.game.core;

import com.game.view.ViewCamera;
import com.badlogic.gdx.math.Matrix4;

/**
 * Base class for all screens, adds title and subtitle with options to refresh
 * social data on transitions.
 */
public abstract class GameScreen extends GameBase {
    public static ViewCamera baseViewport = new ViewCamera(854, 480);
    public String title = "";
    public String subtitle = "";

    public boolean isMusicOn() {
        return true;
    }

    public boolean isSoundOn() {
        return isMusicOn();
    }

    public boolean isBackEnabled() {
        return isMusicOn();
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshState();
    }

    public void refreshState() {
        if (game.platform != null) {
            game.platform.shareScore(isMusicOn(), title);
            game.platform.setSoundEnabled(isSoundOn());
        }
    }

    public void stateChanged() {
        if (game.platform != null) {
            game.platform.signOut();
            game.platform.signIn();
        }
    }

    @Override
    public void layout() {
        baseViewport.fitViewport();
        Matrix4 mat = baseViewport.combined;
        batch.setProjectionMatrix(mat);
        float x = baseViewport.viewWidth / 2, y = baseViewport.viewHeight / 2;
        viewCenterX = x;
        viewCenterY = y;
        super.layout();
    }
}
