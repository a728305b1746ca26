/*
 * Offers each input event to a list of processors in order until one of them reports that it
 * handled the event. Every InputProcessor method follows the same loop and passes its arguments on
 * unchanged.
 */
package com.b.e;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

public final class InputMultiplexer implements InputProcessor {
    /**
     * Public and mutable: list order is priority order, and 4 is only the starting capacity, which
     * grows as processors are added.
     */
    public Array<InputProcessor> processors = new Array<InputProcessor>(4);

    @Override
    public final boolean keyDown(int keycode) {
        // Stops at the first processor that returns true; with an empty list, every method returns
        // false.
        for (int i = 0; i < processors.size; i++) if (processors.get(i).keyDown(keycode)) return true;
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).keyUp(keycode)) return true;
        return false;
    }

    @Override
    public final boolean keyTyped(char character) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).keyTyped(character)) return true;
        return false;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen coordinates pass through raw, so each processor must do its own unprojection.
        for (int i = 0; i < processors.size; i++) if (processors.get(i).touchDown(screenX, screenY, pointer, button)) return true;
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).touchUp(screenX, screenY, pointer, button)) return true;
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).touchDragged(screenX, screenY, pointer)) return true;
        return false;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).mouseMoved(screenX, screenY)) return true;
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        for (int i = 0; i < processors.size; i++) if (processors.get(i).scrolled(amountX, amountY)) return true;
        return false;
    }
}
