/*
 * Builds the content of a level from GameCanvas.stage: one map layer chosen by stage group, a
 * fixed set of actors whose three enemy kinds depend on the stage, and the static banner, marker
 * and hint sprites. The constructor runs the steps in order, because clearSlots needs slotCount,
 * allocImages needs imageCount, and createSprites reads panels[0].tileWidth and fills images[3].
 * createSprites also writes SaveStore and the shared static slotSpans array, so its effects
 * outlast the object. release drops the per-level arrays and disposes each panel and actor.
 */
package com.Game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Creates the map panel and the actors placed in each level, and loads the
 * images the current level needs.
 */
public class LevelSprites {

  
  /**
   * Holds one layer. createPanels fills index 0 only for stages 1 to 18, and stages without a case
   * leave it null.
   */
  MapLayer[] panels;
  /**
   * Index 0 is always the player. The length is 15 or 17 depending on the stage.
   */
  Actor2[] sprites;          
  short slotCount;
  Image[] images;
  GameCanvas canvas;
  /**
   * Each slot is -1 after clearSlots.
   */
  int[] slots;
  short imageCount;
  /**
   * Static, so it stays reachable after this object is released. createSprites replaces it on each
   * build.
   */
  public static Actor2 levelUpMarker;
  public static Sprite stageBanner;
  /**
   * Created and cleared by GameCanvas.drawMessage and keyPressed, not by this class.
   */
  public static Sprite messageBox;
  
  public static Actor2 hintIcon;

  /**
   * Passed only to the player actor.
   */
  public static int[] slotWidths = {60, 100, 3, 40, 0, 30, 0, 50, 0, 9};
  
  /**
   * Passed to every actor except the player. createSprites changes entries per stage and nothing
   * here puts the starting values back, so a later stage keeps earlier changes, such as the 300
   * set for stage 3.
   */
  public static int[] slotSpans = {3, 3, 3, 3, 0, 0, 0, 0, 0, 0};
  
  
  /**
   * Order matters: the sizes must be known before the slot and image arrays are made, and the
   * panel must exist before actors are placed by its tileWidth.
   */
  public LevelSprites(final GameCanvas canvas) {
    this.canvas = canvas;
    this.initSizes();
    this.clearSlots();
    this.allocImages();
    this.createPanels();
    this.createSprites();
  }
  
  /**
   * Static sprites such as stageBanner and hintIcon are not cleared here.
   */
  public void release() {
    this.slots = null;
    if (this.images != null) {
      for (int i = 0; i < this.images.length; ++i) {
        this.images[i] = null;
      }
      this.images = null;
    }
    if (this.panels != null) {
      for (int j = 0; j < this.panels.length; ++j) {
        this.panels[j].dispose();
      }
      this.panels = null;
    }
    if (this.sprites != null) {
      for (int k = 0; k < this.sprites.length; ++k) {
        if (this.sprites[k] != null) {
          this.sprites[k].dispose();
        }
      }
      this.sprites = null;
    }
    System.gc();
  }
  
  /**
   * Every stage takes the default branch: one slot and four images.
   */
  protected void initSizes() {
    switch (GameCanvas.stage) {
      default: {
        final short[] array = { 1, 4 };
        this.slotCount = array[0];
        this.imageCount = array[1];
      }
    }
  }
  
  protected void clearSlots() {
    this.slots = null;
    this.slots = new int[this.slotCount];
    for (int i = 0; i < this.slotCount; ++i) {
      this.slots[i] = -1;
    }
  }
  
  /**
   * Stage 0 gets no image array, so images stays null for the menu.
   */
  protected void allocImages() {
    switch (GameCanvas.stage) {
      case 0:
        break;
      default: {
        this.images = new Image[this.imageCount];
        break;
      }
    }
  }
  
  /**
   * Picks the map layer by stage group: 1–4, 5–7, 8–14, 15 and 17, 16, and 18. Each layer is a
   * single row of six tiles, and the groups differ in the object passed in, the int list and the
   * second setBackground value.
   */
  protected void createPanels() {
    MapLayer panel = null;
    this.panels = new MapLayer[1];
    switch (GameCanvas.stage) {
      default: {
        break;
      }
      case 1:
      case 2:
      case 3:
      case 4: {
        panel = new MapLayer(ObjectFactory.create(0), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 18, 19 }, true);
        panel.setBackground(0, 16777215, 95);
        break;
      }
      case 5:
      case 6:
      case 7: {
        panel = new MapLayer(ObjectFactory.create(1), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 16, 17 }, true);
        panel.setBackground(0, 0, 95);
        break;
      }
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
        panel = new MapLayer(ObjectFactory.create(2), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 3, 9 }, true);
        panel.setBackground(0, 0, 95);
        break;
      }
      case 15:
      case 17: {
        panel = new MapLayer(ObjectFactory.create(3), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 15 }, true);
        panel.setBackground(0, 16777215, 95);
        break;
      }
      case 16: {
        panel = new MapLayer(ObjectFactory.create(4), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 15 }, true);
        panel.setBackground(0, 0, 95);
        break;
      }
      case 18: {
        panel = new MapLayer(ObjectFactory.create(5), new int[][] { {0, 0, 0, 0, 0, 0} }, 0, 0, new int[] { 14, 0, 10 }, true);
        panel.setBackground(0, 0, 95);
        break;
      }
    }
    
    // A stage with no case leaves panels[0] null, and createSprites then reads
    // panels[0].tileWidth.
    if (panel != null) {
      this.panels[0] = panel;
    }
  }
  
  /**
   * Sets per-stage overrides in slotSpans, picks three actor kinds for the stage, places the
   * player, nine enemies, props and extras, then attaches helper actors by spriteData.id.
   */
  protected void createSprites() {
    Actor firstKind = null;
    Actor secondKind = null;
    Actor thirdKind = null;
    Actor specialKind = null;
    int tableIndex = 0;
    boolean mode = false;
    int animIndex = 0;
    // These stages raise spans 0 and 1 to 300. The change stays in the static array for later
    // stages.
    if (GameCanvas.stage == 3 || GameCanvas.stage == 4 || GameCanvas.stage == 10 || GameCanvas.stage == 13) {
      LevelSprites.slotSpans[1] = (LevelSprites.slotSpans[0] = 300);
    }
    // When there is no save data, or save entry 7 is below 3, stages 1, 2 and 7 set span 0 to 1.
    if (GameCanvas.saveData == null || GameCanvas.saveData[7] < 3) {
      if (GameCanvas.stage == 1) {
        LevelSprites.slotSpans[0] = 1;
      }
      if (GameCanvas.stage == 2) {
        LevelSprites.slotSpans[0] = 1;
      }
      if (GameCanvas.stage == 7) {
        LevelSprites.slotSpans[0] = 1;
      }
    }
    // tableIndex is still 0 here, so the shadow always uses frameTable[5][0].
    final Actor2 shadow = new Actor2(2, ObjectFactory.create(6), null, 30, 30, false, false, GameUtil.keyDown, SaveStore.frameTable[5][tableIndex], false, LevelSprites.slotSpans);
    // The banner object is chosen by the stage number plus 30. For example, stage 5 uses object
    // 35.
    LevelSprites.stageBanner = null;
    (LevelSprites.stageBanner = new Sprite(ObjectFactory.create(GameCanvas.stage + 30), 4, GameUtil.viewHeight / 2, true, false)).animIndex = 1;
    // Stages 1, 2, 5, 16 and 17 use one kind for all three enemy groups. Stages 5, 11, 16 and 17
    // leave SaveStore.charMode and charVariant at whatever an earlier stage set.
    switch (GameCanvas.stage) {
      case 1:
        thirdKind = (secondKind = (firstKind = ObjectFactory.create(17)));
        break;
      case 2:
        thirdKind = (secondKind = (firstKind = ObjectFactory.create(18)));
        break;
      case 3: {
        // Stages 3, 4 and 6 add a special character: its portrait goes into images[3], and
        // tableIndex picks its row in frameTable[5].
        SaveStore.charMode = 3;
        firstKind = ObjectFactory.create(19);
        secondKind = ObjectFactory.create(21);
        thirdKind = ObjectFactory.create(13);
        specialKind = ObjectFactory.create(26);
        tableIndex = 2;
        // The slot is cleared first, so if the image fails to load, images[3] ends up null.
        try {
          this.images[3] = null;
          this.images[3] = Image.createImage("/res/image/mozhu.png");
        }
        catch (IOException ex) {}
        // If the character is unlocked, the special actor gets false and animation 0; otherwise it
        // gets true and animation 1.
        if (GameCanvas.mozhuUnlocked) {
          mode = false;
          animIndex = 0;
        }
        else {
          mode = true;
          animIndex = 1;
        }
        break;
      }
      case 4: {
        SaveStore.charMode = 2;
        firstKind = ObjectFactory.create(18);
        secondKind = ObjectFactory.create(21);
        thirdKind = ObjectFactory.create(13);
        specialKind = ObjectFactory.create(26);
        tableIndex = 1;
        try {
          this.images[3] = null;
          this.images[3] = Image.createImage("/res/image/longyan.png");
        }
        catch (IOException ex) {}
        if (GameCanvas.longyanUnlocked) {
          mode = false;
          animIndex = 0;
        }
        else {
          mode = true;
          animIndex = 1;
        }
        break;
      }
      case 5: {
        thirdKind = (secondKind = (firstKind = ObjectFactory.create(21)));
        break;
      }
      case 6: {
        SaveStore.charMode = 3;
        firstKind = ObjectFactory.create(19);
        secondKind = ObjectFactory.create(11);
        thirdKind = ObjectFactory.create(21);
        specialKind = ObjectFactory.create(26);
        tableIndex = 0;
        try {
          this.images[3] = null;
          this.images[3] = Image.createImage("/res/image/longlin.png");
        }
        catch (IOException ex) {}
        if (GameCanvas.longlinUnlocked) {
          mode = false;
          animIndex = 0;
        }
        else {
          mode = true;
          animIndex = 1;
        }
        break;
      }
      case 7: {
        SaveStore.charMode = 0;
        secondKind = ObjectFactory.create(13);
        thirdKind = ObjectFactory.create(11);
        firstKind = ObjectFactory.create(19);
        break;
      }
      case 8: {
        SaveStore.charVariant = 0;
        firstKind = ObjectFactory.create(24);
        secondKind = ObjectFactory.create(21);
        thirdKind = ObjectFactory.create(18);
        break;
      }
      case 9: {
        SaveStore.charVariant = 1;
        secondKind = (firstKind = ObjectFactory.create(24));
        thirdKind = ObjectFactory.create(11);
        break;
      }
      case 10: {
        SaveStore.charVariant = 2;
        secondKind = (firstKind = ObjectFactory.create(24));
        thirdKind = ObjectFactory.create(21);
        break;
      }
      case 11: {
        firstKind = ObjectFactory.create(11);
        secondKind = ObjectFactory.create(19);
        thirdKind = ObjectFactory.create(18);
        break;
      }
      case 12: {
        SaveStore.charMode = 1;
        firstKind = ObjectFactory.create(11);
        secondKind = ObjectFactory.create(20);
        thirdKind = ObjectFactory.create(13);
        break;
      }
      case 13: {
        SaveStore.charVariant = 0;
        SaveStore.charMode = 0;
        firstKind = ObjectFactory.create(24);
        secondKind = ObjectFactory.create(20);
        thirdKind = ObjectFactory.create(13);
        break;
      }
      case 14: {
        SaveStore.charMode = 2;
        firstKind = ObjectFactory.create(18);
        secondKind = ObjectFactory.create(19);
        thirdKind = ObjectFactory.create(13);
        break;
      }
      case 15: {
        SaveStore.charVariant = 1;
        SaveStore.charMode = 1;
        firstKind = ObjectFactory.create(21);
        secondKind = ObjectFactory.create(24);
        thirdKind = ObjectFactory.create(13);
        break;
      }
      case 16: {
        thirdKind = (secondKind = (firstKind = ObjectFactory.create(11)));
        break;
      }
      case 17: {
        thirdKind = (secondKind = (firstKind = ObjectFactory.create(18)));
        break;
      }
      case 18: {
        SaveStore.charMode = 0;
        firstKind = ObjectFactory.create(18);
        secondKind = ObjectFactory.create(19);
        thirdKind = ObjectFactory.create(13);
        break;
      }
    }
    // The player is built from object 22 with the stored facing, which loadStage resets when it
    // reloads with resetState.
    final Actor2 player = new Actor2(0, ObjectFactory.create(22), shadow, 15, 135, true, false, GameCanvas.playerFacing, SaveStore.frameTable[0][1], true, LevelSprites.slotWidths);
    final Actor2 first1 = new Actor2(1, firstKind, shadow, 30, 135, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 second1 = new Actor2(1, secondKind, shadow, 160, 140, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    // first2 is built from first1 instead of from a kind, and it is mirrored.
    final Actor2 first2 = new Actor2(1, first1, shadow, 180, 145, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    first2.mirrored = true;
    // Each enemy gets a different starting blinkTimer.
    first1.blinkTimer = 50;
    second1.blinkTimer = 10;
    first2.blinkTimer = 90;
    // Enemies past the start are placed by multiples of the panel's tileWidth, in three clusters
    // near 2 and 4 tile widths.
    final Actor2 second2 = new Actor2(1, second1, shadow, this.panels[0].tileWidth * 2, 145, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 third1 = new Actor2(1, thirdKind, shadow, this.panels[0].tileWidth * 2 + 100, 135, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    third1.fixed = true;
    final Actor2 second3 = new Actor2(1, second1, shadow, this.panels[0].tileWidth * 2 + 180, 140, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    second3.fixed = true;
    second2.blinkTimer = 30;
    third1.blinkTimer = 20;
    second3.blinkTimer = 80;
    final Actor2 third2 = new Actor2(1, third1, shadow, this.panels[0].tileWidth * 4 + 180, 135, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    third2.fixed = true;
    final Actor2 first3 = new Actor2(1, first1, shadow, this.panels[0].tileWidth * 4, 145, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 third3 = new Actor2(1, third1, shadow, this.panels[0].tileWidth * 4 + 100, 140, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    third3.fixed = true;
    third2.blinkTimer = 100;
    first3.blinkTimer = 85;
    third3.blinkTimer = 65;
    Actor2 special = null;
    // The special actor exists only on stages 3, 4 and 6. It sits at 5 tile widths plus 150, next
    // to the end marker at plus 155.
    if (specialKind != null) {
      special = new Actor2(2, specialKind, null, this.panels[0].tileWidth * 5 + 150, 160, mode, false, GameUtil.keyDown, SaveStore.frameTable[5][tableIndex], false, LevelSprites.slotSpans);
      special.animIndex = animIndex;
    }
    final Actor2 endMarker = new Actor2(6, ObjectFactory.create(16), null, this.panels[0].tileWidth * 5 + 155, 173, true, false, GameUtil.keyDown, SaveStore.frameTable[0][0], false, LevelSprites.slotSpans);
    // Three copies of object 25 are placed 200 pixels apart, from 350 to 750, with one object 23
    // at 390.
    final Actor2 prop1 = new Actor2(2, ObjectFactory.create(25), null, 350, 165, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 prop2 = new Actor2(2, prop1, null, 550, 165, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 prop3 = new Actor2(2, prop1, null, 750, 165, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    final Actor2 otherProp = new Actor2(2, ObjectFactory.create(23), null, 390, 165, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    // The renderer starts at x -100 and is handed to the panel.
    final Actor2 renderer = new Actor2(4, ObjectFactory.create(12), null, -100, 100, true, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    // coverActor is never placed in sprites. It is only shared as the hitEffect below.
    final Actor2 coverActor = new Actor2(5, ObjectFactory.create(15), null, 50, 100, false, false, GameUtil.keyDown, SaveStore.frameTable[0][1], false, LevelSprites.slotSpans);
    this.panels[0].renderer = renderer;
    // Stage 18 changes more spans after the other actors are built, and adds a partner that
    // GameScene also holds. Its list has no special, renderer or end marker.
    if (GameCanvas.stage == 18) {
      LevelSprites.slotSpans[1] = (LevelSprites.slotSpans[0] = 700);
      LevelSprites.slotSpans[4] = 5;
      LevelSprites.slotSpans[2] = 10;
      final Actor2 partner = new Actor2(3, ObjectFactory.create(10), shadow, this.panels[0].tileWidth * 5 + 170, 146, true, false, GameUtil.keyUp, SaveStore.frameTable[5][0], false, LevelSprites.slotSpans);
      GameScene.partner = partner;
      this.sprites = new Actor2[] { player, first1, second1, first2, second2, third1, second3, third2, first3, third3, partner, prop1, prop2, prop3, otherProp };
    }
    else if (special != null) {
      this.sprites = new Actor2[] { player, first1, second1, first2, second2, third1, second3, third2, first3, third3, special, prop1, prop2, prop3, otherProp, renderer, endMarker };
    }
    else {
      this.sprites = new Actor2[] { player, first1, second1, first2, second2, third1, second3, third2, first3, third3, prop1, prop2, prop3, otherProp, renderer };
    }
    // Both static markers are rebuilt on each level, so a marker left by the previous level is
    // replaced.
    LevelSprites.levelUpMarker = null;
    LevelSprites.levelUpMarker = new Actor2(6, ObjectFactory.create(16), null, 50, 50, false, false, GameUtil.keyDown, SaveStore.frameTable[0][0], false, LevelSprites.slotSpans);
    LevelSprites.hintIcon = new Actor2(6, ObjectFactory.create(29), null, 50, 50, true, false, GameUtil.keyDown, SaveStore.frameTable[0][0], false, LevelSprites.slotSpans);
    final Actor shadowKind = ObjectFactory.create(6);
    final Actor overlayKind = ObjectFactory.create(14);
    final Actor secondOverlayKind = ObjectFactory.create(8);
    // Actors with mode 0, 1 or 3 all share the one coverActor as their hit effect.
    for (int i = 0; i < this.sprites.length; ++i) {
      if (this.sprites[i].mode == 0 || this.sprites[i].mode == 1 || this.sprites[i].mode == 3) {
        this.sprites[i].hitEffect = coverActor;
      }
      // Each matching actor gets its own new attached actor: id 22 gets an aura, and ids 13, 24
      // and 10 each get a shot built from objects 6, 14 and 8.
      if (this.sprites[i].spriteData.id == 22) {
        final Actor2 attached = new Actor2(2, shadowKind, null, 50, 50, true, false, GameUtil.keyUp, SaveStore.frameTable[5][0], false, LevelSprites.slotSpans);
        this.sprites[i].aura = attached;
      }
      if (this.sprites[i].spriteData.id == 13) {
        final Actor2 attached = new Actor2(2, shadowKind, null, 50, 50, false, false, GameUtil.keyUp, SaveStore.frameTable[5][0], false, LevelSprites.slotSpans);
        this.sprites[i].shot = attached;
      }
      if (this.sprites[i].spriteData.id == 24) {
        final Actor2 attached = new Actor2(2, overlayKind, null, 50, 50, false, false, GameUtil.keyUp, SaveStore.frameTable[5][0], false, LevelSprites.slotSpans);
        this.sprites[i].shot = attached;
      }
      if (this.sprites[i].spriteData.id == 10) {
        final Actor2 attached = new Actor2(2, secondOverlayKind, null, 50, 50, false, false, GameUtil.keyUp, SaveStore.frameTable[5][0], false, LevelSprites.slotSpans);
        this.sprites[i].shot = attached;
      }
    }
  }
}
