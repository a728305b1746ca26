package com.engine.input;

import com.badlogic.gdx.input.GestureDetector;

/**
 * A gesture listener that creates its own detector.
 */
public class GestureHandler extends GestureDetector.GestureAdapter {
    private GestureDetector detector;

    /**
     * The detector is made on first use, and every later call returns that same one.
     */
    public GestureDetector getGestureDetector() {
        if (detector == null) detector = new GestureDetector(this);
        return detector;
    }
}
