/*
 * Starts the real game to its main menu, checks that each mode has a background, and waits until
 * the ad server has been asked for the links file of every ad type.
 */
package com.garbetia.stupid.bloody.zombies.monsters;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.sollarel.ads.AdListener2;
import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughTheLoadingScreenToTheMainMenuAndAsksForEverySlotsLinks() throws Exception {
        GameRunner.start(); // fails unless the loading screen hands on to the main menu
        for (Sprite background : GameAssets.instance.modeBgs) {
            assertNotNull("a background for each mode", background);
        }
        for (AdListener2.AdType type : AdListener2.AdType.values()) {
            // The path is built from the enum constant's text and compared with the paths the
            // runner's server recorded.
            String links = "/links" + type + ".txt";
            // Up to 2000 frames per type, each delivering posted runnables, before the test fails.
            GameRunner.runAdsUntil(() -> GameRunner.adRequests.contains(links), 2000);
        }
    }
}
