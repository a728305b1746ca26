/*
 * Animates a sprite button in two modes, both driven from draw. While idle it wobbles, stretching
 * one axis and squashing the other on a repeating circular-ease cycle. While pressed it shrinks to
 * scaleFactor along one bounce curve and grows back to full size along another. The touch
 * overrides ignore their arguments and pass GameBase.tmpTouch and GameBase.pointerId to the
 * SpriteButton hit tests, then set pressDir, pressing and released to start or reverse the press
 * animation. Each draw call advances the active animation by one step, so speeds are per frame.
 */
package com.game.ui;

import com.game.core.GameBase;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public final class BounceButton extends SpriteButton
{
    private float bobScale;
    private float bobRange;
    private float bobLift;
    private float bobPhase;
    private float bobOffset;
    public float baseSpeed;
    private float pressStep;
    private float pressTime;
    private float pressEase;
    private float bobDir = 1.0f;
    private float pressDir = 1.0f;
    private boolean pressing;
    private boolean released = true;
    
    /**
     * Both tables are used twice over: the three-entry pair builds shrinkBounce, then fresh
     * five-entry arrays are assigned for growBounce; in each table the widths add up to 1
     * (0.3+0.4+0.3 and 0.2+0.15+0.15+0.25+0.25).
     */
    private static float[] bounceTimes = new float[3];
    private static float[] bounceHeights = new float[3];
    
    private static Interpolation.BounceOut shrinkBounce;
    private static Interpolation.BounceOut growBounce;
    
    static
    {
        bounceTimes[0] = 0.3f;
        bounceTimes[1] = 0.4f;
        bounceTimes[2] = 0.3f;
        bounceHeights[0] = 1.0f;
        bounceHeights[1] = 0.33f;
        bounceHeights[2] = 0.1f;
        shrinkBounce = new Interpolation.BounceOut(bounceTimes, bounceHeights);
        
        bounceTimes = new float[5];
        bounceHeights = new float[5];
        bounceTimes[0] = 0.2f;
        bounceTimes[1] = 0.15f;
        bounceTimes[2] = 0.15f;
        bounceTimes[3] = 0.25f;
        bounceTimes[4] = 0.25f;
        bounceHeights[0] = 1.0f;
        bounceHeights[1] = -0.33f;
        bounceHeights[2] = 0.3f;
        bounceHeights[3] = 0.2f;
        bounceHeights[4] = 0.1f;
        growBounce = new Interpolation.BounceOut(bounceTimes, bounceHeights);
    }
    
    @Override
    public final void draw()
    {
        if (!pressing)
        {
            // Idle wobble: stretch one axis while squashing the other.
            bobPhase += baseSpeed;
            bobOffset = Interpolation.circleOut.apply(bobPhase);
            // This adds to the current width and height rather than the base size, so the change
            // builds up while bobPhase runs from 0 to 1, and the flip of bobDir then runs it back
            // the other way.
            setSize(width + bobRange * bobOffset * bobDir, height - bobLift * bobOffset * bobDir);
            if (bobPhase > 1.0f)
            {
                bobPhase = 0.0f;
                bobDir *= -1.0f;
            }
        }
        else
        {
            pressTime += pressStep;
            if (pressDir < 0.0f)
            {
                pressEase = shrinkBounce.apply(pressTime);
                // pressDir is -1 here, so scale falls from 1 at ease 0 to scaleFactor at ease 1;
                // with scaleFactor 0.8, an ease of 0.5 gives 0.9.
                setScale(1.0f + (1.0f - scaleFactor) * pressEase * pressDir);
            }
            else
            {
                pressEase = growBounce.apply(pressTime);
                setScale(scaleFactor + (1.0f - scaleFactor) * pressEase * pressDir);
            }
            // At the end of a shrink, the grow-back starts only if the touch has already ended;
            // after a grow, pressDir is 1 and startReleaseBounce does nothing.
            if (pressTime > 1.0f)
            {
                pressTime = 0.0f;
                pressing = false;
                if (released)
                {
                    startReleaseBounce();
                }
            }
        }
        super.draw();
    }
    
    private void startReleaseBounce()
    {
        // This acts only in the shrunk state, so a release before any press or during a grow
        // changes nothing; the grow steps at baseSpeed, taking 34 frames at 0.03.
        if (pressDir == -1.0f)
        {
            pressStep = baseSpeed * 1.0f;
            pressTime = 0.0f;
            pressDir = 1.0f;
            pressing = true;
        }
    }
    
    @Override
    public final boolean press(float x, float y, int pointer)
    {
        return pressAtCursor();
    }
    
    @Override
    public final boolean pressAtCursor()
    {
        if (!super.press(GameBase.tmpTouch.x, GameBase.tmpTouch.y, GameBase.pointerId))
        {
            return false;
        }
        // A press while already shrunk still reports a hit but does not restart the animation;
        // pressTime is not reset here, and at 1.5 times baseSpeed a shrink from zero takes 23
        // frames.
        if (pressDir == 1.0f)
        {
            pressStep = baseSpeed * 1.5f;
            pressDir = -1.0f;
            pressing = true;
            released = false;
        }
        return true;
    }
    
    @Override
    public final boolean drag(float x, float y, int pointer)
    {
        return dragAtCursor();
    }
    
    @Override
    public final boolean dragAtCursor()
    {
        // Leaving the hit box counts as a release and starts the grow-back, once per touch.
        if (!super.drag(GameBase.tmpTouch.x, GameBase.tmpTouch.y, GameBase.pointerId))
        {
            if (!released)
            {
                released = true;
                startReleaseBounce();
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final boolean release(float x, float y, int pointer)
    {
        return releaseAtCursor();
    }
    
    @Override
    public final boolean releaseAtCursor()
    {
        if (!super.release(GameBase.tmpTouch.x, GameBase.tmpTouch.y, GameBase.pointerId))
        {
            return false;
        }
        released = true;
        startReleaseBounce();
        return true;
    }
    
    public BounceButton(final TextureRegion texture, final String name)
    {
        super(texture, name);
        scaleFactor = 0.8f;
        bobScale = 0.25f;
        // The width stretch follows the aspect ratio, capped at 2.5, while the height squash stays
        // at bobScale: a 200 by 50 region gives ratio 4, capped to 2.5, so bobRange is 0.625 and
        // bobLift is 0.25.
        float multiplier = getBaseWidth() / getBaseHeight();
        if (multiplier > 2.5f)
        {
            multiplier = 2.5f;
        }
        bobRange = multiplier * bobScale;
        bobLift = bobScale;
        baseSpeed = 0.03f;
        pressStep = baseSpeed * 1.3f;
        // A random start phase in [0, 1) keeps buttons made together from wobbling in step.
        bobPhase = MathUtils.random();
    }
}
