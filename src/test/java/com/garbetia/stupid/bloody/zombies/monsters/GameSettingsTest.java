package com.garbetia.stupid.bloody.zombies.monsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.HeadlessGdx;
import com.game.core.Config;
import com.game.core.Prefs;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class GameSettingsTest {
    private final String name = "GameSettingsTest" + System.nanoTime();

    @After
    public void deletePrefs() {
        new File(System.getProperty("user.home"), ".prefs/" + name).delete();
    }

    @Test
    public void keepsProgressAcrossLaunchesUnderTheWritersKeys() {
        HeadlessGdx.init();
        Config.prefsName = name;
        GameSettings.init();
        GameSettings settings = GameSettings.getInstance();
        assertTrue(settings.isUnlocked(0));
        assertFalse(settings.isUnlocked(1));
        assertTrue(settings.isUnlocked(4));
        assertFalse(settings.isUnlocked(-1));
        assertEquals(1, settings.maxLevelUnlocked[3]);
        assertEquals(1, Config.launchCount);
        GameSettings.setMusicEnabled(false);

        // What PhysicsLevel and LevelScreen write when level 3 of mode 1 is completed.
        Prefs.putInt("HIGH_SCORE1_3", 4200);
        Prefs.putInt("TOTAL_SCORE1", 4200);
        Prefs.putInt("MAX_GOLDEN_STAR1_3", 2);
        Prefs.putInt("TOTAL_GOLG_STAR1", 2);
        Prefs.putBool("MODE_UNLOCKED_1", true);
        Prefs.putInt("MAX_LEVEL_UNLOCKED_1", 5);
        settings.unlock(1);
        settings.setLevel(3);
        settings.setLevelScore(1, 3, 900);
        assertEquals(900, settings.getScore(settings.currentWorld, settings.currentLevel));

        Config.musicEnabled = true;
        GameSettings.init();
        settings = GameSettings.getInstance();
        assertEquals(4200, settings.getHighScore(1, 3));
        assertEquals(4200, settings.getTotalScore(1));
        assertEquals(2, settings.getStars(1, 3));
        assertEquals(2, settings.getCost(1));
        assertTrue(settings.isUnlocked(1));
        assertEquals(5, settings.maxLevelUnlocked[1]);
        assertEquals(0, settings.getScore(1, 3));
        assertFalse(Config.musicEnabled);
        assertEquals(2, Config.launchCount);
    }
}
