package com.game.widget.transition;

/**
 * Steps of a screen transition.
 */
public final class Transitions {

    /**
     * The class only holds the step types and has no instances.
     */
    private Transitions() {
    }

    public abstract static class Step {
        /**
         * Same time unit as the dt passed to ActionSequence.update; a step ends once that much
         * time has passed.
         */
        public final float duration;

        Step(float duration) {
            this.duration = duration;
        }
    }

    /**
     * Keeps showing the old screen.
     */
    public static final class Delay extends Step {
        public Delay(float duration) {
            super(duration);
        }
    }

    /**
     * Shows the new screen fading in from black.
     */
    public static final class Fade extends Step {
        public Fade(float duration) {
            super(duration);
        }
    }
}
