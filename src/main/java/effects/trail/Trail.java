package effects.trail;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;

/**
 * A ribbon behind a moving object: the last positions it passed, drawn as a textured strip that fades out towards
 * its tail.
 */
public class Trail {
    /** Width of the strip in world units (set by GameAssets). */
    public static float width;

    /**
     * At most 16 positions are kept, which is 32 floats.
     */
    private static final int length = 16;

    /** The recorded positions as x, y pairs, oldest first. */
    public final FloatArray points = new FloatArray();
    public final Emitter emitter = new Emitter();
    private final Texture texture;

    public Trail(Texture texture) {
        this.texture = texture;
    }

    public void start() {
        emitter.recording = true;
    }

    public void draw(TrailRenderer renderer) {
        renderer.draw(texture, points, width);
    }

    /** Records the positions of the object the trail follows. */
    public class Emitter {
        boolean recording;

        public void follow(float x, float y) {
            // Positions are ignored before start and after stop.
            if (!recording) {
                return;
            }
            points.add(x, y);
            // The oldest pair is removed from the front, two floats at a time, so x and y stay
            // paired.
            while (points.size > length * 2) {
                points.removeIndex(0);
                points.removeIndex(0);
            }
        }

        public void stop() {
            recording = false;
        }

        /** Starts a new trail at (x, y), e.g. after the object was moved at once. */
        public void restart(float x, float y) {
            // The old points are cleared so the strip does not join the old position to the new
            // one.
            points.clear();
            recording = true;
            follow(x, y);
        }
    }
}
