package com.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 14: five presses in a row of the combo keys save to the record store and end the MIDlet.
 */
public class QuickSaveTest
{
    @Test
    public void job14FiveComboPressesSaveAndQuit() throws InterruptedException
    {
        Phone.start();
        Phone.toCover();
        GameScene scene = Phone.load(3);
        scene.player.hp = 42;
        Phone.key('*');
        Phone.key('#');
        Phone.key(Phone.LEFT);
        Phone.key('*');
        Phone.key('*');
        Phone.key('#');
        Phone.key('*');
        assertEquals(GameCanvas.stage, 3);
        Phone.canvas.keyPressed('#');
        assertNull(Phone.midlet.gameCanvas);
        int[] saved = KeyCombo.prefs.loadRecordIds(1);
        assertArrayEquals(GameCanvas.saveData, saved);
        assertEquals(3, saved[0]);
        assertEquals(42, saved[4]);
    }
}
