package com.Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet entry point; owns the single canvas and the thread that runs it, and tears both down in
 * shutdown.
 */
public class Main_midlet extends MIDlet
{
	Display display = Display.getDisplay(this);

	Thread gameThread;

	GameCanvas gameCanvas;

	protected void startApp() throws MIDletStateChangeException
	{
		if( gameCanvas == null )
		{
			gameCanvas = new GameCanvas(this);
		}

		// The thread is created and started once; a startApp after a pause only shows the canvas.
		if( gameThread == null )
		{
			gameThread = new Thread(gameCanvas);
			gameThread.start();
		}

		if( gameCanvas != null )
		{
			display.setCurrent(gameCanvas);
		}
	}

	protected void pauseApp()
	{
		// Pausing sets the canvas flag that routes painting and keys to the main menu.
		GameCanvas.menuOpen = true;
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// Releases the canvas and its music whether shutdown or the host destroys the MIDlet.
		if( gameCanvas != null )
		{
			gameCanvas.releaseResources();
			gameCanvas.musicPlayer = null;
			gameCanvas = null;
		}

		display.setCurrent(null);

	}

	/**
	 * destroyApp releases the canvas before it clears the display, and notifyDestroyed comes last
	 * so nothing runs after the MIDlet is gone.
	 */
	protected void shutdown()
	{
		System.gc();

		try
		{
			destroyApp(true);
		}
		catch( MIDletStateChangeException e )
		{
			e.printStackTrace();
		}
		notifyDestroyed();
	}
}
