/*
 * Draws one texture as a parallax layer that repeats horizontally. On each draw it reads the
 * camera position and scales the camera's movement since the last draw by a per-axis speed. That
 * amount builds up in a scroll offset. The region is then tiled from that offset rightward until
 * it reaches the camera's right edge. syncCamera resets the tracked camera position so a jump or
 * reset produces no scroll step.
 */
package com.garbetia.stupid.bloody.zombies.monsters.scrolling;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class ScrollingSprite {
    private TextureRegion region;
    private Vector2 offset = new Vector2();
    /**
     * The speed is a factor on camera movement: 0 keeps the layer fixed in world space, and 1
     * moves it along with the camera.
     */
    private Vector2 speed = new Vector2(0F, 0F);
    private Vector2 basePosition;
    private float halfScreenWidth;
    private float halfScreenHeight;
    private float spacing;
    private float scale = 1F;
    private float scaledWidth;
    private float scaledHeight;
    private float cameraX;
    private float cameraY;
    private float lastCameraX;
    private float lastCameraY;
    private float deltaX;
    private float deltaY;
    private float scrollX;
    private float scrollY;
    private float drawX;
    private float drawY;
    private boolean followZoom;

    public ScrollingSprite(Sprite sprite, Vector2 position, Vector2 velocity) {
        scale = 1F;
        region = sprite;
        scaledWidth = (float) sprite.getRegionWidth() * (1.0F / scale);
        scaledHeight = (float) sprite.getRegionHeight() * (1.0F / scale);
        // Vector2.scl scales in place and returns the same object, so basePosition and speed keep
        // the caller's vectors.
        basePosition = position.scl(1 / scale);
        setScreenSize((float) Gdx.graphics.getWidth() / scale, (float) Gdx.graphics.getHeight() / scale);
        // The tracked camera starts at half the screen size, which is a camera centred on a screen
        // whose origin is at the bottom-left.
        syncCamera(halfScreenWidth, halfScreenHeight);
        speed = velocity.scl(1 / scale);
    }

    /**
     * This resets the last camera position and the built-up scroll, so the next draw measures
     * movement only from here.
     */
    public final void syncCamera(float cameraX, float cameraY) {
        lastCameraX = cameraX;
        lastCameraY = cameraY;
        scrollX = 0.0F;
        scrollY = 0.0F;
    }

    public final void setGroundY(float positionY) {
        // The x base is fixed at 30. The scroll is cleared so the layer starts over at its new
        // height.
        basePosition.set(30F, positionY / scale);
        scrollX = 0.0F;
        scrollY = 0.0F;
    }

    public final void setScreenSize(float screenWidth, float screenHeight) {
        halfScreenWidth = screenWidth / 2.0F;
        halfScreenHeight = screenHeight / 2.0F;
    }

    public final void draw(OrthographicCamera camera, SpriteBatch batch) {
        if (followZoom) {
            // With followZoom set, the visible half-width follows the camera viewport and zoom
            // instead of the stored screen size.
            halfScreenWidth = ((float) camera.viewportWidth) / 2.0F * camera.zoom;
            halfScreenHeight = ((float) camera.viewportHeight) / 2.0F * camera.zoom;
        }
        float x = camera.position.x;
        float y = camera.position.y;
        cameraX = x;
        cameraY = y;
        deltaX = cameraX - lastCameraX;
        lastCameraX = cameraX;
        // Example: a speed of 0.5 with the camera moving 100 to the right adds 50 to scrollX.
        scrollX += speed.x * deltaX;
        drawX = basePosition.x + scrollX + offset.x;
        deltaY = cameraY - lastCameraY;
        lastCameraY = cameraY;
        scrollY += speed.y * deltaY;
        drawY = basePosition.y + scrollY + offset.y;
        // The region is always drawn at least once. Tiles step by width plus spacing, which must
        // be positive for the loop to end. With width 200, spacing 0, drawX 30, cameraX 400 and
        // half-width 400, tiles land at 30, 230, 430 and 630.
        do {
            batch.draw(region, drawX, drawY, scaledWidth, scaledHeight);
            drawX = drawX + scaledWidth + spacing;
        } while (drawX < cameraX + halfScreenWidth);
    }
}
