/*
 * Runs the game screen: a thread repaints every frameDelay milliseconds, and each paint draws the
 * title menus (stage 0), a loading bar, or the level scene with its message box and fade bars. A
 * stage change goes through shared fields. setPendingStage grows black bars until they cover the
 * screen, then calls startLoading, which makes a new LoadingBar and resets initPhase. On the
 * fourth paint after that, paint calls loadStage, which frees the old menus and scene through
 * releaseResources and builds the new ones. Key events are recorded through GameUtil and sent to
 * whichever menu or scene the stage selects.
 */
package com.Game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullScreenCanvas implements Runnable {

  /**
   * Current stage number: 0 is the title menu and any other value is a level. It is static so
   * LevelSprites can read it while building a level.
   */
  static int stage;
  
   Main_midlet midlet;
   SoundPlayerWrapper musicPlayer;

  short frameDelay;

   boolean running;
   GameScene levelScene;
   TitleScreen coverMenu;
   TitleScreen mainMenu;
   LoadingBar loadingBar;
  /**
   * Stage that startLoading is given once the growing fade bars reach full height.
   */
  int pendingStage = 0;
   boolean transitionFlag;
  static boolean menuOpen;
  static int[] saveData;
  static boolean mozhuUnlocked;
  static boolean longyanUnlocked;
  static boolean longlinUnlocked;
  boolean musicOn;
  /**
   * Paint counter that delays loading. startLoading sets it to -1, paint counts it up to 2 and
   * then loads and sets it to 6. Any value of 3 or more, such as the 7 set in the constructor,
   * stops paint from loading.
   */
  private int initPhase = -1;
   /**
    * A value of -1 means no message. Any other value counts paints toward the next message frame.
    * It starts at 0, so the first level paint after construction shows the message box.
    */
   int dialogTimer;
  static int unlockPictureTimer = -1;
  public static int playerFacing = GameUtil.keyDown;
  static boolean useCoverMenu = true;
   KeyCombo keyHandler = new KeyCombo(this);
   boolean initialized;
  int fadeStep;
  boolean[] keysHeld;
  /**
   * When true, the bars count down from 20 and uncover the screen. When false, they count up to 20
   * and then loading starts.
   */
  private boolean fadingOut;            

  /**
   * Works out the view size, then loads the start stage directly instead of waiting for paint.
   */
  public GameCanvas(Main_midlet midlet) {
    keysHeld = new boolean[19];
    this.midlet = midlet;
    this.running = true;
    this.musicOn = GameSettings.soundEnabled;
    this.musicPlayer = new SoundPlayerWrapper();
    if (GameUtil.keyMap.isFirstMode) {
      this.setFullScreenMode(true);
    }
    // A design-size layout always overrides the canvas size, so the view size below is taken from
    // the canvas only when no design scaling is in use.
    if (GameUtil.scaleToDesign) {
      GameUtil.useCanvasSize = false;
    }
    if (GameUtil.useCanvasSize && GameUtil.keyMap.isActive) {
      GameUtil.viewWidth = (short)this.getWidth();
      GameUtil.viewHeight = (short)this.getHeight();
    }
    GameCanvas.stage = GameSettings.startStage;
    this.pendingStage = GameCanvas.stage;
    this.startLoading(GameCanvas.stage, true);
    // Set after startLoading, which leaves initPhase at -1, so that paint does not load this stage
    // a second time.
    this.initPhase = 7;
    this.loadStage(GameCanvas.stage, true);
  }
  
  /**
   * Rebuilds everything for a stage. When resetState is true, it also clears the three unlock
   * flags and the stored player facing, which LevelSprites reads. A NullPointerException anywhere
   * in the body ends the load at that point without any report.
   */
  protected void loadStage(int stage, final boolean resetState) {
    if (resetState) {
      mozhuUnlocked = false;
      longyanUnlocked = false;
      longlinUnlocked = false;
      playerFacing = GameUtil.keyDown;
    }
    // Starts the shrinking-bar fade, so the new stage is uncovered over 20 level paints.
    this.fadeStep = 20;
    this.fadingOut = true;
    try {
      // The menu cursor is kept on the first load and reset to 0 on every load after that.
      if (!this.initialized) {
        this.initialized = true;
      }
      else {
        TitleScreen.menuIndex = 0;
      }
      this.frameDelay = ((stage == 0) ? GameUtil.menuFrameDelay : GameUtil.levelFrameDelay);
      GameCanvas.stage = stage;
      // The old scene and menus are freed before the new ones are built, so only one set is held
      // in memory at a time.
      this.releaseResources();
      this.musicPlayer.play(GameCanvas.stage, false);
      if (GameCanvas.stage == 0) {
        // On the menu stage both title screens are built, and drawScene and the key handlers
        // choose between them with useCoverMenu.
        final MapLayer menuMap = new MapLayer(ObjectFactory.create(27), new int[][] { { 0 } }, 0, 0, new int[] { 0, 1, 2, 6, 7 }, false);
        this.mainMenu = new TitleScreen(this, null, menuMap, false);
        final MapLayer coverMap = new MapLayer(ObjectFactory.create(28), new int[][] { { 0 } }, 0, 0, new int[] { 0, 1, 2, 3, 4, 5 }, false);
        this.coverMenu = new TitleScreen(this, "/res/image/cover.png", coverMap, true);
        // The menu does not wait for the bar, but speedUp still lets the bar finish instead of
        // stopping at 9.
        this.loadingBar.speedUp = true;
      }
      else {
        final MapLayer menuMap = new MapLayer(ObjectFactory.create(27), new int[][] { { 0 } }, 0, 0, new int[] { 0, 1, 2, 6, 7 }, false);
        this.mainMenu = new TitleScreen(this, null, menuMap, false);
        // On a fresh load resetState is true, so the intro is played and no first logic step is
        // run.
        this.createGame(resetState);
      }
      if (this.musicPlayer != null) {
        this.musicPlayer.restart(this.musicOn);
      }
    }
    catch (NullPointerException ex) {}
  }
  
  /**
   * Replaces the loading bar, which starts its own thread, and sets initPhase to -1 so that paint
   * calls loadStage a few frames later.
   */
  protected void startLoading(final int nextStage, final boolean fade) {
    try {
      menuOpen = false;
      this.loadingBar = null;
      System.gc();
      this.loadingBar = new LoadingBar(10, 3);
      this.initPhase = -1;
      GameCanvas.stage = nextStage;
      this.transitionFlag = fade;
    }
    catch (NullPointerException ex) {}
  }
  
  /**
   * Builds the level scene. When playIntro is false, the scene's logic is stepped once before the
   * first paint.
   */
  private void createGame(final boolean playIntro) {
    try {
      KeyMatcher.matchIndex = -1;
      this.levelScene = new GameScene(this, GameSettings.startCameraX, GameSettings.startCameraY, GameSettings.stepX, GameSettings.stepY);
      if (!playIntro) {
        this.levelScene.updateLogic();
      }
      // Lets the loading bar pass 9 and finish, and drawScene shows the scene only once the bar is
      // inactive.
      this.loadingBar.speedUp = true;
    }
    catch (NullPointerException ex) {}
  }
  
  /**
   * Frees the menus and the scene, stops the music and clears held keys. The fields are set to
   * null, so drawScene and the key handlers skip anything that is not rebuilt.
   */
  protected void releaseResources() {
    if (this.coverMenu != null) {
      this.coverMenu.release();
      this.coverMenu = null;
    }
    if (this.mainMenu != null) {
      this.mainMenu.release();
      this.mainMenu = null;
    }
    if (this.levelScene != null) {
      this.levelScene.release();
      this.levelScene = null;
    }
    this.musicPlayer.stop();
    GameUtil.clearKeys();
    System.gc();
    Thread.yield();
  }
  
  /**
   * Starts the growing-bar fade. drawFadeTransition then calls startLoading after 20 level paints.
   */
  public void setPendingStage(final int nextStage, final boolean fade) {
    this.pendingStage = nextStage;
    this.transitionFlag = fade;
    this.fadeStep = 0;
    this.fadingOut = false;
  }
  
  // Draws black horizontal bars that shrink (fading out) or grow; once fully
  // grown, loading of the pending stage starts.
  public boolean drawFadeTransition(final Graphics g) {
    // A fadeStep of -1 means no fade is running.
    if (this.fadeStep == -1) {
      return false;
    }
    boolean draw = false;
    if (this.fadingOut) {
      // The step is lowered before drawing, so the bars go 19, 18 … 0 pixels tall, and the next
      // call sets -1.
      if (this.fadeStep > 0) {
        draw = true;
        --this.fadeStep;
      }
      else if (this.fadeStep == 0) {
        draw = false;
        this.fadeStep = -1;
      }
    }
    else if (this.fadeStep < 20) {
      draw = true;
      ++this.fadeStep;
    }
    else if (this.fadeStep == 20) {
      draw = false;
      this.startLoading(this.pendingStage, this.transitionFlag);
      this.fadeStep = -1;
    }
    // The bars are fadeStep pixels tall and start every 20 pixels. For example, a step of 10
    // leaves a 10-pixel gap in each 20-pixel band, and 20 covers the screen.
    if (draw) {
      g.setClip(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
      g.setColor(0, 0, 0);
      for (int barY = 0; barY < GameUtil.viewHeight; barY += 20) {
        g.fillRect(0, barY, GameUtil.viewWidth, this.fadeStep);
      }
      return draw;
    }
    return draw;
  }
  
  protected void paint(final Graphics g) {
    try {
      GameUtil.measureFrame(true);
      // the stage is loaded after a few painted frames
      if (this.initPhase < 2) {
        ++this.initPhase;
      }
      else if (this.initPhase == 2) {
        this.loadStage(GameCanvas.stage, this.transitionFlag);
        this.initPhase = 6;
      }
      // With scaleToDesign set, the scene is drawn into an off-screen holder at design size and then
      // copied to the screen.
      if (GameUtil.scaleToDesign) {
        this.drawScene(CanvasHolder.init(GameUtil.viewWidth, GameUtil.viewHeight, GameUtil.designWidth, GameUtil.designHeight, GameUtil.scaleStepX, GameUtil.scaleStepY, GameUtil.screenOffsetX, GameUtil.screenOffsetY));
        CanvasHolder.paint(g);
      }
      else {
        this.drawScene(g);
      }
      GameUtil.measureFrame(false);
      // The clip is reset after every frame, so later drawing is not limited by any clip the scene
      // set.
      g.setClip(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
    }
    catch (NullPointerException ex) {}
  }
  
  /**
   * Builds a capital letter followed by the number. For example, 3 gives "C3" and 0 gives "0". Any
   * n outside 0 to 18 is past the end of the table.
   */
  protected String letterLabel(final int n) {
    final String[] array = { "", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r" };
    return new StringBuffer().append(array[n].toUpperCase()).append(n).toString();
  }
  
  /**
   * Clears to black, then draws the menu on stage 0. On any other stage it draws the loading bar
   * while the bar is active, and the level scene once it has finished.
   */
  protected void drawScene(final Graphics g) {
    for (int i = 0; i < 1; ++i) {
      if (i == 1) {
        g.setColor(255, 255, 255);
      }
      else if (i == 0) {
        g.setColor(0, 0, 0);
      }
      // When keyMap is active, the whole canvas is cleared, not just the view area.
      if (GameUtil.keyMap.isActive) {
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
      }
      else {
        g.fillRect(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
      }
    }
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
    if (GameCanvas.stage == 0) {
      if (GameCanvas.useCoverMenu) {
        if (this.coverMenu != null) {
          this.coverMenu.paintIntro(g);
        }
      }
      else if (this.mainMenu != null) {
        this.mainMenu.paintIntro(g);
      }
    }
    else if (this.loadingBar != null && !this.loadingBar.active) {
      if (this.levelScene != null) {
        // The message box is drawn 25 pixels to the right. While it is showing, the scene and the
        // fade are not drawn that frame.
        g.translate(25, 0);
        final boolean drawMessage = this.drawMessage(g);
        g.translate(-25, 0);
        if (drawMessage) {
          return;
        }
        this.levelScene.paint(g);
        this.drawFadeTransition(g);
      }
    }
    else if (this.loadingBar != null) {
      this.loadingBar.drawBar(g);
    }
  }
  
  /**
   * Frame loop. It repaints after each sleep until running is set to false, and frameDelay changes
   * with the stage in loadStage.
   */
  public void run() {
    while (this.running) {
      try {
        Thread.sleep(this.frameDelay);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      GameUtil.getMemoryUse();
      this.repaint();
      if (GameUtil.fastMode) {
        System.gc();
      }
    }
  }
  
  /**
   * Returns true while a message is on screen, which tells drawScene to skip the scene. The box is
   * created on first use near the bottom of the view.
   */
  public boolean drawMessage(final Graphics g) {
    if (this.dialogTimer == -1 && LevelSprites.messageBox == null) {
      return false;
    }
    if (this.dialogTimer == -1) {
      return false;
    }
    if (LevelSprites.messageBox == null) {
      (LevelSprites.messageBox = new Sprite(ObjectFactory.create(30), 8, GameUtil.viewHeight - 102, true, false)).animIndex = 0;
    }
    LevelSprites.messageBox.draw(g);
    // Each message frame stays for about 31 paints. dialogTimer counts to 30, then the frame
    // advances and the count starts again.
    if (LevelSprites.messageBox.animIndex == 0) {
      if (this.dialogTimer < 30) {
        ++this.dialogTimer;
      }
      else {
        ++LevelSprites.messageBox.frame;
        LevelSprites.messageBox.animIndex = 0;
        this.dialogTimer = 0;
      }
    }
    LevelSprites.messageBox.drawInClip(g, 0, 0);
    // After frame 6 the message closes, and the music that was held during it restarts.
    if (LevelSprites.messageBox.frame < 6) {
      return true;
    }
    LevelSprites.messageBox = null;
    this.dialogTimer = -1;
    this.musicPlayer.restart(this.musicOn);
    return false;
  }
  
  /**
   * Any key press closes an open message at once, before the key reaches the menu or the scene.
   */
  protected void keyPressed(final int n) {
    this.keyHandler.checkKey(n);
    try {
      if (LevelSprites.messageBox != null) {
        LevelSprites.messageBox = null;
        this.dialogTimer = -1;
        this.musicPlayer.restart(this.musicOn);
      }
      GameUtil.setKeyState(n, true);
      // coverMenu and mainMenu are not checked for null here. A missing menu raises a
      // NullPointerException, which the catch below absorbs.
      if (GameCanvas.stage == 0) {
        if (GameCanvas.useCoverMenu) {
          this.coverMenu.updateMenu(n);
        }
        else {
          this.mainMenu.updateMenu(n);
        }
      }
      else if (this.levelScene != null) {
        this.levelScene.handleKeyPress(n);
      }
    }
    catch (NullPointerException ex) {}
  }
  
  /**
   * The scene receives the value returned by setKeyState, while the menus receive the raw key
   * code.
   */
  protected void keyReleased(final int n) {
    final int keyState = GameUtil.setKeyState(n, false);
    if (GameCanvas.stage == 0) {
      if (GameCanvas.useCoverMenu) {
        if (this.coverMenu != null) {
          this.coverMenu.onKeyAction(n);
        }
      }
      else if (this.mainMenu != null) {
        this.mainMenu.onKeyAction(n);
      }
    }
    else if (this.levelScene != null) {
      this.levelScene.dispatchKey(keyState);
    }
  }
  
  /**
   * Progress bar shown while a level loads. drawBar advances it by one step on each paint, and
   * after it reaches maxProgress it becomes inactive, which lets drawScene switch to the scene.
   */
  class LoadingBar implements Runnable
  {
    boolean active;
    int progress;
    boolean speedUp;
    int maxProgress;
    Thread thread;
    int segmentCount;
    int barHeight;
    int delay;
    
    public LoadingBar(final int segmentCount, final int barHeight) {
      this.active = true;
      this.maxProgress = 10;
      this.thread = null;
      this.segmentCount = segmentCount;
      this.barHeight = barHeight;
      this.progress = 0;
      this.delay = 100;
      this.thread = new Thread(this);
      this.thread.start();
      System.gc();
    }
    
    /**
     * Makes one pass: if the bar is still active, it sleeps delay milliseconds and asks for a
     * single repaint.
     */
    public void run() {
      if (this.active) {
        try {
          Thread.sleep(this.delay);
        }
        catch (InterruptedException ex) {}
        GameCanvas.this.repaint();
      }
      else {
        this.thread = null;
        System.gc();
      }
    }
    
    public void drawBar(final Graphics g) {
      if (this.active) {
        g.setColor(255, 0, 0);
        // The full bar is segmentCount × maxProgress pixels wide, 10 × 10 = 100 for the bar made
        // in startLoading, and centred. The green part grows by segmentCount pixels for each step.
        g.fillRect((GameUtil.viewWidth - this.segmentCount * this.maxProgress) / 2, GameUtil.viewHeight / 2, this.segmentCount * this.maxProgress, this.barHeight);
        g.setColor(0, 255, 0);
        g.fillRect((GameUtil.viewWidth - this.segmentCount * this.maxProgress) / 2, GameUtil.viewHeight / 2, this.segmentCount * this.progress, this.barHeight);
        this.update();
      }
    }
    
    /**
     * Without speedUp, progress stops at 9. With speedUp, 9 goes to 10 and the next call sets -1
     * and ends the bar.
     */
    protected void update() {
      if (this.progress < 5) {
        if (this.speedUp) {
          this.delay = 100;
        }
        else {
          this.delay = 200;
        }
      }
      else if (this.progress > 8) {
        if (!this.speedUp) {
          return;
        }
        this.delay = 10;
      }
      // Reaching maxProgress marks the bar finished with progress -1, so further calls keep it
      // inactive.
      if (this.progress < this.maxProgress && this.progress != -1) {
        ++this.progress;
      }
      else {
        this.progress = -1;
        this.active = false;
      }
    }
  }
}
