/*
 * Decides whether a tile identifier and x position hit an on-screen control for the current
 * GameCanvas.stage, and records which control in matchIndex. When the GameCanvas menu is open in a
 * stage other than 0, the TitleScreen menu tiles are checked first; a hit there returns true
 * without touching matchIndex. Stage 0 checks those same tiles whether or not the menu is open.
 * Every other stage accepts only certain tile identifiers and splits x into bands measured in
 * s.tileWidth. matchIndex therefore means something only right after a true result from a band
 * match.
 */
package com.Game;

// Identifies which UI element a key/touch event corresponds to based on current GameCanvas.stage.

class KeyMatcher
{
    /**
     * Index of the last matched control within its stage, and -1 until the first band match. It is
     * set only on band matches and never reset, so after a false result or a menu-tile match it
     * keeps its previous value.
     */
    public static short matchIndex = -1;

    /**
     * All band tests are strict. With tileWidth 16, stage 1 tile 18 gives index 0 for x from 33 to
     * 47, while x=32 or x=48 match nothing in that band. The left-edge band is x < tileWidth and
     * the right-edge band is x > tileWidth*5.
     */
    public static boolean matchKeyEvent(MapLayer s, int tileId, int x, int y, int width, int height)
    {
        int i;
        i = -1;
        // The menu tiles are the entry in s.skipParts chosen by TitleScreen.menuIndex, plus the
        // tiles equal to introStep or gameState. A miss falls through to the stage switch.
        if (GameCanvas.menuOpen && (GameCanvas.stage != 0))
        {
            // A negative menuIndex means no menu entry is selected; the check also keeps the
            // skipParts lookup in range on the low side.
            if ((TitleScreen.menuIndex >= 0) && (tileId == s.skipParts[TitleScreen.menuIndex]))
                return true;
            if ((tileId == TitleScreen.introStep) || (tileId == TitleScreen.gameState))
                return true;
        }
        // Labels are matched by value, so default, though placed between cases, covers only
        // unlisted stages; those return false unless the menu check matched.
        switch (GameCanvas.stage)
        {
            case 0:
                // Same menu-tile checks as above, applied without needing the menu to be open.
                // Stage 0 never sets matchIndex.
                if ((TitleScreen.menuIndex >= 0) && (tileId == s.skipParts[TitleScreen.menuIndex]))
                    return true;
                if ((tileId == TitleScreen.introStep) || (tileId == TitleScreen.gameState))
                    return true;
                break;

            default:
                break;

            case 1:
                // Tile 18 has two bands, the third and fourth tile columns, giving 0 and 1. Tile
                // 19 to the right of five tile widths gives 2.
                if (tileId == 18)
                {
                    if ((x > s.tileWidth * 2) && (x < s.tileWidth * 3))
                    {
                        i = 0;
                        matchIndex = (short) i;
                        return true;
                    }
                    if ((x > s.tileWidth * 3) && (x < s.tileWidth * 4))
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                if ((tileId == 19) && (x > s.tileWidth * 5))
                {
                    i = 2;
                    matchIndex = (short) i;
                    return true;
                }
                break;

            case 2:
                // Only tile 19 reaches the band tests; any other tile leaves the case.
                if (tileId != 19);
                else
                {
                    if (x < s.tileWidth)
                    {
                        i = 0;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 3:
            case 4:
                // Stages 3 and 4 share a single left-edge control.
                if ((tileId == 19) && (x < s.tileWidth))
                {
                    i = 0;
                    matchIndex = (short) i;
                    return true;
                }
                break;

            case 5:
                // The tile 16 bands (second and fifth columns) give 0 and 1. The tile 17 edges
                // give 2 on the left and 3 on the right.
                if (tileId == 16)
                {
                    if ((x > s.tileWidth) && (x < s.tileWidth * 2))
                    {
                        i = 0;
                        matchIndex = (short) i;
                        return true;
                    }
                    if ((x > s.tileWidth * 4) && (x < s.tileWidth * 5))
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                if (tileId == 17)
                {
                    if (x < s.tileWidth)
                    {
                        i = 2;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 3;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 6:
                if ((tileId == 16) && (x > s.tileWidth * 2) && (x < s.tileWidth * 3))
                {
                    i = 0;
                    matchIndex = (short) i;
                    return true;
                }
                if ((tileId == 17) && (x < s.tileWidth))
                {
                    i = 1;
                    matchIndex = (short) i;
                    return true;
                }
                break;

            case 7:
                // Unlike stage 5, here the tile 17 left edge gives 2 and the right edge gives 1.
                if ((tileId == 16) && (x > s.tileWidth * 3) && (x < s.tileWidth * 4))
                {
                    i = 0;
                    matchIndex = (short) i;
                    return true;
                }
                if (tileId == 17)
                {
                    if (x < s.tileWidth)
                    {
                        i = 2;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
                // Six stages share the same two edge controls on tile 9.
                if (tileId == 9)
                {
                    if (x < s.tileWidth)
                    {
                        i = 0;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 11:
                // Stage 11 adds a tile 3 control in the fourth column as index 0, which moves the
                // tile 9 edges to 1 and 2.
                if ((tileId == 3) && (x > s.tileWidth * 3) && (x < s.tileWidth * 4))
                {
                    i = 0;
                    matchIndex = (short) i;
                    return true;
                }
                if (tileId == 9)
                {
                    if (x < s.tileWidth)
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 2;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 15:
            case 16:
            case 17:
                // Stages 15 to 17 use the two edges of tile 15.
                if (tileId == 15)
                {
                    if (x < s.tileWidth)
                    {
                        i = 0;
                        matchIndex = (short) i;
                        return true;
                    }
                    if (x > s.tileWidth * 5)
                    {
                        i = 1;
                        matchIndex = (short) i;
                        return true;
                    }
                }
                break;

            case 18:
                // Three controls on different tiles: the tile 14 left edge, the tile 0 fifth
                // column and the tile 10 left edge.
                if ((tileId == 14) && (x < s.tileWidth))
                {
                    i = 0;
                    matchIndex = (short) i;
                    return true;
                }
                if ((tileId == 0) && (x > s.tileWidth * 4) && (x < s.tileWidth * 5))
                {
                    i = 1;
                    matchIndex = (short) i;
                    return true;
                }
                if ((tileId == 10) && (x < s.tileWidth))
                {
                    i = 2;
                    matchIndex = (short) i;
                    return true;
                }
                break;
        }
        return false;
    }
}
