/*
 * Lays out a grid of sprite frames as a map and draws it. Each tileMap cell holds a frame index,
 * and initLayout turns the grid into tile and buffer positions, letting neighbouring tiles
 * overlap. draw either paints every part directly on each call, or fills an offscreen image on its
 * first call and then blits from it. Both paths use the view origin that drawInClip stores.
 * onPartDrawn records part positions and decides visibility through partDrawn. Parts listed in
 * skipParts are shown only when checkCollision allows it, and are collected in visibleTiles and
 * pendingTiles so they can be painted over the buffer.
 */
package com.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayer extends Sprite {
   /**
    * Fixed in the constructor and never changed afterwards; it selects both the buffer size and
    * which branch draw takes.
    */
   boolean useBuffer;
   //原画布
   int[][] tileMap;
   //每块画布的坐标
   int[][][] tilePositions;
   /**
    * The tile currently passed to drawParts, read by onPartDrawn to file part positions under the
    * right cell.
    */
   int curRow;
   int curCol;
   //层叠偏移量
   int[][][][] partPositions;
   int bufferWidth;
   int bufferHeight;
   int tileWidth;
   int tileHeight;
   /**
    * Entries are {partRect index, x, y, width, height} for skip parts shown during the current
    * draw call.
    */
   Vector visibleTiles;
   /**
    * Same entry shape, but collected only while the buffer is being filled; drawPendingTiles
    * repaints these over the blitted strip. In this class they are cleared only by dispose.
    */
   Vector pendingTiles;
   /**
    * Holds {top colour, bottom colour, split height}; it stays null until setBackground is called,
    * and drawBackground does nothing while it is null.
    */
   int[] backgroundColors;
   private int offsetY;
   /**
    * With a buffer ready, draw returns right after the blit unless this is true; true reruns the
    * per-tile part pass.
    */
   protected boolean forceRedraw;
   private boolean hasBuffer = true;
   private Image bufferImage;
   private Graphics bufferGraphics;
   /**
    * Set true at the end of the first buffered draw. From then on, draw blits from the buffer and
    * onPartDrawn also applies the view test.
    */
   private boolean bufferReady;
   /**
    * Set only in strip mode, once the strip has been painted; after that, drawParts stops writing
    * into the buffer and stops hiding skip parts.
    */
   private boolean bufferDrawn;
   Actor2 renderer;
   public void setForceRedraw(boolean forceRedraw) {
      this.forceRedraw = forceRedraw;
   }

   public MapLayer() {
   }

   /**
    * Both vectors are emptied before being dropped, so the layer must not be drawn after this
    * call.
    */
   public void dispose() {
      super.dispose();
      this.tileMap = null;
      this.tilePositions = null;
      this.partPositions = null;
      this.backgroundColors = null;
      this.visibleTiles.removeAllElements();
      this.pendingTiles.removeAllElements();
      this.visibleTiles = null;
      this.pendingTiles = null;
      this.bufferImage = null;
   }

   public MapLayer(Actor actor, int[][] tileMap, int overlapX, int overlapY, int[] skipParts, boolean hasBuffer) {
      super(actor, 0, 0, true, false);
      // The GameUtil.debugFlag flag picks the mode: true buffers the whole composed map, false buffers
      // one strip with a tile-sized slot per frame.
      this.useBuffer = GameUtil.debugFlag;
      this.hasBuffer = hasBuffer;
      /**
       * 特殊部件
       * **/
      this.skipParts = skipParts;
      /**
       * 画布
       * **/
      this.tileMap = tileMap;
      /**
       * 建造画布缓存区域 offset存储坐标 便于分层绘制 的位置偏移
       * **/
      this.initLayout(overlapX, overlapY);
      this.visibleTiles = new Vector();
      this.pendingTiles = new Vector();
      if(this.hasBuffer) {
         if(this.useBuffer) {
            this.bufferImage = Image.createImage(this.bufferWidth, this.bufferHeight);
         } else {
            // The strip gives each frame of the actor a tile-sized slot at x = frame × tileWidth.
            // For example, 3 frames that are 80 wide make a 240-wide strip, and draw reads the
            // slot of frame tileMap[row][col].
            this.bufferImage = Image.createImage(this.tileWidth * actor.partList.length, this.tileHeight);
         }

         this.bufferGraphics = this.bufferImage.getGraphics();
      }

   }

   /**
    * Values are only stored here; drawBackground applies them to one tile area at a time.
    */
   public void setBackground(int topColor, int bottomColor, int splitHeight) {
      this.backgroundColors = new int[]{topColor, bottomColor, splitHeight};
   }

   /**
    * The width comes from frame 0 for every tile. The first splitHeight rows get the top colour
    * and the rest get the bottom colour. For example, a tile height of 100 with a split of 30
    * gives 30 rows of the top colour and 70 of the bottom.
    */
   public void drawBackground(Graphics graphics, int x, int y) {
      if(this.backgroundColors != null) {
    	 graphics.setColor(this.backgroundColors[0]);
    	 graphics.fillRect(x, y, this.getTileSize(0)[0], this.backgroundColors[2]);
         graphics.setColor(this.backgroundColors[1]);
    	 graphics.fillRect(x, y + this.backgroundColors[2], this.getTileSize(0)[0], this.getTileSize(0)[1] - this.backgroundColors[2]);
      }
   }

   /**
    * Every tile is sized from frame 0, and each step to the next tile is shortened by the overlap.
    * For example, a width of 100, 4 columns and overlapX 10 give bufferWidth = 400 − 30 = 370, and
    * column 2 starts at x = 200 − 20 = 180.
    */
   protected void initLayout(int overlapX, int overlapY) {
      int width = this.getTileSize(0)[0];
      int height = this.getTileSize(0)[1];

      this.tileWidth = width;
      this.tileHeight = height;
      // The buffer width uses the column count of row 0, while the positions below follow each
      // row's own length.
      this.bufferWidth = width * this.tileMap[0].length - overlapX * (this.tileMap[0].length - 1);
      this.bufferHeight = height * this.tileMap.length - overlapY * (this.tileMap.length - 1);
      //存储每块画布的二维坐标
      this.tilePositions = new int[this.tileMap.length][][];
      //每块画布中各部件的坐标
      this.partPositions = new int[this.tileMap.length][][][];

      for(int row = 0; row < this.tileMap.length; ++row) {
    	 this.tilePositions[row] = new int[this.tileMap[row].length][2];
    	 this.partPositions[row] = new int[this.tileMap[row].length][][];
         for(int col = 0; col < this.tileMap[row].length; ++col) {
            // Each cell gets one x/y slot per part of the frame placed in that cell; onPartDrawn
            // fills these slots.
            this.partPositions[row][col] = new int[this.spriteData.partList[this.tileMap[row][col]].length][2];
            //坐标 x y
            this.tilePositions[row][col][0] = col * width - overlapX * col;
            this.tilePositions[row][col][1] = row * height - overlapY * row;
         }
      }

   }

   /**
    * This is the tile height minus the view height, also cached in offsetY. For example, a
    * 208-high tile in a 160-high view gives 48.
    */
   public int getOffsetY() {
      this.offsetY = this.getTileSize(0)[1] - GameUtil.viewHeight;
      return this.offsetY;
   }

   /**
    * Height is frameBounds[frame][4] − [7] and width is [6] − [5]; the two padding values are
    * zero, so they change nothing. A new array is allocated on every call.
    */
   private int[] getTileSize(int frame) {
      byte padY = 0;
      byte padX = 0;
      int height = this.spriteData.frameBounds[frame][4] - this.spriteData.frameBounds[frame][7] - padY;
      int width = this.spriteData.frameBounds[frame][6] - this.spriteData.frameBounds[frame][5] - padX;
      return new int[]{width, height};
   }

   public void draw(Graphics graphics) {
      if(this.visible) { 
         // Cleared at the start of each call, so it holds only the overlays found by this draw.
         this.visibleTiles.removeAllElements();
         int row;
         int col;
         if(this.hasBuffer) {
        	//首次绘制 先填充缓存
            if(!this.bufferReady) {
               if(!this.useBuffer) {
                  for(row = 0; row < this.spriteData.partList.length; ++row) {
                     this.drawBackground(this.bufferGraphics, this.tileWidth * row, 0);
                     this.drawParts(graphics, row, this.tileWidth * row, 0);
                  }

                  // Setting this right after the strip is painted means the per-tile pass that
                  // follows records positions and pending overlays without writing to the strip
                  // again.
                  this.bufferDrawn = true;
               } else {
                  for(row = 0; row < this.tilePositions.length; ++row) {
                     for(col = 0; col < this.tilePositions[row].length; ++col) {
                        this.drawBackground(this.bufferGraphics, this.tilePositions[row][col][0], this.tilePositions[row][col][1]);
                     }
                  }
               }
            } else {
               if(!this.useBuffer) {
                  for(row = 0; row < this.tilePositions.length; ++row) {
                     for(col = 0; col < this.tilePositions[row].length; ++col) {
                        // Only tiles whose rectangle meets the view at (clipX, clipY) are copied,
                        // and the source x picks that tile's frame slot in the strip.
                        if(GameUtil.rectsOverlap(this.tilePositions[row][col][0], this.tilePositions[row][col][1], this.tileWidth, this.tileHeight, this.clipX, this.clipY, GameUtil.viewWidth, GameUtil.viewHeight)) {
                           GameUtil.drawImageClipped(graphics, this.bufferImage, this.tileMap[row][col] * this.tileWidth, 0, this.tileWidth, this.tileHeight, this.tilePositions[row][col][0], this.tilePositions[row][col][1], Graphics.TOP | Graphics.LEFT);
                        }

                        // Repaints the saved skip-part overlays on top of what was just blitted.
                        this.drawPendingTiles(graphics);
                     }
                  }
               } else {
                  // The view-sized window is read from (clipX, clipY) in the whole-map buffer and
                  // drawn at the same coordinates.
                  GameUtil.drawImageClipped(graphics, this.bufferImage, this.clipX, this.clipY, GameUtil.viewWidth, GameUtil.viewHeight, this.clipX, this.clipY, Graphics.TOP | Graphics.LEFT);
               }

               // With forceRedraw set, the pass below refreshes partPositions and visibleTiles
               // against the current view. Parts are not redrawn, because drawParts writes to the
               // buffer only before bufferReady.
               if(!this.forceRedraw) {
                  return;
               }
            }
            for(row = 0; row < this.tilePositions.length; ++row) {
               for(col = 0; col < this.tilePositions[row].length; ++col) {
                  this.curRow = row;
                  this.curCol = col;
                  this.drawParts(graphics, this.tileMap[row][col], this.tilePositions[row][col][0], this.tilePositions[row][col][1]);
               }
            }
            //缓存区域完成
            this.bufferReady = true;
         } else {
            // Without a buffer, every part is drawn straight to graphics on each call, shifted by
            // originX and originY.
            for(row = 0; row < this.tilePositions.length; ++row) {
               for(col = 0; col < this.tilePositions[row].length; ++col) {
                  this.curRow = row;
                  this.curCol = col;
                  //绘制 tileMap[row][col] 的分层图 tilePositions为每一张画布的位置
                  this.drawParts(graphics, this.tileMap[row][col], this.originX + this.tilePositions[row][col][0], this.originY + this.tilePositions[row][col][1]);
               }
            }
         }

      }
   }

   /**
    * This only stores the view origin used by later draw calls and visibility tests; it draws
    * nothing.
    */
   public void drawInClip(Graphics graphics, int clipX, int clipY) {
      this.clipX = clipX;
      this.clipY = clipY;
   }
   
   protected void onPartDrawn(Graphics graphics, int frame, int part, int tileX, int tileY, int partX, int partY, int partWidth, int partHeight) {
      super.onPartDrawn(graphics, frame, part, tileX, tileY, partX, partY, partWidth, partHeight);
      // curRow and curCol must be set before drawParts, or positions go to the wrong tile. Parts
      // of other frames, drawn while the strip buffer fills, belong to no tile.
      if(frame == this.tileMap[this.curRow][this.curCol]) {
         this.partPositions[this.curRow][this.curCol][part][0] = partX;
         this.partPositions[this.curRow][this.curCol][part][1] = partY;
      }
      boolean inView = true;
      boolean inTile = true;
      // While the buffer is being filled, every part passes the view test, so the whole map can go
      // into the buffer. The test applies once the buffer is ready, or always when there is no
      // buffer.
      if(this.bufferReady && this.hasBuffer || !this.hasBuffer) {
         // The view is grown by the part's own width and height on each side. For example, a
         // 176-wide view at clipX 100 with a 20-wide part gives a region starting at x 80 that is
         // 216 wide.
         inView = GameUtil.rectContains(partX, partY, partWidth, partHeight, this.clipX - partWidth, this.clipY - partHeight, GameUtil.viewWidth + partWidth * 2, GameUtil.viewHeight + partHeight * 2);
      }

      // The tile area of this frame is grown by the part size in the same way; both checks must
      // pass for partDrawn.
      inTile = GameUtil.rectContains(partX, partY, partWidth, partHeight, tileX - partWidth, tileY - partHeight, this.getTileSize(frame)[0] + partWidth * 2, this.getTileSize(frame)[1] + partHeight * 2);
      this.partDrawn = inView && inTile;
   }

   /**
    * layout runs first and sets the drawX and drawY used below. Each part is placed at its offset
    * plus drawX minus frameBounds[frame][5]. For example, an offset of 12, drawX 40 and a bound of
    * −8 give partX 60. The part's size and source position come from its partRects row.
    */
   protected void drawParts(Graphics graphics, int frame, int x, int y) {
      if(this.spriteData.partList != null) {
         this.layout(graphics, frame, x, y);

         for(int part = 0; part < this.spriteData.partList[frame].length; ++part) {
            short srcX = this.spriteData.partRects[this.spriteData.partList[frame][part][2]][2];
            short srcY = this.spriteData.partRects[this.spriteData.partList[frame][part][2]][3];
            short width = this.spriteData.partRects[this.spriteData.partList[frame][part][2]][1];
            short height = this.spriteData.partRects[this.spriteData.partList[frame][part][2]][0];
            this.partIndex = this.spriteData.partList[frame][part][3];
            int partX = this.spriteData.partList[frame][part][0] + this.drawX - this.spriteData.frameBounds[frame][5];
            int partY = this.spriteData.partList[frame][part][1] + this.drawY - this.spriteData.frameBounds[frame][7];
            this.onPartDrawn(graphics, frame, part, x, y, partX, partY, width, height);
            if(this.partDrawn) {
               boolean show = true;
               boolean overlaid = false;
               int index;
               // A part matches by its partRect index, partList[..][2], and only the first match
               // in skipParts is used because of the break.
               if(this.skipParts != null) {
                  for(index = 0; index < this.skipParts.length; ++index) {
                     if(this.spriteData.partList[frame][part][2] == this.skipParts[index]) {
                        if(this.hasBuffer) {
                           // In strip mode, skip parts are hidden until the strip has been
                           // painted, so they are never baked into a tile slot.
                           if(!this.bufferDrawn && !this.useBuffer) {
                              show = false;
                           } else {
                              // Otherwise checkCollision decides whether the skip part shows; if
                              // it does, drawOverlay records it.
                              show = this.checkCollision(this, this.skipParts[index], partX, partY, width, height);
                           }
                        } else {
                           show = this.checkCollision(this, this.skipParts[index], partX, partY, width, height);
                        }

                        if(show) {
                           this.drawOverlay(graphics, frame, part, x, y, partX, partY, width, height);
                           overlaid = true;
                        }
                        break;
                     }
                  }
               }

               if(this.hasBuffer) {
                  // During the fill pass, shown overlays are also kept in pendingTiles so they can
                  // be repainted on top of the strip on later frames.
                  if(!this.bufferReady && show) {
                     if(overlaid) {
                        int[] tile = new int[]{this.spriteData.partList[frame][part][2], partX, partY, width, height};
                        this.pendingTiles.addElement(tile);
                     }

                     if(!this.bufferDrawn) {
                        // Parts go into the buffer at their map coordinates; with useBuffer true,
                        // bufferDrawn stays false, so this happens on the whole first pass.
                        GameUtil.drawImageClipped(this.bufferGraphics, image, srcX, srcY, width, height, partX, partY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               } else if(show) {
                  GameUtil.drawImageClipped(graphics, image, srcX, srcY, width, height, partX, partY, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

      }
   }

   protected void drawOverlay(Graphics graphics, int frame, int part, int tileX, int tileY, int partX, int partY, int partWidth, int partHeight) {
      int[] tile = new int[]{this.spriteData.partList[frame][part][2], partX, partY, partWidth, partHeight};
      this.visibleTiles.addElement(tile);
   }

   /**
    * Each entry is redrawn from the sprite image at its source rectangle, but only if it falls
    * within the view grown by its own size.
    */
   protected void drawPendingTiles(Graphics graphics) {
      for(int index = 0; index < this.pendingTiles.size(); ++index) {
         int[] tile = (int[])this.pendingTiles.elementAt(index);
         if(GameUtil.rectContains(tile[1], tile[2], tile[3], tile[4], this.clipX - tile[3], this.clipY - tile[4], GameUtil.viewWidth + tile[3] * 2, GameUtil.viewHeight + tile[4] * 2)) {
            GameUtil.drawImageClipped(graphics, image, this.spriteData.partRects[tile[0]][2], this.spriteData.partRects[tile[0]][3], tile[3], tile[4], tile[1], tile[2], Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   /**
    * The result decides whether a skip part is shown. It is delegated to KeyMatcher with this
    * layer and the part's rectangle.
    */
   public boolean checkCollision(MapLayer layer, int part, int x, int y, int width, int height) {
      return KeyMatcher.matchKeyEvent(layer, part, x, y, width, height);
   }

   protected void reset() {
   }
   
}
