/*
 * Draws a two-layer progress bar at (x, y) into the shared batch: image is drawn whole as the
 * base, then fallbackImage is drawn over it, cut to the progress clamped to 0..1.
 */
package com.engine.ui.widget;

import com.game.core.GameBase;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A progress bar: a base image with a fill image cut to the progress.
 */
public final class Bounds {
    public Sprite image, fallbackImage;
    public float x, y;

    public Bounds(Sprite image, Sprite fallbackImage) {
        this.image = image;
        this.fallbackImage = fallbackImage;
    }

    public void drawProgress(float progress) {
        progress = Math.max(0, Math.min(1, progress));
        if (image != null) {
            image.setPosition(x, y);
            image.draw(GameBase.batch);
        }
        if (fallbackImage != null) {
            // The width and the right U edge both scale by progress, so the fill is cut rather
            // than squeezed: progress 0.25 on a 200-wide fill draws 50 units showing the left
            // quarter of its texture region.
            GameBase.batch.draw(fallbackImage.getTexture(), x, y, fallbackImage.getWidth() * progress, fallbackImage.getHeight(),
                    fallbackImage.getU(), fallbackImage.getV2(),
                    fallbackImage.getU() + (fallbackImage.getU2() - fallbackImage.getU()) * progress, fallbackImage.getV());
        }
    }
}
