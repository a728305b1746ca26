/*
 * Orthographic camera whose visible world size is derived from a fixed design size and the current
 * screen size. fitViewport fixes one axis at the design size, derives the other from the screen's
 * proportions and sets the ortho size. It then positions the camera by origin and rebuilds the
 * matrices through the overridden update. setBaseSize must run before fitViewport, because
 * fitViewport divides by the stored base size.
 */
package com.game.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public final class ViewCamera extends OrthographicCamera {
    /**
     * Fractions of the view size that shift the camera position and the projection bounds; at 0, 0
     * they add nothing.
     */
    public Vector2 origin;
    /**
     * Visible world size chosen by fitViewport; GameScreen halves it to find the view centre.
     */
    public float viewWidth;
    public float viewHeight;
    public boolean debug;

    private float baseWidth;
    private float baseHeight;
    private float aspectRatio;
    private Vector3 tmpVector;

    public ViewCamera(float baseWidth, float baseHeight) {
        tmpVector = new Vector3();
        origin = new Vector2();
        setBaseSize(baseWidth, baseHeight);
    }

    public void setBaseSize(float baseWidth, float baseHeight) {
        near = 0;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        fitViewport();
    }

    public void fitViewport() {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        viewWidth = screenWidth;
        viewHeight = screenHeight;

        float desiredWidth = baseWidth;
        float pointsByWidth = screenWidth / desiredWidth;

        float desiredHeight = baseHeight;
        float pointsByHeight = screenHeight / desiredHeight;

        // Landscape: width is fixed at the base width and height follows the screen, unless that
        // exceeds the base height. Example: 1920 by 1080 with base 854 by 480 first gives a height
        // of about 480.4; that is over 480, so the height becomes 480 and the width 1920 / 2.25,
        // about 853.3.
        if (screenWidth > screenHeight) {
            viewWidth = baseWidth;
            viewHeight = screenHeight / pointsByWidth;

            if (viewHeight > baseHeight) {
                viewHeight = baseHeight;
                viewWidth = screenWidth / pointsByHeight;
            }
        } else {
            // Portrait or square: height is fixed at the base height and width follows, falling
            // back to a fixed width if the derived width exceeds the base width.
            viewHeight = baseHeight;
            viewWidth = screenWidth / pointsByHeight;

            if (viewWidth > baseWidth) {
                viewWidth = baseWidth;
                viewHeight = screenHeight / pointsByWidth;
            }
        }

        // Ratio of the longer side to the shorter, so it is at least 1; it is only logged, in
        // debug mode.
        if (viewWidth > viewHeight) {
            aspectRatio = viewWidth / viewHeight;
        } else {
            aspectRatio = viewHeight / viewWidth;
        }

        setToOrtho(false, viewWidth, viewHeight);

        if (debug)
            Gdx.app.log("AR", aspectRatio + "");

        // Centres the camera on the view, then shifts it back by origin fractions of the viewport.
        position.set(viewportWidth / 2 - viewportWidth * origin.x,
                viewportHeight / 2 - viewportHeight * origin.y, 0);
        update();
    }

    @Override
    public void update() {
        // Bounds are plus or minus half the zoomed viewport on each axis, shifted by origin times
        // the view size; they are passed to setToOrtho as left, right, bottom, top.
        final float w = zoom * -viewportWidth / 2 + viewWidth * origin.x;
        final float h = zoom * viewportWidth / 2 + viewWidth * origin.x;
        final float l = zoom * viewportHeight / 2 + viewHeight * origin.y;
        final float t = zoom * -viewportHeight / 2 + viewHeight * origin.y;

        // The absolute values keep near and far non-negative in the projection.
        projection.setToOrtho(w, h, t, l, Math.abs(near), Math.abs(far));
        // Order matters: combined needs both projection and view, and the frustum is rebuilt from
        // the inverse of combined.
        view.setToLookAt(position, tmpVector.set(position).add(direction), up);
        combined.set(projection);
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }
}
