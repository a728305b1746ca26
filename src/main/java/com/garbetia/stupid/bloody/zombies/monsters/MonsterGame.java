/*
 * Starts the game: it stores the ad service in a static field, sets the Config id and preferences
 * name, creates the shared SpriteBatch, and supplies a LoadingScreen from createScreen.
 */
package com.garbetia.stupid.bloody.zombies.monsters;

import com.game.core.Config;
import com.game.core.GameApp;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdService;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdServiceImpl;
import com.garbetia.stupid.bloody.zombies.monsters.menu.LoadingScreen;

public final class MonsterGame extends GameApp {

    public static AdService adService;

    public MonsterGame() {
        this(new AdServiceImpl());
    }

    public static void configure() {
        Config.gameId = "bz";
        Config.prefsName = "StupidZombies";
    }

    public MonsterGame(AdService adService) {
        super(adService);
        // GameAssets reads this static field to build its rate panel, so it must be set before
        // GameAssets is created.
        MonsterGame.adService = adService;
        configure();
    }

    @Override
    public final void create() {
        GameBase.batch = new SpriteBatch();
        super.create();
    }

    @Override
    public final GameScreen createScreen() {
        return new LoadingScreen();
    }
}
