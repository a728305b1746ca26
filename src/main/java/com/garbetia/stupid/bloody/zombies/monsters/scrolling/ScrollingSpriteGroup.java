package com.garbetia.stupid.bloody.zombies.monsters.scrolling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ScrollingSpriteGroup {
    public List<ScrollingSprite> sprites;

    public ScrollingSpriteGroup(ScrollingSprite... spritesArray) {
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
}
