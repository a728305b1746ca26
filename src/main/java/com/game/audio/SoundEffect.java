/*
 * Plays a one-shot Sound at its own volume times Config.volumeScale, does nothing while sound is
 * disabled, and logs an error instead of throwing when no Sound is attached.
 */
package com.game.audio;

import com.game.core.Config;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public final class SoundEffect {
    public Sound sound;
    private float volume;

    public SoundEffect(Sound sound, float volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public void play() {
        if (!Config.soundEnabled) return;

        if (sound != null) {
            sound.play(volume * Config.volumeScale);
        } else
            Gdx.app.error("GW", "WARNING!!! sound is null");
    }
}
