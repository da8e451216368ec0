/*
 * Keeps the game's global settings and view size in static fields, and maps raw key codes onto a
 * fixed set of key slots through the device profile held in keyMap. setKeyState writes a pressed
 * flag into keyPressed, which clearKeys resets and allKeysReleased reads, so input handlers and
 * the game loop share that array. The geometry tests, centred drawing, stretched-image builder and
 * pair sort keep no state. Clipped drawing is the exception: it leaves the clip at viewWidth by
 * viewHeight. Text output wraps character by character against the view or a given box and returns
 * where the next line would start.
 */
package com.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shared static state, key-state tracking, geometry helpers, and text rendering utilities.

public class GameUtil
{
    public static short platform = 1;
    public static String codePrefix = "QD";
    public static boolean debugFlag = false;
    public static boolean fastMode = false;
    public static boolean soundOn = false;
    public static boolean useCanvasSize = true;
    public static boolean scaleToDesign = false;
    public static boolean keepAspect = false;
    public static short designWidth = 176;
    public static short designHeight = 320;
    public static short scaleMode = 2;

	public static short scaleStepX = 1;
    public static short scaleStepY = 1;
    public static short screenOffsetX = 0;
    public static short screenOffsetY = 0;

    /**
     * Holds a start time after measureFrame(true) and the elapsed milliseconds after
     * measureFrame(false).
     */
    static long frameStart;
    /**
     * While these are false, measureFrame does nothing and getMemoryUse returns 0.
     */
    static boolean fpsEnabled = false;
    static boolean memEnabled = false;

    /**
     * These bound the full-view clip restored by drawImageClipped, the centring in drawCentered
     * and the wrapping in drawText and drawTextBlock; Sprite also uses them for culling.
     */
    public static short viewWidth = 176;
    public static short viewHeight = 208;
    public static short menuFrameDelay = 200;
    public static short levelFrameDelay = 50;

    /**
     * Codes returned by setKeyState. By default each equals the keyPressed slot that setKeyState
     * writes for it, and keyNone (11) means no group matched.
     */
    public static short keyLeft = 0;
    public static short keyRight = 1;
    public static short keyUp = 2;
    public static short keyDown = 3;
    public static short keyFire = 4;
    public static short keySoft1 = 5;
    public static short keySoft2 = 6;
    public static short keyNum = 7;
    public static short keyStar = 8;
    public static short keyHash = 9;
    public static short keyOther = 10;

    public static short keyNone = 11;
    /**
     * One flag per slot, 0 to 11. setKeyState writes slots 0 to 10, so slot 11 stays false unless
     * it is set directly.
     */
    public static boolean[] keyPressed = {false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Built during class initialization from platform and codePrefix, which are declared above and
     * so already hold 1 and "QD". Assigning them later does not rebuild the map.
     */
    public static DeviceProfile keyMap = new DeviceProfile(GameUtil.platform, GameUtil.codePrefix);

    public static void log(Object o)
    {
        System.out.println(o + "");
    }

    /**
     * Edges are excluded: for a 10x10 rect at (0,0), x=5 is inside, while x=0 and x=10 are not.
     */
    public static boolean pointInRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight)
    {
        if (x > rectX && x < rectX + rectWidth && y > rectY && y < rectY + rectHeight)
        {
            return true;
        }
        return false;
    }

    /**
     * Rectangles that only touch do not overlap: x1=0 with width1=10 against x2=10 fails, because
     * 10 > 10 is false.
     */
    public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        if (x1 + width1 > x2 && x1 < x2 + width2 && y1 + height1 > y2 && y1 < y2 + height2)
        {
            return true;
        }
        return false;
    }

    /**
     * True when the first rectangle lies inside the second. Left and top edges may coincide, but
     * right and bottom must be strictly inside, so a rectangle is not contained in an identical
     * one.
     */
    public static boolean rectContains(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        if (x1 >= x2 && y1 >= y2 && x1 + width1 < x2 + width2 && y1 + height1 < y2 + height2)
        {
            return true;
        }
        return false;
    }

    /**
     * Draws the width x height region of image that starts at (srcX,srcY) at (x,y). It clips to
     * the destination and shifts the whole image back by the source offset.
     */
    public static void drawImageClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor)
    {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, anchor);
        // The clip is reset to the full view at (0,0), not to the caller's earlier clip, so a
        // caller using another clip must set it again, as Sprite.drawParts does.
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    public static void drawCentered(Graphics g, Image image)
    {
        if (image == null)
        {
            return;
        }
        // Integer division rounds toward zero. With a 176x208 view, a 100x50 image lands at
        // (38,79); an image larger than the view gets negative offsets.
        g.drawImage(image, (viewWidth - image.getWidth()) / 2, (viewHeight - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    public static long getMemoryUse()
    {
        if (!memEnabled)
        {
            return 0L;
        }
        // Used heap in whole kilobytes, truncated: 1,536,000 used bytes gives 1500.
        long usedKb = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L;
        System.out.println("use Memory:" + usedKb);
        return usedKb;
    }

    /**
     * Call with true before a frame and false after it. The false call replaces frameStart with
     * the elapsed milliseconds, so each measurement needs a fresh true call first.
     */
    public static void measureFrame(boolean start)
    {
        if (!fpsEnabled)
        {
            return;
        }
        if (start)
        {
            frameStart = System.currentTimeMillis();
        }
        else
        {
            frameStart = System.currentTimeMillis() - frameStart;
            System.out.println("FPS:" + frameStart);
        }
    }

    /**
     * Groups are tested in a fixed order and the first group containing keyCode wins, so a code
     * listed in two groups affects only the earlier one. The slot written is a literal index,
     * while the returned value is read from the key fields. An unmatched code changes nothing and
     * returns keyNone.
     */
    public static int setKeyState(int keyCode, boolean pressed)
    {
        int idx;
        for (idx = 0; idx < keyMap.upKeys.length; idx++)
        {
            if (keyCode == keyMap.upKeys[idx])
            {
                keyPressed[0] = pressed;
                return keyLeft;
            }
        }
        for (idx = 0; idx < keyMap.downKeys.length; idx++)
        {
            if (keyCode == keyMap.downKeys[idx])
            {
                keyPressed[1] = pressed;
                return keyRight;
            }
        }
        for (idx = 0; idx < keyMap.leftKeys.length; idx++)
        {
            if (keyCode == keyMap.leftKeys[idx])
            {
                keyPressed[2] = pressed;
                return keyUp;
            }
        }
        for (idx = 0; idx < keyMap.rightKeys.length; idx++)
        {
            if (keyCode == keyMap.rightKeys[idx])
            {
                keyPressed[3] = pressed;
                return keyDown;
            }
        }
        for (idx = 0; idx < keyMap.fireKeys.length; idx++)
        {
            if (keyCode == keyMap.fireKeys[idx])
            {
                keyPressed[4] = pressed;
                return keyFire;
            }
        }
        for (idx = 0; idx < keyMap.softKeys1.length; idx++)
        {
            if (keyCode == keyMap.softKeys1[idx])
            {
                keyPressed[5] = pressed;
                return keySoft1;
            }
        }
        for (idx = 0; idx < keyMap.softKeys2.length; idx++)
        {
            if (keyCode == keyMap.softKeys2[idx])
            {
                keyPressed[6] = pressed;
                return keySoft2;
            }
        }
        for (idx = 0; idx < keyMap.pauseKeys.length; idx++)
        {
            if (keyCode == keyMap.pauseKeys[idx])
            {
                keyPressed[7] = pressed;
                return keyNum;
            }
        }
        for (idx = 0; idx < keyMap.altKeys0.length; idx++)
        {
            if (keyCode == keyMap.altKeys0[idx])
            {
                keyPressed[8] = pressed;
                return keyStar;
            }
        }
        for (idx = 0; idx < keyMap.altKeys1.length; idx++)
        {
            if (keyCode == keyMap.altKeys1[idx])
            {
                keyPressed[9] = pressed;
                return keyHash;
            }
        }
        for (idx = 0; idx < keyMap.altKeys2.length; idx++)
        {
            if (keyCode == keyMap.altKeys2[idx])
            {
                keyPressed[10] = pressed;
                return keyOther;
            }
        }
        return keyNone;
    }

    public static void clearKeys()
    {
        for (int idx = 0; idx < keyPressed.length; idx++)
        {
            keyPressed[idx] = false;
        }
    }

    /**
     * Checks all twelve slots, including slot 11, which setKeyState never writes.
     */
    public static boolean allKeysReleased()
    {
        for (int idx = 0; idx < keyPressed.length; idx++)
        {
            if (keyPressed[idx])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Shell sort of keys in place; every swap is mirrored in values at the same index, so each
     * value stays with its key. values must be at least as long as keys, and the same array is
     * returned. Gaps halve from keys.length/2 while above 2, then a gap-1 pass finishes: 20 keys
     * use gaps 10, 5 and then 1. The final gap-1 pass alone gives full order; the earlier passes
     * only shorten its work.
     */
    public static int[] sortPairs(int[] values, int[] keys, boolean ascending)
    {
        int jumpStep;
        int elemIdx;
        for (jumpStep = keys.length / 2; jumpStep > 2; jumpStep /= 2)
        {
            for (elemIdx = 0; elemIdx < jumpStep; elemIdx++)
            {
                insertionStep(values, keys, elemIdx, jumpStep, ascending);
            }
        }
        insertionStep(values, keys, 0, 1, ascending);
        return values;
    }

    // One gapped insertion pass of a shell sort; swaps in keys are mirrored in values.
    private static void insertionStep(int[] values, int[] keys, int start, int gap, boolean ascending)
    {
        int curIdx;
        for (curIdx = start + gap; curIdx < keys.length; curIdx += gap)
        {
            // prevIdx >= gap keeps prevIdx - gap at zero or above. The strict comparison leaves
            // equal keys unswapped.
            for (int prevIdx = curIdx; prevIdx >= gap && (ascending ? keys[prevIdx] < keys[prevIdx - gap] : keys[prevIdx] > keys[prevIdx - gap]); prevIdx -= gap)
            {
                int keyTmp = keys[prevIdx];
                keys[prevIdx] = keys[prevIdx - gap];
                keys[prevIdx - gap] = keyTmp;
                int valueTmp = values[prevIdx];
                values[prevIdx] = values[prevIdx - gap];
                values[prevIdx - gap] = valueTmp;
            }
        }
    }

    /**
     * Builds a new mutable image filled with bgColor and draws source stretched onto it by
     * sampling strips. Mode 0 stretches horizontally in stepX-wide columns, mode 1 vertically in
     * stepY-tall rows, and mode 2 both; other modes return the plain fill. The keepAspect
     * parameter, not the static field of the same name, decides the height.
     */
    public static Image createTiledImage(int bgColor, Image source, int mode, boolean keepAspect, int width, int height, int stepX, int stepY)
    {
        Graphics g = null;
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int destWidth = width;
        // With keepAspect, the height follows the source ratio: an 88x160 source at width 176
        // gives height 320.
        int destHeight = keepAspect ? destWidth * srcHeight / srcWidth : height;
        Image result = Image.createImage(destWidth, destHeight);
        g = result.getGraphics();
        g.setColor(bgColor);
        g.fillRect(0, 0, destWidth, destHeight);

        if (mode == 0)
        {
            int x = 0;
            for (int y = 0; x < destWidth; x += stepX)
            {
                g.setClip(x, 0, stepX, destHeight);
                // Inside the column at x, the source is shifted so that its column
                // x*srcWidth/destWidth shows there. Going from 88 to 176 wide with stepX 1,
                // destination column 100 shows source column 50. Rows are copied unscaled from the
                // top.
                g.drawImage(source, x - x * srcWidth / destWidth, y, Graphics.TOP | Graphics.LEFT);
            }
            return result;
        }
        else if (mode == 1)
        {
            int y = 0;
            for (int x = 0; y < destHeight; y += stepY)
            {
                g.setClip(0, y, destWidth, stepY);
                // The same sampling as mode 0, applied to rows; columns are copied unscaled from
                // the left.
                g.drawImage(source, x, y - y * srcHeight / destHeight, Graphics.TOP | Graphics.LEFT);
            }
            return result;
        }
        else if (mode == 2)
        {
            int x = 0;
            for (int y = 0; x < destWidth; x += stepX)
            {
                g.setClip(x, 0, stepX, destHeight);
                g.drawImage(source, x - x * srcWidth / destWidth, y, Graphics.TOP | Graphics.LEFT);
            }
			// MIDP does not allow drawing an image onto its own Graphics. The horizontally
			// stretched result is therefore copied into a separate image, and the vertical pass
			// reads from that copy.
			Image img = Image.createImage(result);
            x = 0;
            for (int y = 0; y < destHeight; y += stepY)
            {
                g.setClip(0, y, destWidth, stepY);
                // Only the top srcHeight rows of the copy hold stretched content, which matches
                // the srcHeight/destHeight ratio used here.
                g.drawImage(img, x, y - y * srcHeight / destHeight, Graphics.TOP | Graphics.LEFT);
            }
			img = null;
        }
        return result;
    }

    public static int drawText(Graphics g, int x, int y, String text, boolean draw)
    {
        // Wraps against the whole view and always draws.
        return drawWrappedText(g, x, y, viewWidth, viewHeight, text, draw);
    }

    /**
     * Lays text out character by character without keeping words together. A '\n' starts a new
     * line, and a character that would pass width-4 starts a new line and is drawn at its start.
     * Layout stops before any line that would start at or below height-10. Width is measured from
     * x, not from the view edge. With draw false, nothing is painted and only the result is
     * computed. Returns -1 for null, y for empty text, and otherwise the y just below the last
     * line: a 12-pixel font and "ab\ncd" give y+24.
     */
    public static int drawWrappedText(Graphics g, int x, int y, int width, int height, String text, boolean draw)
    {
        if (text == null)
        {
            return -1;
        }
        int startX = x;
        int startY = y;
        int maxWidth = width - 4;
        int maxHeight = height - 10;
        // scrollY and scrollX stay 0, so every test against scrollY reduces to the plain line
        // position.
        int scrollY = 0;
        int scrollX = 0;
        int length = text.length();
        if (length == 0)
        {
            return startY;
        }
        int lineHeight = g.getFont().getHeight();
        int lineX = 0;
        int lineY = 0;
        for (int idx = 0; idx < length; idx++)
        {
            char ch = text.charAt(idx);
            if (ch == '\n')
            {
                lineY += lineHeight;
                lineX = 0;
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
            }
            else if (lineX + g.getFont().charWidth(ch) > maxWidth)
            {
                lineY += lineHeight;
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
                if (lineY + lineHeight > scrollY && draw)
                {
                    g.drawChar(ch, startX, startY + lineY - scrollY, Graphics.TOP | Graphics.LEFT);
                }
                lineX = g.getFont().charWidth(ch);
            }
            else
            {
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
                if (lineY + lineHeight > scrollY && draw)
                {
                    g.drawChar(ch, startX + lineX, startY + lineY - scrollY, Graphics.TOP | Graphics.LEFT);
                }
                lineX += g.getFont().charWidth(ch);
            }
        }
        return startY + lineY - scrollY + g.getFont().getHeight();
    }

    /**
     * Same layout as drawWrappedText against the full view, with drawing always on. There is no
     * null check here, so text must not be null.
     */
    public static int drawTextBlock(Graphics g, int x, int y, String text)
    {
        int startX = x;
        int startY = y;
        int maxWidth = viewWidth - 4;
        int maxHeight = viewHeight - 10;
        int scrollY = 0;
        int scrollX = 0;
        int length = text.length();
        if (length == 0)
        {
            return startY;
        }
        int lineHeight = g.getFont().getHeight();
        int lineX = 0;
        int lineY = 0;
        for (int idx = 0; idx < length; idx++)
        {
            char ch = text.charAt(idx);
            if (ch == '\n')
            {
                lineY += lineHeight;
                lineX = 0;
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
            }
            else if (lineX + g.getFont().charWidth(ch) > maxWidth)
            {
                lineY += lineHeight;
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
                if (lineY + lineHeight > scrollY)
                {
                    g.drawChar(ch, startX, startY + lineY - scrollY, Graphics.TOP | Graphics.LEFT);
                }
                lineX = g.getFont().charWidth(ch);
            }
            else
            {
                if (lineY - scrollY >= maxHeight)
                {
                    break;
                }
                if (lineY + lineHeight > scrollY)
                {
                    g.drawChar(ch, startX + lineX, startY + lineY - scrollY, Graphics.TOP | Graphics.LEFT);
                }
                lineX += g.getFont().charWidth(ch);
            }
        }
        return startY + lineY - scrollY + g.getFont().getHeight();
    }
}
