/*
 * Routes libGDX input events to the game's menu stack and then to the current screen. Back and
 * touch events go to menus from the top of the stack down, and the first one that consumes the
 * event ends the dispatch. Key, scroll and mouse-move events reach every menu from the bottom up,
 * and then the static GameScreen handlers. Before a touch is dispatched, each touch handler writes
 * the pointer and its world position into the shared statics Entity.pointerId and tmpTouch. The F
 * key cycles the window layout while game.firstFrame is set.
 */
package com.b.e;

import static com.game.core.Entity.tmpTouch;
import static com.game.core.GameScreen.baseViewport;
import static com.game.core.GameScreen.game;

import com.game.core.Entity;
import com.game.core.GameApp;
import com.game.core.GameScreen;
import com.game.core.EntityList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public final class GameInputHandler implements InputProcessor {

    /**
     * Window layouts that the F key cycles through in declaration order; the ordinal arithmetic in
     * keyDown relies on this order.
     */
    public enum DisplayMode {
        FULLSCREEN, DM133, DM15, DM177
    }

    /**
     * Starts at the last constant, so the first F press wraps to FULLSCREEN: (3 + 1) % 4 = 0.
     */
    private DisplayMode displayMode = DisplayMode.DM177;
    /**
     * Read once, when the handler is created; the windowed sizes chosen below keep this
     * orientation even after later resizes.
     */
    private boolean portrait = Gdx.graphics.getWidth() < Gdx.graphics.getHeight();

    @Override
    public final boolean keyDown(final int keycode) {
        boolean result = false;
        switch (keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                if (game.menuStack != null) {
                    final EntityList stack = game.menuStack;
                    // the topmost menu gets the key first
                    for (int i = stack.count - 1; i >= 0; i--) {
                        // The first menu that consumes back stops the search, and the screen then
                        // never sees the key.
                        if (stack.entities.get(i).onBack()) return true;
                    }
                }
                // Reached only when no menu consumed the key; the screen's answer becomes the
                // return value.
                result = game.getScreen().onBack();
                break;

            default:

                // cycles through the display modes
                if (keycode == Input.Keys.F && game.firstFrame) {
                    final int ordinal = (displayMode.ordinal() + 1) % DisplayMode.values().length;
                    displayMode = DisplayMode.values()[ordinal];
                    // Portrait sizes always have a height of 700 and landscape sizes a height of
                    // 480; only the width changes between modes.
                    switch (displayMode) {
                        case FULLSCREEN:
                            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
                            break;
                        case DM133:
                            if (portrait) Gdx.graphics.setWindowedMode(525, 700);
                            else Gdx.graphics.setWindowedMode(640, 480);
                            break;
                        case DM15:
                            if (portrait) Gdx.graphics.setWindowedMode(466, 700);
                            else Gdx.graphics.setWindowedMode(720, 480);
                            break;
                        case DM177:
                            if (portrait) Gdx.graphics.setWindowedMode(395, 700);
                            else Gdx.graphics.setWindowedMode(854, 480);
                            break;
                    }
                    // The F press is consumed here, so neither the menus nor the screen see it.
                    result = true;
                    break;
                }

                // Other keys reach every menu from bottom to top with no early exit, then the
                // static screen handler; result stays false, so an InputMultiplexer holding this
                // handler still offers the key to later processors.
                if (game.menuStack != null) {
                    final EntityList stack = game.menuStack;
                    for (int i = 0; i < stack.count; i++) stack.entities.get(i).onKeyDown();
                }
                GameScreen.onKeyDown();
        }
        return result;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        final GameApp g = game;

        // Set before dispatch so that handlers can read which pointer fired, and where, from
        // shared statics instead of arguments.
        Entity.pointerId = pointer;
        // Coordinates are read from Gdx.input for this pointer and converted into baseViewport
        // world units in tmpTouch.
        baseViewport.unproject(tmpTouch.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));

        if (g.menuStack != null) {
            final EntityList stack = g.menuStack;
            // Topmost first; the first menu that claims the touch hides it from the menus below
            // and from the screen.
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.entities.get(i).onTouchDown(pointer)) return true;
            }
        }
        return g.getScreen().onTouchDown(pointer);
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        final GameApp g = game;

        // Same shared-state setup as touchDown, so menu and screen handlers see the release
        // position in world units.
        Entity.pointerId = pointer;
        baseViewport.unproject(tmpTouch.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));

        if (g.menuStack != null) {
            final EntityList stack = g.menuStack;
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.entities.get(i).onTouchUp(pointer)) return true;
            }
        }
        return g.getScreen().onTouchUp(pointer);
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        final GameApp g = game;

        // Refreshed on every drag event, so tmpTouch always holds the latest world position of
        // this pointer.
        Entity.pointerId = pointer;
        baseViewport.unproject(tmpTouch.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));

        if (g.menuStack != null) {
            final EntityList stack = g.menuStack;
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.entities.get(i).onTouchDragged(pointer)) return true;
            }
        }
        return g.getScreen().onTouchDragged(pointer);
    }

    @Override
    public final boolean keyUp(final int keycode) {
        // Every menu is notified whatever it does with the event; only the static screen handler
        // decides the return value.
        if (game.menuStack != null) {
            final EntityList stack = game.menuStack;
            for (int i = 0; i < stack.count; i++) stack.entities.get(i).onKeyUp();
        }
        return GameScreen.onKeyUp();
    }

    @Override
    public final boolean keyTyped(final char character) {
        if (game.menuStack != null) {
            final EntityList stack = game.menuStack;
            for (int i = 0; i < stack.count; i++) stack.entities.get(i).onKeyTyped();
        }
        return GameScreen.onKeyTyped();
    }

    @Override
    public final boolean scrolled(final float amountX, final float amountY) {
        // The scroll amounts are not passed on; menus and the screen are only told that a scroll
        // happened.
        if (game.menuStack != null) {
            final EntityList stack = game.menuStack;
            for (int i = 0; i < stack.count; i++) stack.entities.get(i).onScrolled();
        }
        return GameScreen.onScrolled();
    }

    @Override
    public final boolean mouseMoved(final int x, final int y) {
        if (game.menuStack != null) {
            final EntityList stack = game.menuStack;
            for (int i = 0; i < stack.count; i++) stack.entities.get(i).onMouseMoved();
        }
        return GameScreen.onMouseMoved();
    }
}
