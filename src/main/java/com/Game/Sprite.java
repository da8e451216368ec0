/*
 * Draws one on-screen instance of an Actor by cutting rectangular parts out of an image and
 * placing them according to the Actor's frame tables. An animation is a list of steps, and the
 * second entry of each step names a frame. drawInClip advances the step and stores the animation;
 * draw then renders that step through drawAnimFrame, drawParts and layout. layout also refreshes
 * the draw-box and hit-box positions that getCenter and getBottom read. Subclasses can refuse
 * parts in onPartDrawn and paint extras in drawOverlay for parts listed in skipParts.
 */
package com.Game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Runtime sprite instance with animation playback.

public class Sprite
{
    Actor spriteData;
    Image image;
    /**
     * Top-left of the current frame's draw box; hitX and hitY are the same for its hit box. All
     * four are set by layout.
     */
    int drawX;
    int drawY;
    /**
     * These hold the draw box size, while hitWidth and hitHeight hold the hit box size.
     */
    int hitWidthScaled;
    int hitHeightScaled;
    /**
     * originX and originY follow the last position passed to layout; startX and startY keep the
     * constructor position.
     */
    int originX;
    int originY;
    int startX;
    int startY;
    int facing = -1;
    int hitX;
    int hitY;
    int hitWidth;
    int hitHeight;
    /**
     * frame is the animation index stored by animateAndDraw. animIndex is the step within it and
     * is shared across animations.
     */
    int frame;
    int animIndex;
    boolean showBounds;
    boolean visible;
    /**
     * Set by onPartDrawn for each part; false skips drawing that part.
     */
    boolean partDrawn;
    int partIndex;
    /**
     * Top-left of the visible area in drawing coordinates, used as the clip origin and for
     * culling; set by drawInClip.
     */
    int clipX;
    int clipY;
    /**
     * Part rectangle indices whose parts get a drawOverlay call.
     */
    int[] skipParts;
    boolean mirrored;

    public Sprite()
    {
    }

	/**
	 * Drops the references. The draw methods read spriteData, so the sprite cannot be drawn
	 * afterwards.
	 */
	public void dispose()
	{
		spriteData = null;
		image = null;
		skipParts = null;
	}
	
    public Sprite(Actor data, int x, int y, boolean defVisible, boolean defBounds)
    {
        spriteData = data;
        visible = defVisible;
        showBounds = defBounds;
        try
        {
            if (spriteData.imagePath != null)
            {
                // Any path containing "ming" is replaced with a fixed path. The change is written
                // into the Actor itself, so every sprite sharing that Actor sees it.
                if (spriteData.imagePath.indexOf("ming") != -1)
                {
                    spriteData.imagePath = "/res/image/ming.png";
                }
                image = Image.createImage(spriteData.imagePath);
            }
        }
        catch (IOException ex)
        {
            // A missing image leaves image null, and the sprite is still built.
            System.out.println("cant find sprite map");
        }
        originX = x;
        startX = x;
        originY = y;
        startY = y;
    }

    public Sprite(Sprite sourceSprite, int x, int y, boolean defVisible, boolean defBounds)
    {
        visible = defVisible;
        showBounds = defBounds;
        if (sourceSprite != null)
        {
            // Shares the same Actor and Image references instead of loading again; a null source
            // leaves both null.
            spriteData = sourceSprite.spriteData;
            image = sourceSprite.image;
        }
        originX = x;
        startX = x;
        originY = y;
        startY = y;
    }

    public void draw(Graphics g)
    {
        drawWithMode(g, true, frame);
    }

    /**
     * Records the clip origin, then only steps the animation; the drawing itself happens in a
     * later draw call.
     */
    public void drawInClip(Graphics g, int x, int y)
    {
        clipX = x;
        clipY = y;
        animateAndDraw(g, true, frame);
    }

    public void drawWithMode(Graphics g, boolean animated, int frame)
    {
        // With animated true, frame is an animation index resolved through drawAnimFrame;
        // otherwise it indexes partList directly.
        if (animated)
        {
            drawAnimFrame(g, frame, originX, originY);
        }
        else
        {
            drawParts(g, frame, originX, originY);
        }
    }

    public void animateAndDraw(Graphics g, boolean animated, int frame)
    {
        // Only advances the step; g and animated have no effect on the result.
        advanceAnim(g, frame, originX, originY);

        this.frame = frame;
    }

    private void drawAnimFrame(Graphics g, int anim, int x, int y)
    {
        if (spriteData.animFrames == null)
        {
            return;
        }
        if (anim >= spriteData.animFrames.length)
        {
            anim = 0;
        }
        // A step index past the end of this animation, possible after switching to a shorter one,
        // draws nothing until advanceAnim wraps it back to 0.
        if (animIndex < spriteData.animFrames[anim].length)
        {
            drawParts(g, spriteData.animFrames[anim][animIndex][1], x, y);
        }
    }

    private void advanceAnim(Graphics g, int anim, int x, int y)
    {
        if (spriteData.animFrames == null)
        {
            return;
        }
        if (anim >= spriteData.animFrames.length)
        {
            anim = 0;
        }
        // The cycle is 0, 1, …, length-1, then back to 0. A one-step animation stays at 0.
        if (animIndex == 0 && spriteData.animFrames[anim].length > 1)
        {
            animIndex = 1;
        }
        else if (animIndex < spriteData.animFrames[anim].length - 1)
        {
            animIndex++;
        }
        else
        {
            animIndex = 0;
        }
    }

    protected void drawParts(Graphics g, int frame, int x, int y)
    {
        if (!visible)
        {
            return;
        }
        if (spriteData.partList == null)
        {
            return;
        }
        // Out-of-range frames are clamped to the last one.
        if (frame >= spriteData.partList.length)
        {
            frame = spriteData.partList.length - 1;
        }
        layout(g, frame, x, y);
        for (int part = 0; part < spriteData.partList[frame].length; part++)
        {
            // partList entries hold x offset, y offset, part rectangle index and a value copied
            // into partIndex. partRects entries hold height, width, source x and source y.
            int srcX = spriteData.partRects[spriteData.partList[frame][part][2]][2];
            int srcY = spriteData.partRects[spriteData.partList[frame][part][2]][3];
            int partWidth = spriteData.partRects[spriteData.partList[frame][part][2]][1];
            int partHeight = spriteData.partRects[spriteData.partList[frame][part][2]][0];
            partIndex = spriteData.partList[frame][part][3];
            // Subtracting frameBounds[frame][5] and [7] after adding drawX and drawY places a part
            // at offset + origin - frame 0's draw-box corner, as traced in layout.
            int partX = spriteData.partList[frame][part][0] + drawX - spriteData.frameBounds[frame][5];
            int partY = spriteData.partList[frame][part][1] + drawY - spriteData.frameBounds[frame][7];
            onPartDrawn(g, frame, part, x, y, partX, partY, partWidth, partHeight);
            if (!partDrawn)
            {
                continue;
            }
            // Culls by top-left: the part is drawn when partX lies in [clipX - partWidth, clipX +
            // viewWidth), and likewise for y. For a 176-wide view, clipX 0 and a 16-wide part,
            // partX from -16 to 175 passes.
            if (GameUtil.rectContains(partX, partY, partWidth, partHeight, clipX - partWidth, clipY - partHeight, GameUtil.viewWidth + partWidth * 2, GameUtil.viewHeight + partHeight * 2))
            {
                GameUtil.drawImageClipped(g, image, srcX, srcY, partWidth, partHeight, partX, partY, Graphics.TOP | Graphics.LEFT);
            }
            // drawImageClipped resets the clip to (0,0), so the view clip at the clip origin is
            // restored before the next part.
            g.setClip(clipX, clipY, GameUtil.viewWidth, GameUtil.viewHeight);
            if (skipParts == null)
            {
                continue;
            }
            // Each matching entry calls drawOverlay once, so a repeated index draws the overlay
            // repeatedly. Culled parts still reach this step.
            for (int skipIdx = 0; skipIdx < skipParts.length; skipIdx++)
            {
                if (spriteData.partList[frame][part][2] == skipParts[skipIdx])
                {
                    drawOverlay(g, frame, part, x, y, partX, partY, partWidth, partHeight);
                }
            }
        }
    }

    protected void drawOverlay(Graphics g, int frame, int part, int x, int y, int partX, int partY, int partWidth, int partHeight)
    {
    }

    /**
     * The default accepts every part; overrides decide per part by setting partDrawn.
     */
    protected void onPartDrawn(Graphics g, int frame, int part, int x, int y, int partX, int partY, int partWidth, int partHeight)
    {
        partDrawn = true;
    }

    // Computes the draw box and hit box of a frame for the given origin.
    protected void layout(Graphics g, int frame, int x, int y)
    {
        // frameBounds[frame] holds hit-box bottom, left, right and top in entries 0 to 3, and
        // draw-box bottom, left, right and top in entries 4 to 7.
        int boxHeight = spriteData.frameBounds[frame][4] - spriteData.frameBounds[frame][7];
        int boxWidth = spriteData.frameBounds[frame][6] - spriteData.frameBounds[frame][5];
        int hitBoxHeight = spriteData.frameBounds[frame][0] - spriteData.frameBounds[frame][3];
        int hitBoxWidth = spriteData.frameBounds[frame][2] - spriteData.frameBounds[frame][1];
        // Positions are shifted by frame 0's draw-box corner, so frame 0's box top-left lands
        // exactly at (x,y). If frame 0's left is -8 and frame 2's is -10, frame 2's drawX is x -
        // 2.
        int baseOffsetX = -spriteData.frameBounds[0][5];
        int baseOffsetY = -spriteData.frameBounds[0][7];
        int boxX = spriteData.frameBounds[frame][5] + baseOffsetX;
        int boxY = spriteData.frameBounds[frame][7] + baseOffsetY;
        drawX = boxX + x;
        drawY = boxY + y;
        int hitBoxX = spriteData.frameBounds[frame][1] + baseOffsetX;
        int hitBoxY = spriteData.frameBounds[frame][3] + baseOffsetY;
        hitX = hitBoxX + x;
        hitY = hitBoxY + y;
        // Debug outline: a green draw box and a red hit box, with the colour restored afterwards.
        if (showBounds)
        {
            int oldColor = g.getColor();
            g.setColor(0, 255, 0);
            g.setClip(clipX, clipY, GameUtil.viewWidth, GameUtil.viewHeight);
            g.drawRect(drawX, drawY, boxWidth, boxHeight);
            g.setColor(255, 0, 0);
            g.setClip(clipX, clipY, GameUtil.viewWidth, GameUtil.viewHeight);
            g.drawRect(hitX, hitY, hitBoxWidth, hitBoxHeight);
            g.setColor(oldColor);
        }
        hitWidthScaled = boxWidth;
        hitHeightScaled = boxHeight;
        hitWidth = hitBoxWidth;
        hitHeight = hitBoxHeight;
        originX = x;
        originY = y;
    }

    /**
     * Uses the origin and the draw-box size from the last layout. Before any layout both sizes are
     * 0, so the result equals the origin.
     */
    protected int[] getCenter()
    {
        return (new int[]
                {
                    originX + hitWidthScaled / 2, originY + hitHeightScaled / 2
                });
    }

    /**
     * The origin's x, and the origin's y plus the last draw-box height.
     */
    protected int[] getBottom()
    {
        return (new int[]
                {
                    originX, originY + hitHeightScaled
                });
    }
}
