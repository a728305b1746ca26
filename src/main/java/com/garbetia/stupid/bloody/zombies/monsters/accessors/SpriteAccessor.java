/*
 * Maps tween type ids onto a libGDX Sprite's corner position, centre position, scale, rotation,
 * alpha and RGB tint so the tween engine can animate them. getValues fills the start values and
 * returns how many slots it used. setValues writes the interpolated values back in the same slot
 * order. The two colour types each change only their own channels, so an opacity tween and a tint
 * tween can run on one sprite.
 */
package com.garbetia.stupid.bloody.zombies.monsters.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor {

    public static final int POS_XY = 1;
    public static final int CPOS_XY = 2;
    public static final int SCALE_XY = 3;
    public static final int ROTATION = 4;
    public static final int OPACITY = 5;
    public static final int TINT = 6;
    
    @Override
    public final int getValues(Object target, int tweenType, float[] returnValues) {
    	Sprite sprite = (Sprite)target;
    	switch(tweenType) {
            case POS_XY:
                returnValues[0] = sprite.getX();
                returnValues[1] = sprite.getY();
                return 2;
            case CPOS_XY:
                // The centre is the corner plus half the size: x 100 with width 64 gives 132.
                returnValues[0] = sprite.getX() + sprite.getWidth() / 2F;
                returnValues[1] = sprite.getY() + sprite.getHeight() / 2F;
                return 2;
            case SCALE_XY:
                returnValues[0] = sprite.getScaleX();
                returnValues[1] = sprite.getScaleY();
                return 2;
            case ROTATION:
                returnValues[0] = sprite.getRotation();
                return 1;
            case OPACITY:
                returnValues[0] = sprite.getColor().a;
                return 1;
            case TINT:
                returnValues[0] = sprite.getColor().r;
                returnValues[1] = sprite.getColor().g;
                returnValues[2] = sprite.getColor().b;
                return 3;
            default:
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Object target, int tweenType, float[] newValues) {
    	Sprite sprite = (Sprite)target;
    	switch(tweenType) {
            case POS_XY:
                sprite.setPosition(newValues[0], newValues[1]);
                break;
            case CPOS_XY:
                // This inverts CPOS_XY: a centre of 200 with width 64 puts the corner at 168.
                sprite.setPosition(newValues[0] - sprite.getWidth() / 2F, newValues[1] - sprite.getHeight() / 2F);
                break;
            case SCALE_XY:
                sprite.setScale(newValues[0], newValues[1]);
                break;
            case ROTATION:
                sprite.setRotation(newValues[0]);
                break;
            case OPACITY:
                // Alpha changes while r, g and b are kept; setColor is then called so the sprite
                // takes the modified colour.
                Color c = sprite.getColor();
                c.set(c.r, c.g, c.b, newValues[0]);
                sprite.setColor(c);
                break;
            case TINT:
                Color tint = sprite.getColor();
                // The tint keeps the current alpha, so it does not undo a running opacity tween.
                tint.set(newValues[0], newValues[1], newValues[2], tint.a);
                sprite.setColor(tint);
                break;
            default:
                assert false;
                break;
        }
    }
}
