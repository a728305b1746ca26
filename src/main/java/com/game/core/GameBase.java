/*
 * Base for screens and menu entities. It shares static state, namely the game instance, the sprite
 * batch, the view centre, a touch vector and a pointer id, and supplies hooks that do nothing
 * until a subclass overrides them. layout calls onLayout, and onShow strips the input multiplexer
 * down to its first processor before laying out. The static key, mouse and lifecycle hooks return
 * false or do nothing, and being static they cannot be overridden per instance.
 */
package com.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

/**
 * Main comps and configs wrapped into one central class.
 */
public abstract class GameBase {
    public static GameApp game;
    public static SpriteBatch batch;
    /**
     * Half the base viewport size, written by GameScreen.layout and read by Anchor as the default
     * anchoring centre.
     */
    public static float viewCenterX, viewCenterY;
    public static Vector3 tmpTouch = new Vector3();
    public static int pointerId = -1;

    public abstract void draw(float dt);

    public void update(float dt) {
    }

    public void layout() {
        onLayout();
    }

    public void dispose() {
    }

    public void onLayout() {
    }

    public void onHide() {
    }

    public void onStart() {
    }

    public static void onStop() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static boolean onKeyDown() {
        return false;
    }

    public static boolean onKeyUp() {
        return false;
    }

    public static boolean onKeyTyped() {
        return false;
    }

    public static boolean onScrolled() {
        return false;
    }

    public static boolean onMouseMoved() {
        return false;
    }

    /**
     * Clears the colour buffer to fully transparent black.
     */
    public static void clearScreen() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public void onShow() {
        // keep only the first input processor
        for (int i = game.inputHub.processors.size - 1; i >= 1; i--) {
            game.inputHub.processors.removeIndex(i);
        }

        layout();
    }

    public boolean onBack() {
        return false;
    }

    public boolean onTouchDown(int pointer) {
        return false;
    }

    public boolean onTouchDragged(int pointer) {
        return false;
    }

    public boolean onTouchUp(int pointer) {
        return false;
    }
}
