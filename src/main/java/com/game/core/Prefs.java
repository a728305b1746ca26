/*
 * Static wrapper over a libGDX Preferences store with typed getters and setters, each of which
 * flushes. The field starts on a store named defaultPref. Constructing a Prefs instance switches
 * the shared store to the named one for all later static calls.
 */
package com.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public final class Prefs {
    public static Preferences prefs = Gdx.app.getPreferences("defaultPref");

    public Prefs(String name) {
        prefs = Gdx.app.getPreferences(name);
    }

    public static int getInt(String key, int value) {
        int val = prefs.getInteger(key, value);
        // Flushes even on a read, so every getter also persists the store.
        prefs.flush();

        return val;
    }

    public static void putInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    public static boolean getBool(String key, boolean value) {
        boolean val = prefs.getBoolean(key, value);
        prefs.flush();

        return val;
    }

    public static void putBool(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }
}
