package com.base.graphics.animation;

import com.badlogic.gdx.Gdx;

/**
 * A frame animation with its own clock. The clock advances by the frame time at most once per rendered frame, so a
 * shared animation drawn several times a frame keeps its speed; copies start again at time 0.
 */
public class SpriteAnimation<T> {
    public static final int LOOP = 0;
    public static final int ONCE = 1;

    private final T[] frames;
    private float frameDuration;
    private float time;
    /**
     * -1 matches no frame id, so the first call always advances the clock.
     */
    private long lastFrameId = -1;
    private boolean finished;

    @SafeVarargs
    public SpriteAnimation(float frameDuration, T... frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
    }

    /**
     * The copy shares the source's frames array and frame duration but starts with its own clock
     * at time 0 and not finished.
     */
    public SpriteAnimation(SpriteAnimation<T> source) {
        this(source.frameDuration, source.frames);
    }

    /** The current frame: mode LOOP repeats the frames, mode ONCE stops on the last frame and then is finished. */
    public T getFrame(int mode) {
        long frameId = Gdx.graphics.getFrameId();
        // Only the first call in a rendered frame adds the delta; later calls in that frame read
        // the same time.
        if (frameId != lastFrameId) {
            lastFrameId = frameId;
            time += Gdx.graphics.getDeltaTime();
        }
        // With frameDuration 1 and time 2.5 the index is 2.
        int index = (int) (time / frameDuration);
        if (mode == LOOP) {
            return frames[index % frames.length];
        }
        // With 3 frames of 1 each, time 3.0 gives index 3, which sets finished and stays on frame
        // 2.
        if (index >= frames.length) {
            finished = true;
            index = frames.length - 1;
        }
        return frames[index];
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }
}
