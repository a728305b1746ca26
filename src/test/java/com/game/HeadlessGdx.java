/*
 * Builds one shared headless libGDX backend for all tests and makes Gdx.graphics, Gdx.input and
 * Gdx.gl usable without a window or GPU. init creates the application, graphics and Pointer input
 * only on the first call, because the null check on app gates that setup. The GL20 proxy is
 * installed again on every call. Tests never get a render from the backend itself: they call
 * render on their own game objects. They feed events to whatever processor the game stored in
 * Pointer.
 */
package com.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test support: a headless libGDX application with an 854x480 screen, a fixed 1/60 s frame, an input that keeps its
 * processor (tests send events to Gdx.input.getInputProcessor()) and reports a pointer, and a GL20 double that reports shaders compiled
 * and linked.
 */
public final class HeadlessGdx {
    /** Where the tests keep their preferences, below the user's home: not the desktop game's progress. */
    public static final String PREFERENCES = ".prefs/tests/";
    /**
     * Null until the first init; its presence is what makes later init calls skip the one-time
     * setup.
     */
    private static HeadlessApplication app;
    /** The backend's input: keeps its processor and reports the pointer and event time tests set. */
    public static Pointer input;

    private HeadlessGdx() {
    }

    public static synchronized void init() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative interval turns off rendering by the backend's own loop, so frames run
            // only when a test calls render.
            config.renderInterval = -1;
            config.preferencesDirectory = PREFERENCES;
            // An empty listener: the application exists only to set up Gdx.app, Gdx.files and
            // preferences for the game objects the tests build.
            app = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // Assigned after the application is constructed, because the constructor installs its
            // own graphics and input, which would otherwise replace these.
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return 854;
                }

                @Override
                public int getHeight() {
                    return 480;
                }

                @Override
                public float getDeltaTime() {
                    // A fixed step makes frame counts equal to time: 60 frames are 1 s, so 190
                    // frames are about 3.17 s.
                    return 1 / 60f;
                }
            };
            // The same object sits in both places, so tests move the pointer through
            // HeadlessGdx.input while the game reads it from Gdx.input.
            Gdx.input = input = new Pointer();
        }
        // Outside the null check, so each init installs a fresh GL proxy; the handler keeps no
        // state between calls.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // These getters write their answer into the last argument when it is an
                    // IntBuffer, with the queried parameter just before it.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv"))
                            && args[args.length - 1] instanceof IntBuffer) {
                        int pname = (Integer) args[args.length - 2];
                        // Compile and link status answer 1, so shader programs are accepted. The
                        // maximum texture size answers 4096, and any other query gets 0.
                        boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) args[args.length - 1]).put(0, status ? 1 : pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                        return null;
                    }
                    Class<?> type = method.getReturnType();
                    // Create and Gen calls return 1, a nonzero handle that callers treat as a
                    // created object; every other int result is 0.
                    if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    // Void methods and any other object return type get null.
                    return null;
                });
    }

    public static final class Pointer extends MockInput {
        /**
         * Holds whatever processor the game installs, which is where tests deliver their touch and
         * key events.
         */
        private InputProcessor processor;
        /**
         * Returned for every pointer index; no multitouch is modelled.
         */
        public int x, y;
        /**
         * The event time in nanoseconds; callers advance it, for example GameRunner.moveTo adds
         * seconds * 1e9.
         */
        public long time;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }

        @Override
        public int getX(int pointer) {
            return x;
        }

        @Override
        public int getY(int pointer) {
            return y;
        }

        @Override
        public long getCurrentEventTime() {
            return time;
        }
    }
}
