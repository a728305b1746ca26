/*
 * Holds parallax layers in a list and forwards camera sync, screen size and drawing to each one in
 * list order. Because SpriteBatch draws in call order, earlier layers end up behind later ones.
 */
package com.garbetia.stupid.bloody.zombies.monsters.scrolling;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ScrollingSpriteGroup {
    /**
     * The list is public and can change; the order of entries sets the drawing order.
     */
    public List<ScrollingSprite> sprites;

    public ScrollingSpriteGroup(ScrollingSprite... spritesArray) {
        // The varargs array is copied into an ArrayList so addSprite can grow the group later.
        sprites = new ArrayList<>(Arrays.asList(spritesArray));
    }

    public final void addSprite(ScrollingSprite sprite) {
        sprites.add(sprite);
    }

    public final void syncCamera(float x, float y) {
        for (ScrollingSprite sprite : sprites) {
            sprite.syncCamera(x, y);
        }
    }

    public final void setScreenSize(float screenWidth, float screenHeight) {
        for (ScrollingSprite sprite : sprites) {
            sprite.setScreenSize(screenWidth, screenHeight);
        }
    }

    public final void draw(OrthographicCamera camera, SpriteBatch batch) {
        // Each layer measures camera movement against its own last position, so every layer must
        // be drawn every frame to stay in step.
        for (ScrollingSprite sprite : sprites) {
            sprite.draw(camera, batch);
        }
    }
}
