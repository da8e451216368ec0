/*
 * A SoundPlayer subclass whose play only passes the sound and loop flag to the superclass.
 */
package com.Game;

class SoundPlayerWrapper extends SoundPlayer {
   protected void play(int sound, boolean loop) {
      super.play(sound, loop);
   }
}
