/*
 * Wraps a looping libGDX Music stream and keeps its playback and volume in step with the global
 * flags in Config. The volume is capped at 0.6, and setVolume clamps a value into zero to cap and
 * scales it by Config.volumeScale before handing it to the stream. refresh then plays or pauses
 * the stream according to an enabled flag.
 */
package com.game.audio;

import com.game.core.Config;
import com.badlogic.gdx.audio.Music;

public final class MusicTrack {
    public float fadeStep = 0.01f;
    public Music music;
    public float volume;
    private boolean paused;
    private float maxVolume;

    /**
     * The stream starts looping at the cap volume; an exception from setVolume is printed rather
     * than thrown, so construction never fails on it.
     */
    public MusicTrack(Music music) {
        this.music = music;
        maxVolume = 0.6f;
        volume = maxVolume;

        if (this.music != null) {
            this.music.setLooping(true);

            try {
                this.music.setVolume(0.6f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses which flag drives playback: Config.musicEnabled normally, Config.soundEnabled while
     * paused is set.
     */
    public void refresh() {
        if (!paused) {
            applyPlayback(Config.musicEnabled);
        } else {
            applyPlayback(Config.soundEnabled);
        }
    }

    private void applyPlayback(boolean enabled) {
        if (enabled) {
            // Reapplies the stored volume before play, so a volumeScale change made while the
            // stream was stopped takes effect.
            setVolume(volume);
            if (music != null && !music.isPlaying())
                music.play();
        } else {
            if (music != null && music.isPlaying()) {
                music.pause();
            }
        }
    }

    /**
     * Example: 0.9 with volumeScale 0.5 clamps to 0.6, stores 0.6 and sends 0.3 to the stream.
     */
    public void setVolume(float volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }

        this.volume = volume;

        if (music != null) {
            try {
                music.setVolume(Config.volumeScale * volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
