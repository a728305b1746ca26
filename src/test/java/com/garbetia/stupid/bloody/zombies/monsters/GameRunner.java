package com.garbetia.stupid.bloody.zombies.monsters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.game.HeadlessGdx;
import com.game.core.Config;
import com.game.core.GameScreen;
import com.garbetia.stupid.bloody.zombies.monsters.menu.MainMenuScreen;
import com.sollarel.ads.AssetProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Test support: the real MonsterGame on the headless backend, driven frame by frame and through its input handler. */
public final class GameRunner {
    public static MonsterGame game;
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
            adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            adServer.createContext("/", exchange -> {
                Path file = Paths.get("stubs/adserver", exchange.getRequestURI().getPath());
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            adServer.start();
        }
        AssetProvider.baseUrl = "http://127.0.0.1:" + adServer.getAddress().getPort() + "/";
        game = new MonsterGame();
        Gdx.app.getPreferences(Config.prefsName).clear();
        Gdx.app.getPreferences(Config.prefsName).flush();
        game.create();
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

    /** A press and release at a point of the 854x480 screen (y down, as the backend reports it). */
    public static void tap(float x, float y) {
        input().touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
        game.render();
        input().touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
        game.render();
    }

    public static void back() {
        input().keyDown(Input.Keys.BACK);
        game.render();
    }
}
