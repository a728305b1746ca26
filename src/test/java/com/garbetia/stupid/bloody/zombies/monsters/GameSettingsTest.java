/*
 * Checks that GameSettings.init loads the saved music setting and increments the launch count.
 * Each run uses its own preference file below the tests' directory, which is deleted after the
 * test.
 */
package com.garbetia.stupid.bloody.zombies.monsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.HeadlessGdx;
import com.game.core.Config;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class GameSettingsTest {
    /**
     * The nanoTime suffix gives every run an empty file, so the first init counts launch 1.
     */
    private final String name = "GameSettingsTest" + System.nanoTime();

    @After
    public void deletePrefs() {
        new File(System.getProperty("user.home"), HeadlessGdx.PREFERENCES + name).delete();
    }

    @Test
    public void aNewLaunchReadsTheSavedMusicSettingAndCountsItself() {
        HeadlessGdx.init();
        Config.prefsName = name;
        GameSettings.init();
        assertEquals(1, Config.launchCount);
        GameSettings.setMusicEnabled(false);

        // Set in memory so the next assertion can pass only if init reads the saved false.
        Config.musicEnabled = true;
        GameSettings.init();
        assertFalse(Config.musicEnabled);
        assertEquals(2, Config.launchCount);
    }
}
