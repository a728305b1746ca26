/*
 * init makes the single instance, which loads each mode's and level's scores, stars and unlocks
 * from Prefs into arrays indexed [mode][level], with four modes of twelve levels each. The static
 * methods keep the music, rated and launch-count settings in Config and write them back to Prefs.
 * init must run before getInstance returns anything but null.
 */
package com.garbetia.stupid.bloody.zombies.monsters;

import com.game.core.Config;
import com.game.core.Prefs;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdHelper;

/**
 * The game's progress: the mode (world) and level being played, scores, stars and unlocks, kept in Prefs.
 */
public final class GameSettings {
    private static GameSettings instance;

    public final int boxCount = 12;
    public final int starCount = 3;
    private final int modeCount = 4;

    public AdHelper adHelper;
    public boolean useAppleStore;
    public int currentWorld, currentLevel;

    public int[][] highScores = new int[modeCount][boxCount];
    public int[][] maxStars = new int[modeCount][boxCount];
    public int[] totalScores = new int[modeCount];
    public int[] totalStars = new int[modeCount];
    public int[] maxLevelUnlocked = new int[modeCount];
    public boolean[] unlockedModes = new boolean[modeCount];

    // Score of the level being played (not the best one), not saved.
    private int[][] levelScores = new int[modeCount][boxCount];

    /**
     * The Prefs store is opened before load reads from it; the launch count is raised by one and
     * saved at once, so each call of init counts one launch.
     */
    public static void init() {
        new Prefs(Config.prefsName);
        instance = new GameSettings();
        instance.adHelper = new AdHelper();
        instance.useAppleStore = Gdx.app.getType() == Application.ApplicationType.iOS;
        instance.load();

        Config.musicEnabled = Prefs.getBool("MUSIC_ENABLED", true);
        Config.rated = Prefs.getBool("RATED", false);
        Config.launchCount = Prefs.getInt("LAUNCH_COUNT", 0) + 1;
        save();
    }

    private void load() {
        for (int w = 0; w < modeCount; w++) {
            for (int l = 0; l < boxCount; l++) {
                // Stored values are found by these exact key strings, so renaming a key loses
                // whatever was saved under it.
                highScores[w][l] = Prefs.getInt("HIGH_SCORE" + w + "_" + l, 0);
                maxStars[w][l] = Prefs.getInt("MAX_GOLDEN_STAR" + w + "_" + l, 0);
            }
            totalScores[w] = Prefs.getInt("TOTAL_SCORE" + w, 0);
            totalStars[w] = Prefs.getInt("TOTAL_GOLG_STAR" + w, 0);
            // With nothing stored, level 1 is the highest unlocked level in each mode and only
            // mode 0 is open.
            maxLevelUnlocked[w] = Prefs.getInt("MAX_LEVEL_UNLOCKED_" + w, 1);
            unlockedModes[w] = Prefs.getBool("MODE_UNLOCKED_" + w, w == 0);
        }
    }

    public static GameSettings getInstance() {
        return instance;
    }

    /**
     * Writes only the three Config values; this class does not write the progress arrays.
     */
    public static void save() {
        Prefs.putBool("MUSIC_ENABLED", Config.musicEnabled);
        Prefs.putBool("RATED", Config.rated);
        Prefs.putInt("LAUNCH_COUNT", Config.launchCount);
    }

    public static void setMusicEnabled(boolean enabled) {
        Config.musicEnabled = enabled;
        save();
    }

    // The rate panel opened the game's store page.
    public static void handlePanelAction() {
        Config.rated = true;
        save();
    }

    // The rate prompt may still be shown.
    public boolean isReady() {
        return !Config.rated;
    }

    public void setMode(int mode) {
        currentWorld = mode;
    }

    public void setLevel(int level) {
        currentLevel = level;
    }

    // Items 4 and 5 of the mode carousel link to other games; -1 is no item.
    public boolean isUnlocked(int mode) {
        // For example isUnlocked(4) is true, isUnlocked(-1) is false, and modes 0 to 3 read the
        // stored flag.
        if (mode >= modeCount)
            return true;
        if (mode < 0)
            return false;
        return unlockedModes[mode];
    }

    /**
     * These getters do no range checks: mode must be 0 to 3 and level 0 to 11, or the array access
     * throws.
     */
    public int getTotalStars(int mode) {
        return totalStars[mode];
    }

    public int getTotalScore(int mode) {
        return totalScores[mode];
    }

    public int getHighScore(int mode, int level) {
        return highScores[mode][level];
    }

    public int getStars(int mode, int level) {
        return maxStars[mode][level];
    }

    public int getScore(int mode, int level) {
        return levelScores[mode][level];
    }

    /**
     * levelScores lives only in memory; load never fills it.
     */
    public void setLevelScore(int mode, int level, int score) {
        levelScores[mode][level] = score;
    }
}
