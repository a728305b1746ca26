/*
 * Holds global settings and game state as static fields that the audio, screen and menu code read
 * and write directly.
 */
package com.game.core;

/**
 * Provides game defaults and states to be changed dynamically.
 */
public class Config {
    public static String gameId = "gw";

    public static String prefsName = "gwPref";

    public static boolean debugMode;

    /**
     * Multiplier that MusicTrack and SoundEffect apply to their volumes before they reach the
     * audio backend.
     */
    public static float volumeScale = 1f;
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;

    public static int launchCount;
    public static boolean rated;
    public static boolean premium;

    /**
     * MenuPanel sets this to true whenever it is deactivated.
     */
    public static boolean paused = false;
    public static boolean gameOver = false;
}
