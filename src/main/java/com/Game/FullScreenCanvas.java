/*
 * A Nokia FullCanvas subclass whose paint is empty, so it draws nothing itself.
 */
package com.Game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * 全屏画布
 */
class FullScreenCanvas extends FullCanvas {
   protected void paint(Graphics graphics) {
   }
}
