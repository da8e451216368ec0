/*
 * Checks key translation by swapping in a DeviceProfile for each platform number. Checks drawing
 * by painting into offscreen images and reading pixels back. The class has no setup, so the
 * display test starts the MIDlet itself.
 */
package com.Game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 17 and 18: the key tables per platform, and the scaled display.
 */
public class DisplayTest
{
    static int[] actions(int platform, int[] codes)
    {
        // The shared table is saved and put back after the loop, and clearKeys drops the pressed
        // state that setKeyState left, so later tests keep the MIDlet's own mapping.
        DeviceProfile table = GameUtil.keyMap;
        GameUtil.keyMap = new DeviceProfile((short)platform, "QD");
        int[] actions = new int[codes.length];
        for (int i = 0; i < codes.length; i++)
        {
            // Passing true marks the key as pressed, and the call returns the action that the
            // current table gives the raw code.
            actions[i] = GameUtil.setKeyState(codes[i], true);
        }
        GameUtil.keyMap = table;
        GameUtil.clearKeys();
        return actions;
    }

    @Test
    public void job17KeyTablesTurnRawCodesIntoActions()
    {
        int[] expected = { GameUtil.keyLeft, GameUtil.keyRight, GameUtil.keyUp, GameUtil.keyDown, GameUtil.keyFire, GameUtil.keySoft1, GameUtil.keySoft2, GameUtil.keyNum, GameUtil.keyStar, GameUtil.keyHash, GameUtil.keyOther, GameUtil.keyNone };
        // Platform 1 maps the negative codes -1 to -7 to the arrows, fire and soft keys, and '*'
        // is expected to give keyNone. Platform 2 uses other codes, and there '#' gives keyNone.
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actions(1, new int[] { -1, -2, -3, -4, -5, -6, -7, '5', -50, -52, -55, '*' })));
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actions(2, new int[] { -1, -6, -2, -5, -20, -21, -22, '5', -50, -52, -55, '#' })));
        // On platform 4 the first table that holds a code wins, so '2' and '4' move.
        assertEquals(java.util.Arrays.toString(new int[] { GameUtil.keyLeft, GameUtil.keyRight, GameUtil.keyUp, GameUtil.keyDown, GameUtil.keyFire, GameUtil.keySoft1, GameUtil.keySoft2, GameUtil.keyNum, GameUtil.keyOther, GameUtil.keyNone }), java.util.Arrays.toString(actions(4, new int[] { '2', '8', '4', '6', 8, 21, 22, '5', '7', -1 })));
        // The digit keys stand beside the arrows on platform 1.
        assertEquals(java.util.Arrays.toString(new int[] { GameUtil.keyLeft, GameUtil.keyRight, GameUtil.keyUp, GameUtil.keyDown }), java.util.Arrays.toString(actions(1, new int[] { '2', '8', '4', '6' })));
    }

    @Test
    public void job18ScaledDisplayStretchesTheSceneToTheScreen() throws InterruptedException
    {
        Phone.start();
        Phone.toCover();
        // With scaleToDesign on, the scene is stretched over this 176 by 320 image, so the sample
        // at (100, 300) near the bottom is expected to hold the cover colour.
        Image screen = Image.createImage(176, 320);
        Graphics g = screen.getGraphics();
        GameUtil.scaleToDesign = true;
        Phone.canvas.paint(g);
        // Switched off at once so that later paints through Phone draw unscaled.
        GameUtil.scaleToDesign = false;
        int[] row = new int[1];
        screen.getRGB(row, 0, 1, 100, 300, 1, 1);
        assertEquals(MenuTest.COVER, row[0] & 0xffffff);

        Image source = Image.createImage(2, 2);
        Graphics red = source.getGraphics();
        red.setColor(0xff0000);
        red.fillRect(0, 0, 1, 2);
        // The left column of the 2 by 2 source is red. Stretched to 8 by 6, the bottom row should
        // be four red pixels followed by four white ones from the white right column.
        Image stretched = GameUtil.createTiledImage(0, source, 2, false, 8, 6, 1, 1);
        int[] pixels = new int[8];
        stretched.getRGB(pixels, 0, 8, 0, 5, 8, 1);
        assertEquals("[ff0000, ff0000, ff0000, ff0000, ffffff, ffffff, ffffff, ffffff]", hex(pixels));

        // Mode 1 with keepAspect stretches over the height the width gives (4), not the one asked.
        red.fillRect(0, 0, 2, 1);
        stretched = GameUtil.createTiledImage(0, source, 1, true, 4, 99, 1, 1);
        int[] column = new int[4];
        // Reads column 1, rows 0 to 3. The red top row now covers both columns and doubles to two
        // pixels over a height of 4.
        stretched.getRGB(column, 0, 1, 1, 0, 1, 4);
        assertEquals("[ff0000, ff0000, ffffff, ffffff]", hex(column));
    }

    static String hex(int[] pixels)
    {
        StringBuffer text = new StringBuffer("[");
        for (int i = 0; i < pixels.length; i++)
        {
            // Masks off the alpha byte so that only the RGB value prints.
            text.append(i == 0 ? "" : ", ").append(Integer.toHexString(pixels[i] & 0xffffff));
        }
        return text.append("]").toString();
    }
}
