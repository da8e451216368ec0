/*
 * Owns a mutable image that callers paint into through getGraphics. drawTo passes it, with the
 * target's current color, to GameUtil.createTiledImage and draws the result at offsetX, offsetY.
 * It restores the target's translation afterwards, drops the result, and requests a garbage
 * collection when fastMode is set.
 */
package com.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OffscreenBuffer {
    private Image sourceImage;
    private Graphics graphics;
    private Image drawnImage;

    public OffscreenBuffer(int width, int height) {
        sourceImage = Image.createImage(width, height);
        graphics = sourceImage.getGraphics();
    }

    public void drawTo(
            Graphics g,
            int color,
            boolean flipY,
            int x,
            int y,
            int w,
            int h,
            int offsetX,
            int offsetY
    ) {
        drawnImage = GameUtil.createTiledImage(g.getColor(), sourceImage, color, flipY, x, y, w, h);
        g.translate(offsetX, offsetY);
        g.drawImage(drawnImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.translate(-offsetX, -offsetY);
        drawnImage = null;

        if (GameUtil.fastMode)
            System.gc();
    }

    public Graphics getGraphics() {
        return graphics;
    }
}
