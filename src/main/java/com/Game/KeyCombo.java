/*
 * Counts consecutive key presses whose codes appear in GameUtil.keyMap.keyCodes, and resets the
 * count on any other code. The fifth matching press in a row snapshots the game, passes
 * GameCanvas.saveData to prefs under "state", and shuts the midlet down.
 */
package com.Game;

import com.valvabex.IntArrayCache;

public class KeyCombo {
    public static boolean active;
    public int hitCount;
    public GameCanvas game;
    public static IntArrayCache prefs;

    public KeyCombo(GameCanvas game) {
        this.game = game;
    }

    public void checkKey(int keyCode) {
        for (int idx = 0; idx < GameUtil.keyMap.keyCodes.length; idx++) {
            if (keyCode == GameUtil.keyMap.keyCodes[idx]) {
                hitCount++;
                if (hitCount >= 5) {
                    saveState();
                    game.midlet.shutdown();
                }
                return;
            }
        }
        hitCount = 0;
    }

    public void saveState() {
        try {
            // A failed snapshot is ignored, so the record save and shutdown still happen.
            SaveStore.saveSnapshot(game.levelScene, GameCanvas.stage);
        } catch (Throwable e) {
        }
        prefs.saveRecord(GameCanvas.saveData, "state", 1);
    }

    static {
        // Created once when the class loads and shared by every instance.
        prefs = new IntArrayCache("ELong");
    }
}
