/*
 * Runs as a screen of its own while a transition plays. update moves through the steps by elapsed
 * time and hands over to the target screen after the last one. draw shows the old screen during
 * Delay steps and otherwise the new screen under a fading black cover.
 */
package com.game.widget.transition;

import com.game.core.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

/**
 * Plays the steps of a transition from one screen to another, then makes the new screen current.
 */
public final class ActionSequence extends GameScreen {
    private final GameScreen from;
    private final GameScreen to;
    private final ArrayList<Transitions.Step> steps;
    private int index;
    private float time;
    private ShapeRenderer shapes;

    public ActionSequence(GameScreen from, GameScreen to, ArrayList<Transitions.Step> steps) {
        this.from = from;
        this.to = to;
        this.steps = steps;
    }

    @Override
    public void update(float dt) {
        time += dt;
        // Leftover time carries into the next step, so a long frame can finish several steps: with
        // Delay 0.5 then Fade 1.0 and dt 0.6, the Delay ends and the Fade starts at time 0.1.
        while (index < steps.size() && time >= steps.get(index).duration) {
            time -= steps.get(index).duration;
            index++;
        }
        if (index >= steps.size()) {
            game.switchScreen(to, true);
        }
    }

    @Override
    public void draw(float dt) {
        Transitions.Step step = steps.get(index);

        if (step instanceof Transitions.Delay) {
            from.draw(dt);
        } else {
            to.draw(dt);

            if (shapes == null) shapes = new ShapeRenderer();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapes.setProjectionMatrix(baseViewport.combined);
            shapes.begin(ShapeRenderer.ShapeType.Filled);
            // The cover's alpha falls from 1 to 0 over the step, e.g. 0.25 seconds into a 0.5 fade
            // gives 0.5; blending is enabled only for this rectangle.
            shapes.setColor(0, 0, 0, 1 - Math.min(time / step.duration, 1));
            shapes.rect(0, 0, baseViewport.viewWidth, baseViewport.viewHeight);
            shapes.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    @Override
    public void onLayout() {
        to.layout();
    }

    @Override
    public boolean showsBanner() {
        return false;
    }

    @Override
    public void dispose() {
        // Only the old screen and the renderer are disposed here, because the target is the screen
        // that was switched to.
        if (shapes != null) shapes.dispose();
        from.dispose();
    }
}
