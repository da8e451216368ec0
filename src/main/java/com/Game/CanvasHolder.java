/*
 * Keeps a single offscreen buffer and its placement values in static fields. init creates the
 * buffer on its first call and returns that buffer's Graphics for drawing. paint then copies the
 * buffer to the screen, using the stored rectangle and screen size together with the global scale
 * and aspect settings.
 */
package com.Game;

import javax.microedition.lcdui.Graphics;

/**
 * 获取画布
 */
class CanvasHolder {
   private static boolean initialized = false;
   private static OffscreenBuffer canvas;
   private static int x;
   private static int y;
   private static int width;
   private static int height;
   private static int screenWidth;
   private static int screenHeight;

   /**
    * init must run before this, because canvas is only created there.
    */
   public static void paint(Graphics graphics) {
	   canvas.drawTo(graphics, GameUtil.scaleMode, GameUtil.keepAspect, x, y, width, height, screenWidth, screenHeight);
   }

   /**
    * 首次调用时创建离屏缓存并保存绘制参数
    * @return 缓存的画笔
    */
   public static Graphics init(int bufferWidth, int bufferHeight, int x, int y, int width, int height, int screenWidth, int screenHeight) {
      // Only the first call stores its arguments; later calls ignore them and return a Graphics
      // for the same buffer.
      if(!initialized) {
         CanvasHolder.x = x;
         CanvasHolder.y = y;
         CanvasHolder.width = width;
         CanvasHolder.height = height;
         CanvasHolder.screenWidth = screenWidth;
         CanvasHolder.screenHeight = screenHeight;
         canvas = new OffscreenBuffer(bufferWidth, bufferHeight);
         initialized = true;
      }
      return canvas.getGraphics();
   }
}
