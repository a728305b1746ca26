/*
 * Tests SpriteAnimation with Gdx.graphics replaced by a proxy whose frame id the test controls and
 * whose delta time is always 0.5, so each new frame adds half a frame duration.
 */
package com.base.graphics.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SpriteAnimationTest {
    private Graphics saved;
    private long frameId;

    @Before
    public void setUp() {
        saved = Gdx.graphics;
        // every rendered frame lasts half a frame duration
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> method.getName().equals("getFrameId") ? (Object) frameId
                        : method.getName().equals("getDeltaTime") ? 0.5f : null);
    }

    @After
    public void tearDown() {
        // Restores the real Gdx.graphics so that later tests are unaffected.
        Gdx.graphics = saved;
    }

    private String frames(SpriteAnimation<String> animation, int mode, int count) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each call gets a new frame id, so each call advances the clock.
            frameId++;
            shown.append(animation.getFrame(mode));
        }
        return shown.toString();
    }

    @Test
    public void loopRepeatsFramesAndAdvancesOncePerRenderedFrame() {
        SpriteAnimation<String> animation = new SpriteAnimation<>(1f, "a", "b", "c");
        // Times 0.5 to 4.0 give indices 0, 1, 1, 2, 2, 3, 3, 4, each taken modulo 3.
        assertEquals("abbccaab", frames(animation, SpriteAnimation.LOOP, 8));
        // a second caller in the same frame (a shared animation) sees the same frame
        assertEquals("b", animation.getFrame(SpriteAnimation.LOOP));
        assertEquals("b", animation.getFrame(SpriteAnimation.LOOP));
        assertFalse(animation.isFinished());
    }

    @Test
    public void onceStopsOnTheLastFrame() {
        SpriteAnimation<String> source = new SpriteAnimation<>(1f, "a", "b", "c");
        SpriteAnimation<String> animation = new SpriteAnimation<>(source);
        // Times 0.5 to 2.5 reach index 2 at most, which is the last frame, so the animation is not
        // yet finished.
        assertEquals("abbcc", frames(animation, SpriteAnimation.ONCE, 5));
        assertFalse(animation.isFinished());
        // At time 3.0 the index reaches 3, past the last frame, so c stays and finished is set.
        assertEquals("ccc", frames(animation, SpriteAnimation.ONCE, 3));
        assertTrue(animation.isFinished());
    }
}
