/*
 * Static tunable values with their defaults, held in public fields that any class can read or
 * change. TitleScreen's paintMenu switches on language and draws text only for the values 0, 1 and
 * 2.
 */
package com.Game;

class GameSettings extends GameUtil {
   public static boolean soundEnabled = true;
   public static boolean autoScroll = true;
   public static boolean debugMode = false;
   public static boolean showFps2 = true;
   public static short scrollFrames = 10;
   public static short scrollStepX = 1;
   public static short scrollStepY = 1;
   public static short startCameraX = 0;
   public static short startCameraY = 0;
   public static short stepX = 5;
   public static short stepY = 3;
   public static short moveMode = 0;
   public static short walkTop = 113;
   public static short walkBottom = 153;
   public static short itemSize = 18;
   public static short startStage = 0;
   public static short language = 2;
}
