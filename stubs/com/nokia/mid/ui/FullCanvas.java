// Stand-in for Nokia's FullCanvas, which no package registry serves: a plain MIDP Canvas that
// puts itself in full-screen mode, so the game runs on any MIDP 2.0 host.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
   protected FullCanvas() {
      setFullScreenMode(true);
   }
}
