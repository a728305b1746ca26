/*
 * Lets the tween engine read and write a SpriteButton's position, rotation angle and uniform
 * scale. The engine calls getValues to capture the start values and calls setValues on each step
 * with the interpolated ones. Both methods switch on the same tween type ids, so each type's slot
 * layout must match in the two.
 */
package com.garbetia.stupid.bloody.zombies.monsters.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.game.ui.SpriteButton;

public class ActorAccessor implements TweenAccessor {

    public static final int POS_XY = 1;
    public static final int ROTATION = 2;
    public static final int SCALE = 3;

    @Override
    public final int getValues(Object target, int tweenType, float[] returnValues) {
        SpriteButton sprite = (SpriteButton)target;
        switch(tweenType) {
            case POS_XY:
                returnValues[0] = sprite.getX();
                returnValues[1] = sprite.getY();
                // The return value tells the engine how many slots were filled: two here, x then
                // y.
                return 2;
            case ROTATION:
                returnValues[0] = sprite.getAngle();
                return 1;
            case SCALE:
                returnValues[0] = sprite.getScale();
                return 1;
            default:
                // An unknown type fails here only when assertions are enabled; otherwise the
                // engine gets -1.
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Object target, int tweenType, float[] newValues) {
        SpriteButton sprite = (SpriteButton)target;
        switch(tweenType) {
            case POS_XY:
                sprite.moveTo(newValues[0], newValues[1]);
                break;
            case ROTATION:
                sprite.setAngle(newValues[0]);
                break;
            case SCALE:
                sprite.setScale(newValues[0]);
                break;
            default:
                assert false;
                break;
        }
    }
}
