/*
 * Checks how the framework routes input and switches screens, using Panel entities and a Screen
 * that write each event they receive into one shared log. Each handler also returns whether it
 * consumed the event. setUp builds a GameApp whose first screen is s1, creates it and empties the
 * log. Each test then drives the input hub or render and compares the log's order.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.game.HeadlessGdx;
import org.junit.Before;
import org.junit.Test;

public class FrameworkTest {
    static final StringBuilder log = new StringBuilder();

    /**
     * Appends "name.event " to the log and hands back result, so a single call both records the
     * event and decides whether it is consumed.
     */
    static boolean hit(String name, String event, boolean result) {
        log.append(name).append('.').append(event).append(' ');
        return result;
    }

    static class Panel extends Entity {
        final String name;

        Panel(String name) {
            this.name = name;
        }

        public void draw(float dt) {
        }

        /**
         * A panel consumes an event only while active; an inactive one still logs it and lets it
         * pass on.
         */
        public boolean onBack() {
            return hit(name, "back", active);
        }

        public boolean onTouchDown(int pointer) {
            return hit(name, "down", active);
        }

        public boolean onTouchDragged(int pointer) {
            return hit(name, "drag", active);
        }

        public boolean onTouchUp(int pointer) {
            return hit(name, "tap", active);
        }
    }

    /**
     * A screen consumes every event it receives and also logs its draws and its disposal.
     */
    static class Screen extends GameScreen {
        final String name;

        Screen(String name) {
            this.name = name;
        }

        public void draw(float dt) {
            hit(name, "draw", true);
        }

        public void dispose() {
            hit(name, "dispose", true);
        }

        public boolean onBack() {
            return hit(name, "back", true);
        }

        public boolean onTouchDown(int pointer) {
            return hit(name, "down", true);
        }

        public boolean onTouchDragged(int pointer) {
            return hit(name, "drag", true);
        }

        public boolean onTouchUp(int pointer) {
            return hit(name, "tap", true);
        }
    }

    GameApp app;

    @Before
    public void setUp() {
        HeadlessGdx.init();
        app = new GameApp(null) {
            public GameScreen createScreen() {
                return new Screen("s1");
            }
        };
        app.create();
        // Cleared after create so that anything logged while the app started stays out of the
        // assertions.
        log.setLength(0);
    }

    @Test
    public void topmostActivePanelGetsTouchAndBackBeforeTheScreen() {
        Panel lower = new Panel("lower"), upper = new Panel("upper");
        lower.setActive(true); // moves it to the top of the stack
        app.inputHub.touchDown(0, 0, 0, 0);
        app.inputHub.keyDown(Input.Keys.BACK);
        // Only lower appears, because it is active and consumes each event, so upper and s1 never
        // receive it.
        assertEquals("lower.down lower.back ", log.toString());

        log.setLength(0);
        lower.setActive(false);
        app.inputHub.touchDown(0, 0, 0, 0);
        app.inputHub.touchDragged(0, 0, 0);
        app.inputHub.touchUp(0, 0, 0, 0);
        // ESCAPE reaches the back handlers just as BACK does.
        app.inputHub.keyDown(Input.Keys.ESCAPE);
        // With no panel active, each event passes through every panel and ends at the screen.
        // Lower still comes before upper after being deactivated.
        assertEquals("lower.down upper.down s1.down lower.drag upper.drag s1.drag "
                + "lower.tap upper.tap s1.tap lower.back upper.back s1.back ", log.toString());
    }

    @Test
    public void pushedScreenFadesInAndTheOldOneIsDisposedOnlyAfterItsLastDraw() {
        // The fade draws through the shared batch, which is created once and then reused by later
        // tests.
        if (GameBase.batch == null) GameBase.batch = new SpriteBatch();
        Screen next = new Screen("s2");
        app.pushScreen(next);
        // 70 frames at 1/60 s are about 1.17 s, long enough for the transition to complete and s2
        // to become current.
        for (int i = 0; i < 70; i++) app.render();
        assertSame(next, app.getScreen());
        String events = log.toString();
        // Fails if s1 was drawn after its disposal, and also if it was never disposed, because
        // indexOf then returns -1.
        assertTrue(events, events.indexOf("s1.dispose") > events.lastIndexOf("s1.draw"));
    }
}
