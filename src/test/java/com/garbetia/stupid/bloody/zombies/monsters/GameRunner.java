package com.garbetia.stupid.bloody.zombies.monsters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.HeadlessGdx;
import com.game.core.Config;
import com.game.core.GameScreen;
import com.garbetia.stupid.bloody.zombies.monsters.menu.MainMenuScreen;
import com.sollarel.ads.AssetProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: the real MonsterGame on the headless backend, driven frame by frame and through its input handler. */
public final class GameRunner {
    /**
     * Set by start(); the helpers below drive this instance.
     */
    public static MonsterGame game;
    /** The URIs the game opened through Gdx.net (store pages, facebook): recorded, not opened. */
    public static final List<String> openedUris = new ArrayList<String>();
    /** The paths the game asked the ad server for since the last start. */
    public static final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer adServer;

    private GameRunner() {
    }

    /**
     * Starts the game with fresh progress, its ads served from stubs/adserver on 127.0.0.1, and runs frames until the
     * main menu is the current screen.
     */
    public static MonsterGame start() throws IOException {
        HeadlessGdx.init();
        if (adServer == null) {
            // Port 0 binds any free port. The server is made once per JVM and reused by later
            // starts.
            adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            adServer.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                adRequests.add(path);
                Path file = Paths.get("stubs/adserver", path);
                // A missing file and an empty file both give an empty body, and so a 404.
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
                // A length of -1 sends no body at all, which is what the 404 needs.
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            adServer.start();
        }
        // The URL is set on every start, so the game's ad provider always points here.
        AssetProvider.baseUrl = "http://127.0.0.1:" + adServer.getAddress().getPort() + "/";
        // Wrapped only once, so later starts don't stack one proxy on another.
        if (!(Gdx.net instanceof Proxy)) {
            Net net = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                    (proxy, method, args) -> method.getName().equals("openURI") ? openedUris.add((String) args[0])
                            : method.invoke(net, args));
        }
        openedUris.clear();
        adRequests.clear();
        game = new MonsterGame();
        // Cleared and flushed before create(), so the game starts from no saved progress.
        Gdx.app.getPreferences(Config.prefsName).clear();
        Gdx.app.getPreferences(Config.prefsName).flush();
        game.create();
        // The same 854x480 that the headless graphics report.
        game.resize(854, 480);
        runUntil(MainMenuScreen.class, 600);
        return game;
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** Runs frames (1 ms apart, so the asset loader's threads get on) until the screen is of the given type. */
    public static <T extends GameScreen> T runUntil(Class<T> type, int maxFrames) {
        // The screen is checked before each frame, so a screen that is already current returns
        // with no frame run (maxFrames 1 is enough then).
        for (int i = 0; i < maxFrames; i++) {
            if (type.isInstance(game.getScreen())) {
                return type.cast(game.getScreen());
            }
            game.render();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " after " + maxFrames + " frames, on "
                + game.getScreen().getClass().getSimpleName());
    }

    /** The game's input hub, as the backend delivers events to it. */
    public static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** Runs frames, delivering what the ad server sent (the backend's posted runnables), until the condition holds. */
    public static void runAdsUntil(BooleanSupplier condition, int maxFrames) {
        // Runs the runnables posted through Gdx.app on this thread first, so what they deliver is
        // seen by the same frame.
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            frames(1);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again, because the loop also ends when maxFrames runs out.
        if (!condition.getAsBoolean()) throw new AssertionError("ads not delivered after " + maxFrames + " frames");
    }

    /** A press and release at a point of the 854x480 screen (y down, as the backend reports it). */
    public static void tap(float x, float y) {
        // With zero steps there is no move: a press frame and a release frame at the same point.
        drag(x, y, x, y, 0, 0);
    }

    /** A press at (x0, y0), moves to (x1, y1) in the given number of steps over the given seconds, a release there. */
    public static void drag(float x0, float y0, float x1, float y1, int steps, float seconds) {
        // The pointer is placed, and the clock moved 0.05 s, before the press is delivered.
        moveTo(x0, y0, 0.05f);
        input().touchDown((int) x0, (int) y0, 0, Input.Buttons.LEFT);
        game.render();
        for (int i = 1; i <= steps; i++) {
            // Step i of n lies i/n of the way. A drag from (400, 420) to (400, 421) in 1 step over
            // 0.1 s is a single move to (400, 421) 0.1 s later; with 0 steps the loop doesn't run,
            // so nothing is divided by zero.
            moveTo(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, seconds / steps);
            // Passes the truncated int position that moveTo stored.
            input().touchDragged(HeadlessGdx.input.x, HeadlessGdx.input.y, 0);
            game.render();
        }
        input().touchUp(HeadlessGdx.input.x, HeadlessGdx.input.y, 0, Input.Buttons.LEFT);
        game.render();
    }

    /** Where the pointer is, as the game reads it from Gdx.input, and when. */
    private static void moveTo(float x, float y, float seconds) {
        HeadlessGdx.input.x = (int) x;
        HeadlessGdx.input.y = (int) y;
        // 0.05 s adds 50,000,000 ns.
        HeadlessGdx.input.time += (long) (seconds * 1e9);
    }

    public static void back() {
        key(Input.Keys.BACK);
    }

    /**
     * Only keyDown is sent, followed by one frame.
     */
    public static void key(int keycode) {
        input().keyDown(keycode);
        game.render();
    }
}
