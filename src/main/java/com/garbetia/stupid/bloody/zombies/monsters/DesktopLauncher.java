package com.garbetia.stupid.bloody.zombies.monsters;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.sollarel.ads.AssetProvider;

/** Desktop start. The system property "adserver" points the ads at a server (e.g. the stand-in in stubs/adserver). */
public final class DesktopLauncher {

    public static void main(String[] args) {
        // Set before the game is created, so every ad URL built from baseUrl uses it; without the
        // property the default stays.
        AssetProvider.baseUrl = System.getProperty("adserver", AssetProvider.baseUrl);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Stupid Bloody Zombies");
        config.setWindowedMode(854, 480);
        new Lwjgl3Application(new MonsterGame(), config);
    }
}
