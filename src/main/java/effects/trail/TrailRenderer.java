package effects.trail;

import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Draws trails as triangle strips with its own shader. Called between a batch's flush and its next draw: after each
 * strip the shader program that was in use before {@link #prepare()} is in use again.
 */
public class TrailRenderer {
    /**
     * 64 vertices with colours and one set of texture coordinates; 16 points make 32 vertices,
     * which fits.
     */
    private final ImmediateModeRenderer20 renderer = new ImmediateModeRenderer20(64, false, true, 1);
    private final Matrix4 projection = new Matrix4();
    /**
     * Only the first int is used: the program id saved by prepare.
     */
    private final IntBuffer program = BufferUtils.newIntBuffer(16);

    public void setProjection(Matrix4 projection) {
        this.projection.set(projection);
    }

    public void prepare() {
        // Saves the program in use so that draw can put it back after each strip.
        Gdx.gl.glGetIntegerv(GL20.GL_CURRENT_PROGRAM, program);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    void draw(Texture texture, FloatArray points, float width) {
        int count = points.size / 2;
        // A single point can't make a strip, so nothing is drawn.
        if (count < 2) {
            return;
        }
        texture.bind();
        renderer.begin(projection, GL20.GL_TRIANGLE_STRIP);
        for (int i = 0; i < count; i++) {
            // the strip runs across the direction between the neighbouring points
            int from = Math.max(i - 1, 0), to = Math.min(i + 1, count - 1);
            float dx = points.get(to * 2) - points.get(from * 2);
            float dy = points.get(to * 2 + 1) - points.get(from * 2 + 1);
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // Repeated points give a zero length; using 1 keeps the offset at 0 instead of NaN.
            if (length == 0) {
                length = 1;
            }
            // Half the width on each side, square to the direction: direction (2, 0) with width 10
            // gives (0, 5).
            float nx = -dy / length * width / 2, ny = dx / length * width / 2;
            float x = points.get(i * 2), y = points.get(i * 2 + 1);
            // transparent at the tail, opaque at the head
            float alpha = (float) i / (count - 1);
            renderer.color(1, 1, 1, alpha);
            renderer.texCoord(alpha, 0);
            renderer.vertex(x + nx, y + ny, 0);
            renderer.color(1, 1, 1, alpha);
            renderer.texCoord(alpha, 1);
            renderer.vertex(x - nx, y - ny, 0);
        }
        renderer.end();
        // Puts back the program saved by prepare.
        Gdx.gl.glUseProgram(program.get(0));
    }
}
