package com.Game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts com.Game.Main_midlet once per test JVM in MicroEmulator without a display (record stores
 * in memory), stops its repaint thread so the tests paint frame by frame, and drives the canvas
 * the MIDlet made with key presses and paints, as the host does.
 */
class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    static Main_midlet midlet;
    static GameCanvas canvas;
    static Image screen;

    static synchronized void start() throws InterruptedException
    {
        if (midlet != null)
        {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--appclassloader", "system", "com.Game.Main_midlet" });
        midlet = (Main_midlet)MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        canvas.running = false;
        midlet.gameThread.join();
        hide();
        screen = Image.createImage(GameUtil.viewWidth, GameUtil.viewHeight);
    }

    /**
     * Puts a blank form in front of the canvas, so the host paints nothing on its own thread while
     * the tests paint.
     */
    static void hide() throws InterruptedException
    {
        Display.getDisplay(midlet).setCurrent(new Form(""));
        while (canvas.isShown())
        {
            Thread.sleep(10);
        }
    }

    static void paint(int frames)
    {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < frames; i++)
        {
            canvas.paint(g);
        }
    }

    static void key(int code)
    {
        hold(code, 1);
    }

    static void hold(int code, int frames)
    {
        canvas.keyPressed(code);
        paint(frames);
        canvas.keyReleased(code);
        paint(1);
    }

    /** Counts the screen's pixels of the given RGB colour. */
    static int pixels(int rgb)
    {
        int[] argb = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(argb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int count = 0;
        for (int i = 0; i < argb.length; i++)
        {
            if ((argb[i] & 0xffffff) == rgb)
            {
                count++;
            }
        }
        return count;
    }

    /** Paints until the cover menu shows, past the logos and any loading. */
    static void toCover()
    {
        for (int i = 0; i < 200 && !(GameCanvas.stage == 0 && TitleScreen.introFrame >= 12 && canvas.coverMenu != null && canvas.coverMenu.menuVisible && GameCanvas.useCoverMenu); i++)
        {
            paint(1);
        }
    }

    /**
     * From the cover: picks entry, counting from the first, with fire. The menus step with the
     * keys of GameUtil.keyLeft and keyRight, which the key table fills with the up and down keys.
     */
    static void pick(int entry)
    {
        toCover();
        for (int i = 0; i < 6; i++)
        {
            key(UP);
        }
        for (int i = 0; i < entry; i++)
        {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Paints until play runs on a stage: loading, message box (closed by a key) and banner past. */
    static GameScene play()
    {
        for (int i = 0; i < 400 && !(canvas.levelScene != null && !canvas.loadingBar.active && LevelSprites.stageBanner == null && canvas.fadeStep == -1); i++)
        {
            if (LevelSprites.messageBox != null)
            {
                key('1');
            }
            paint(1);
        }
        return canvas.levelScene;
    }

    /** Loads a stage the way a stage exit or a continue does, and paints until play runs. */
    static GameScene load(int stage)
    {
        canvas.startLoading(stage, false);
        return play();
    }

    /** The first sprite of the scene of the given kind. */
    static Actor2 sprite(GameScene scene, int kind)
    {
        for (int i = 1; i < scene.resources.sprites.length; i++)
        {
            if (scene.resources.sprites[i] != null && scene.resources.sprites[i].spriteData.id == kind)
            {
                return scene.resources.sprites[i];
            }
        }
        return null;
    }

    static GameScene newGame()
    {
        pick(0);
        return play();
    }
}
