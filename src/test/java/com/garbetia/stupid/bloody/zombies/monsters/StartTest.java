package com.garbetia.stupid.bloody.zombies.monsters;

import static org.junit.Assert.assertNotNull;

import com.garbetia.stupid.bloody.zombies.monsters.menu.MainMenuScreen;
import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughTheLoadingScreenToTheMainMenu() throws Exception {
        GameRunner.start();
        assertNotNull(GameAssets.instance);
        GameRunner.runUntil(MainMenuScreen.class, 1);
    }
}
