/*
 * Point-in-rectangle test with inclusive edges, so a point lying exactly on a border counts as
 * inside.
 */
package com.game.core;

import com.badlogic.gdx.math.Rectangle;

public final class RectUtil {
    public static boolean containsPoint(Rectangle rect, float touchX, float touchY) {
        return rect.x <= touchX
                && rect.x + rect.width >= touchX
                && rect.y <= touchY
                && rect.y + rect.height >= touchY;
    }
}
