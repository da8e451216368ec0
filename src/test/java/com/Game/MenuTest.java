/*
 * The tests run in name order and share the MIDlet's state, so each one starts where the previous
 * one left off. job01 expects the logos, so the class setup only calls Phone.start and does not
 * paint on to the cover. Later tests reach screens through Phone.pick and check screen colours
 * together with the canvas's menu and music fields. job06 ends the MIDlet and sorts last.
 */
package com.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 1, 2, 4, 5 and 6: the start, the cover menu and the screens it opens, in the order a
 * player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    /**
     * RGB colours the tests look for on screen; pixels are compared with the alpha masked off.
     */
    static final int LOGO1 = 0xc83c3c, LOGO2 = 0x3c3cc8, COVER = 0x28143c, ENTRY = 0xffdc00, TEXT = 0xffff00;

    @BeforeClass
    public static void start() throws InterruptedException
    {
        Phone.start();
    }

    /** The first row of the screen that shows the given colour. */
    static int firstRow(int rgb)
    {
        // Scans rows from the top and returns the first y that holds any matching pixel, or -1 if
        // none does.
        int[] row = new int[Phone.screen.getWidth()];
        for (int y = 0; y < Phone.screen.getHeight(); y++)
        {
            Phone.screen.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++)
            {
                if ((row[x] & 0xffffff) == rgb)
                {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    public void job01TwoLogosThenTheCover()
    {
        Phone.paint(1);
        // Each logo must be gone after six frames. The cover colour must then fill more than half
        // of a 176 by 208 area.
        assertTrue(Phone.pixels(LOGO1) > 0);
        Phone.paint(6);
        assertEquals(0, Phone.pixels(LOGO1));
        assertTrue(Phone.pixels(LOGO2) > 0);
        Phone.paint(6);
        assertEquals(0, Phone.pixels(LOGO2));
        assertTrue(Phone.pixels(COVER) > 176 * 208 / 2);
    }

    @Test
    public void job02CoverMenuMovesOverSixEntriesAndPicks()
    {
        Phone.toCover();
        // The highlight moves 20 rows per step. Eight more downs from the second entry stop at
        // first + 100, the sixth position, so it stops at the bottom instead of wrapping. Three
        // ups then land on first + 40.
        Phone.key(Phone.DOWN);
        int first = firstRow(ENTRY);
        Phone.key(Phone.DOWN);
        assertEquals(first + 20, firstRow(ENTRY));
        for (int i = 0; i < 8; i++)
        {
            Phone.key(Phone.DOWN);
        }
        assertEquals(first + 100, firstRow(ENTRY));
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        assertEquals(first + 40, firstRow(ENTRY));
        // Fire opens the chosen screen and hides the menu. SOFT2 followed by SOFT1 keeps it
        // hidden, and a second SOFT2 brings the menu back.
        Phone.key(Phone.FIRE);
        assertFalse(Phone.canvas.coverMenu.menuVisible);
        Phone.key(Phone.SOFT2);
        Phone.key(Phone.SOFT1);
        assertFalse(Phone.canvas.coverMenu.menuVisible);
        Phone.key(Phone.SOFT2);
        assertTrue(Phone.canvas.coverMenu.menuVisible);
    }

    @Test
    public void job04HelpAndAboutInTheSetLanguageScrollAndGoBack()
    {
        Phone.pick(2);
        int english = Phone.pixels(TEXT);
        assertTrue(english > 0);
        // Three frames of down scroll the text, and six of up bring the offset back to exactly 0,
        // so scrolling stops at the top.
        Phone.hold(Phone.DOWN, 3);
        assertTrue(Phone.canvas.coverMenu.scrollOffset > 0);
        Phone.hold(Phone.UP, 6);
        assertEquals(0, Phone.canvas.coverMenu.scrollOffset);
        // Language 0 must draw a different amount of text colour; the language is then set back to
        // 2.
        GameSettings.language = 0;
        Phone.paint(1);
        assertNotEquals(english, Phone.pixels(TEXT));
        GameSettings.language = 2;
        Phone.key(Phone.SOFT2);
        assertEquals(0, Phone.pixels(TEXT));

        Phone.pick(4);
        int about = Phone.pixels(TEXT);
        assertTrue(about > 0);
        assertNotEquals(english, about);
        Phone.key(Phone.SOFT2);
        assertTrue(Phone.canvas.coverMenu.menuVisible);
    }

    @Test
    public void job05OptionsTogglesMusicAndGoesBack()
    {
        Phone.pick(3);
        // Options replaces the cover: useCoverMenu is false and the cover colour appears on no
        // row.
        assertFalse(GameCanvas.useCoverMenu);
        assertTrue(Phone.pixels(ENTRY) > 0);
        assertEquals(-1, firstRow(COVER));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertFalse(Phone.canvas.musicOn);
        // After the music toggle, introStep is expected to be 6.
        assertEquals(6, TitleScreen.introStep);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.canvas.musicOn);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.toCover();
        assertTrue(GameCanvas.useCoverMenu);
        assertTrue(Phone.pixels(COVER) > 0);

        Phone.pick(3);
        // Fire on the options screen's first entry starts stage 1 with the player visible.
        Phone.key(Phone.FIRE);
        assertEquals(1, GameCanvas.stage);
        assertTrue(Phone.play().player.visible);
        // Sends the canvas back to stage 0 before job06 runs.
        Phone.canvas.startLoading(0, true);
    }

    @Test
    public void job06ExitEndsTheMidlet()
    {
        Phone.pick(5);
        // Exit clears the canvas reference, and the emulator no longer reports this MIDlet as
        // current.
        assertNull(Phone.midlet.gameCanvas);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
