/*
 * Drives the libGDX application lifecycle. render, resize and dispose work on the current screen
 * and then walk every entity on the menu stack in list order. Screens change through switchScreen,
 * which disposes the outgoing screen unless the incoming one is an ActionSequence, and pushScreen
 * builds such a sequence. Input flows through one multiplexer whose first processor is the
 * GameInputHandler installed in create. The constructor publishes this instance as GameBase.game
 * so that screens and entities can reach it.
 */
package com.game.core;

import com.b.e.GameInputHandler;
import com.b.e.InputMultiplexer;
import com.game.widget.transition.ActionSequence;
import com.game.widget.transition.Transitions;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;

/**
 * Main framework class that provides screens and modals implementation.
 */
public abstract class GameApp implements ApplicationListener {
    /**
     * Used by pushScreen as the total duration of its transition, split between a delay and a
     * fade.
     */
    public float timeScale = 1;
    public final float fixedStep = 0.016f;
    /**
     * Holds fixedStep only until the first render overwrites it with the real frame time.
     */
    public float deltaTime = fixedStep;
    public boolean firstFrame = true;
    /**
     * Created lazily by getMenuStack; until then it is null and the menu-stack loops in the
     * lifecycle methods are skipped.
     */
    public EntityList menuStack;
    public SocialHandler platform;
    protected GameScreen currentScreen;
    InputMultiplexer inputHub;

    /**
     * Sets the shared static reference first, because screens and entities read GameBase.game.
     */
    public GameApp(SocialHandler host) {
        this.platform = host;
        GameBase.game = this;
    }

    /**
     * Replaces current screen with a new one.
     */
    public final void switchScreen(GameScreen nextScreen, boolean fade) {
        // a transition still draws the outgoing screen, and disposes it when it ends
        if (!(nextScreen instanceof ActionSequence)) currentScreen.dispose();
        currentScreen = nextScreen;

        // With fade set, onShow runs before onStart: it trims the input processors, lays out the
        // screen and refreshes ads.
        if (fade) {
            currentScreen.onShow();
        }

        currentScreen.onStart();
    }

    /**
     * Shows a new screen with a supported transition.
     */
    public final void pushScreen(GameScreen nextScreen) {
        // The two steps split the duration equally: with timeScale 1 the sequence waits 0.5 and
        // then fades over 0.5.
        ArrayList<Transitions.Step> steps = new ArrayList<Transitions.Step>();
        float duration = timeScale;
        steps.add(new Transitions.Delay(duration / 2));
        steps.add(new Transitions.Fade(duration / 2));

        // The outgoing screen is handed to the sequence rather than disposed, and fade is true, so
        // the sequence receives onShow and onStart.
        switchScreen(new ActionSequence(currentScreen, nextScreen, steps), true);
    }

    /**
     * Returns current screen.
     */
    public final GameScreen getScreen() {
        return currentScreen;
    }

    /**
     * Shows the given screen without making it the current one.
     */
    public static void resetScreen(GameScreen screen) {
        screen.onShow();
    }

    /**
     * Adds an input processor to the input hub.
     */
    public final void addInputProcessor(InputProcessor processor) {
        inputHub.processors.add(processor);
    }

    @Override
    public void create() {
        // The multiplexer must exist before addInputProcessor, which writes into its processors
        // array.
        inputHub = new InputMultiplexer();
        addInputProcessor(new GameInputHandler());
        Gdx.input.setInputProcessor(inputHub);
        // Back key presses are delivered to the app instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);

        // The created screen becomes current without onShow or onStart being called here.
        currentScreen = createScreen();
    }

    @Override
    public void resume() {
        GameScreen.onResume();

        if (menuStack != null) {
            EntityList list = menuStack;
            for (int i = 0; i < list.count; i++) {
                list.entities.get(i).onResume();
            }
            return;
        }
    }

    @Override
    public void render() {
        deltaTime = Gdx.graphics.getDeltaTime();

        currentScreen.update(deltaTime);
        currentScreen.draw(deltaTime);

        if (menuStack != null) {
            EntityList list = menuStack;
            float dt = deltaTime;
            // dirty is recomputed every frame and is true when at least one entity is active; it
            // alone decides whether the shared batch is opened.
            list.dirty = false;

            for (int i = 0; i < list.count; i++) {
                if (list.entities.get(i).active) {
                    list.dirty = true;
                    break;
                }
            }

            if (list.dirty) {
                GameBase.batch.begin();
            }

            // Every entity is updated and drawn, active or not, so each entity has to guard on its
            // own active flag, as MenuPanel does.
            for (int i = 0; i < list.count; i++) {
                list.entities.get(i).update(dt);
                list.entities.get(i).draw(dt);
            }

            if (list.dirty) {
                GameBase.batch.end();
            }

            return;
        }
    }

    @Override
    public void resize(int width, int height) {
        // Guards against a resize arriving before create has assigned a screen.
        if (currentScreen != null)
            currentScreen.layout();

        if (menuStack != null) {
            EntityList list = menuStack;
            for (int i = 0; i < list.count; i++) {
                list.entities.get(i).layout();
            }
            return;
        }
    }

    @Override
    public void pause() {
        GameScreen.onPause();

        if (menuStack != null) {
            EntityList list = menuStack;
            for (int i = 0; i < list.count; i++) {
                list.entities.get(i).onPause();
            }
            return;
        }
    }

    @Override
    public void dispose() {
        currentScreen.dispose();

        if (menuStack != null) {
            EntityList list = menuStack;
            for (int i = 0; i < list.count; i++) {
                list.entities.get(i).dispose();
            }
            return;
        }
    }

    public abstract GameScreen createScreen();

    /**
     * The first call creates the list; the Entity constructor relies on this to register itself.
     */
    public final EntityList getMenuStack() {
        if (menuStack == null)
            menuStack = new EntityList();
        return menuStack;
    }

    /**
     * Follows the screen's isBackEnabled, which by default mirrors showsBanner.
     */
    public final boolean isScreenActive() {
        return currentScreen.isBackEnabled();
    }

    public final void refreshAds() {
        currentScreen.refreshAds();
    }

    public final void hideAds() {
        currentScreen.hideAds();
    }
}
