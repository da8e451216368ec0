/*
 * Holds one MIDP media Player used for looping music. play closes any current player, loads a MIDI
 * resource for the index, and starts it from the beginning when restart is true. stop halts and
 * closes it and clears the reference. restart and rewind either start from time zero or just stop,
 * and do nothing when no player is loaded.
 */
package com.Game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Loads appropriate sounds
 */
public class SoundPlayer {
    private Player sound;

    /**
     * Stop and release the sound
     */
    protected void stop() {
        if (sound != null) {
            // Stops playback first, then closes the player so its resources are released.
            restart(false);
            try {
                sound.stop();
                sound.close();
            } catch (MediaException e) {
            }
        }
        sound = null;
    }

    /**
     * Play a sound
     */
    protected void play(int index, boolean restart) {
        if (sound != null) {
            try {
                sound.stop();
                sound.close();
            } catch (MediaException e) {
            }
        }
        sound = null;
        System.gc();
        // Every index falls to the default case, so all indexes load the same MIDI file.
        switch (index) {
            default:
                loadPlayer("/res/sound/hark.mid", "audio/midi");
                break;
        }
        restart(restart);
    }

    /**
     * Get a player instance for a sound
     */
    private void loadPlayer(String source, String type) {
        if (source != null && type != null) {
            // A failed load leaves sound null, so later restart, rewind and stop calls do nothing.
            if (sound == null) {
                try {
                    sound = Manager.createPlayer(getClass().getResourceAsStream(source), type);
                    sound.realize();
                    sound.prefetch();
                    // A loop count of -1 repeats playback until stopped.
                    sound.setLoopCount(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Restart the sound
     */
    protected void restart(boolean ready) {
        if (sound != null) {
            if (ready) {
                try {
                    sound.stop();
                    // Waits 50 ms between stop and rewind; if setMediaTime fails, start still runs
                    // from the current position.
                    Thread.sleep(50);
                    try {
                        sound.setMediaTime(0);
                    } catch (Exception e) {
                    }
                    sound.start();
                } catch (IllegalStateException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    sound.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewind and start the sound, or stop it
     */
    protected void rewind(boolean ready) {
        if (sound != null) {
            if (ready) {
                try {
                    sound.stop();
                    sound.setMediaTime(0);
                    sound.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    sound.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
