/*
 * Positions sprites, buttons, bounds and labels relative to a view centre, which by default is
 * GameBase.viewCenterX and viewCenterY. Each method first turns the item's size or anchor into an
 * offset, then passes the base and the offset through alignedOffset on each axis. All positioning
 * methods are static, and the instance returned by getInstance holds no state.
 */
package com.game.view;

import com.game.core.GameBase;
import com.game.ui.SpriteButton;
import com.game.ui.TextLabel;
import com.engine.ui.widget.Bounds;
import com.badlogic.gdx.graphics.g2d.Sprite;

public final class Anchor {
    public static Anchor instance;

    private Anchor() {
    }

    /**
     * Creates the single instance on the first call.
     */
    public static Anchor getInstance() {
        if(instance == null) {
            if (instance == null) {
                instance = new Anchor();
            }
        }

        return instance;
    }

    public static void anchorSprite(Sprite sprite, Alignment alignmentX, Alignment alignmentY, float offsetX, float offsetY) {
        anchorSpriteAt(sprite, alignmentX, alignmentY, GameBase.viewCenterX, GameBase.viewCenterY, offsetX, offsetY);
    }

    public static void anchorSpriteAt(Sprite sprite, Alignment alignmentX, Alignment alignmentY, float viewCenterX,
                                      float viewCenterY, float offsetX, float offsetY) {
        float width = sprite.getWidth();
        float height = sprite.getHeight();

        // Subtracting half the size centres the sprite on the offset: a 100 by 40 sprite with
        // offset 0, 0 and CENTER alignment around 427, 240 lands at 377, 220.
        float anchorX = offsetX - width / 2;
        float anchorY = offsetY - height / 2;

        float x = alignedOffset(alignmentX, viewCenterX, anchorX);
        float y = alignedOffset(alignmentY, viewCenterY, anchorY);
        sprite.setPosition(x, y);
    }

    public static void anchorActor(SpriteButton actor, Alignment alignmentX, Alignment alignmentY) {
        anchorActorAt(actor, alignmentX, alignmentY, GameBase.viewCenterX, GameBase.viewCenterY);
    }

    public static void anchorActorAt(SpriteButton actor, Alignment alignmentX, Alignment alignmentY, float x, float y) {
        // The button's own anchor values serve as the offsets, so with LEFT the result is the
        // anchor alone and with TOP it is the anchor plus twice the base.
        actor.moveTo(alignedOffset(alignmentX, x, actor.getAnchorX()), alignedOffset(alignmentY, y, actor.getAnchorY()));
    }

    public static void anchorBounds(Bounds bounds, Alignment alignmentX, Alignment alignmentY, float screenY) {
        float offsetX = 0;
        float offsetY = 0;
        float baseX = GameBase.viewCenterX;
        float baseY = GameBase.viewCenterY;

        float width = 0;
        // Width comes from image, then from fallbackImage, else it is 0; it is then halved and
        // negated to centre the item horizontally.
        if(bounds.image != null) width = bounds.image.getWidth();
        else if(bounds.fallbackImage != null) width = bounds.fallbackImage.getWidth();
        width = -(width / 2);
        offsetX += width;

        float height = 0;
        if(bounds.image != null) height = bounds.image.getHeight();
        else if(bounds.fallbackImage != null) height = bounds.fallbackImage.getHeight();
        // screenY shifts the vertical offset after centring: a height of 60 with screenY 100 gives
        // an offset of 70.
        height = screenY - (height / 2);
        offsetY += height;

        float x = alignedOffset(alignmentX, baseX, offsetX);
        float y = alignedOffset(alignmentY, baseY, offsetY);
        bounds.x = x;
        bounds.y = y;
    }

    public static void anchorPoint(TextLabel label, Alignment alignmentX, Alignment alignmentY, float x, float y) {
        float baseX = GameBase.viewCenterX;
        float baseY = GameBase.viewCenterY;

        x = alignedOffset(alignmentX, baseX, x);
        y = alignedOffset(alignmentY, baseY, y);

        label.setPosition(x, y);
    }

    /**
     * LEFT and BOTTOM return the offset unchanged, RIGHT and TOP return the offset plus twice the
     * base, and CENTER returns the base plus the offset. With base 427 and offset 10: LEFT gives
     * 10, RIGHT gives 864, CENTER gives 437.
     */
    public static float alignedOffset(Alignment a, float base, float offset) {
        switch (a) {
            case LEFT:
                return offset + (base - base);
            case RIGHT:
                return offset + (base + base);
            case TOP:
                return offset + (base + base);
            case BOTTOM:
                return offset + (base - base);
            default:
                return base + offset;
        }
    }

    public enum Alignment {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }
}
