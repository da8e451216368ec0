/*
 * Runs one level: its sprites, camera and per-frame flow. loadLevel, also called by the
 * constructor, builds a LevelSprites, loads its images and appends every panel and then every
 * sprite to objects. It then takes the first panel as the map and the first sprite as the player
 * and static hero. Each paint draws objects sorted by bottom y relative to the camera. After that,
 * paintHud either plays the stage banner or, once the banner is cleared, runs updates, key
 * handling, respawn checks and auto-scroll. Most game rules sit in static SaveStore methods that
 * take this scene.
 */
package com.Game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene //游戏场景
{
	GameCanvas game;

	/**
	 * Panels first, then other sprites, in the order loadLevel adds them; drawOrder indexes into
	 * this list.
	 */
	Vector objects;

	/**
	 * A permutation of indices into objects. loadLevel builds it as 0..n-1, and paintObjects
	 * re-sorts it on every call.
	 */
	int[] drawOrder;

	LevelSprites resources;

	/**
	 * World position of the view's top-left corner; paintObjects translates by its negative so
	 * sprites draw in world coordinates.
	 */
	int cameraX;

	int cameraY;

	int stepX;

	int stepY;

	boolean isRunning;

	boolean isVisible;

	/**
	 * Four auto-scroll counters, -1 when idle. resetMoveTimer sets one to 0, and autoMove advances
	 * it while it is below GameSettings.scrollFrames. Index 2 moves the camera left, 3 right, 0 up
	 * and 1 down.
	 */
	private int[] scrollTimers;

	Actor2 player;

	/**
	 * hero is set to the player on every loadLevel; spawnPartner acts on partner only when it is
	 * non-null.
	 */
	static Actor2 hero;

	static Actor2 partner;

	MapLayer level;

	/**
	 * Below 1 it allows the next paint to shift the player down by stepY, so exactly two
	 * shifts happen after a load when starting from -1.
	 */
	int pendingEvent = -1;

	/**
	 * When false, sprites whose spriteData.id is 12 are hidden, but only after their drawInClip
	 * has already run that frame.
	 */
	boolean showExtras = true;

	/**
	 * Counts the frames the level name has blinked while the stage banner sits at animIndex 15; it
	 * stops at 13 and resets when the banner moves on.
	 */
	int messageFrame;

	/**
	 * Indexed by GameCanvas.stage - 1, so these 18 names cover stages 1 to 18.
	 */
	public static String[] levelNames =
	{
		"Dragon’s Cave","Fire Path","Magic Bead’s Cave", "Dragon fire’s Cave", "Central Path", "Dragon Squama’s Cave", "West Cloister",
		"Blue Stone’s Cave", "North Cloister", "Dragon Water Hallway", "Gentle Wind Valley", "Cold Wind Valley", "The Entrance to the Dragon’s Cave","Violent Wind Valley",
		"Unfreezing Ice’s Cave", "Dragon Tooth’s Beach", "Oblivion’s Cave", "Magic Dragon’s Beach"
	};

	public GameScene( GameCanvas game, int cameraX, int cameraY, int stepX, int stepY )
	{

		this.game = game;
		// objects must exist before loadLevel runs, because addObject appends to it.
		this.objects = new Vector();

		loadLevel(cameraX, cameraY, stepX, stepY);
	}

	/**
	 * Resets the camera, flags and scroll counters, and swaps in a fresh LevelSprites. It then
	 * rebuilds drawOrder over everything in objects and takes level, player and hero from the
	 * first panel and first sprite.
	 */
	public void loadLevel(int cameraX, int cameraY, int stepX, int stepY)
	{
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		this.stepX = stepX;
		this.stepY = stepY;

		this.isRunning = true;
		this.isVisible = true;

		this.scrollTimers = new int[4];

		// Every counter starts idle at -1, so no scroll from the previous level carries over.
		for( int i = 0  ; i < this.scrollTimers.length ;i++ )
		{
			this.scrollTimers[i] = -1;
		}

		// scene start

		if( this.resources != null )
		{
			// The previous level's sprites are released before a new LevelSprites replaces them.
			this.resources.release();
			this.resources = null;
		}

		this.resources = new LevelSprites(this.game);

		if( this.resources.images != null )
		{

			// Slots 0 to 2 are filled here. An IOException skips the remaining loads in this
			// block, but the level load carries on. Slot 3 is the unlock picture that
			// paintLevelIntro reads.
			try
			{
				this.resources.images[0] = Image.createImage("/res/image/"+"biaochi"+".png");
				this.resources.images[1] = Image.createImage("/res/image/"+"biaochi2"+".png");
				this.resources.images[2] = Image.createImage("/res/image/"+"daoju"+".png");
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}

		if( this.resources.panels != null )
		{
			// Panels are added before sprites, so within this load the panels come first in
			// objects.
			for( int i = 0 ; i < this.resources.panels.length ; i++ )
			{
				addObject(this.resources.panels[i]);
			}
		}

		if( this.resources.sprites != null )
		{
			for( int i = 0 ; i < this.resources.sprites.length ; i++ )
			{
				addObject(this.resources.sprites[i]);
			}
		}

		this.drawOrder = null;
		// drawOrder is sized after all additions so it covers every object, and it starts as the
		// identity order.
		this.drawOrder = new int[this.objects.size()];

		for( int i = 0 ; i < this.objects.size() ; i++ )
		{
			this.drawOrder[i] = i;
		}

		if( this.resources.panels != null )
		{
			this.level = this.resources.panels[0];
		}

		if( this.resources.sprites != null )
		{
			this.player = this.resources.sprites[0];

		}
		hero = this.player;


		// The map's vertical offset is added to the cameraY just stored, which needs level to be
		// set first.
		this.cameraY += this.level.getOffsetY();

		// Resetting to -1 lets paint apply its two stepY shifts again for the new level.
		this.pendingEvent = -1;

	}

	/**
	 * After this, objects, drawOrder, player and level are null, so the instance cannot paint or
	 * load again.
	 */
	public void release()
	{
		this.objects
				.removeAllElements();
		this.objects = null;

		if( this.resources != null )
		{
			this.resources.release();
		}
		this.resources = null;

		this.scrollTimers = null;
		this.drawOrder = null;

		this.isVisible = true;

		this.player = null;
		this.level = null;

	}

	protected void addObject( Sprite sprite )
	{
		this.objects.addElement(sprite);
	}

//更新游戏窗口内容************************************************************************

	protected void paint( Graphics g )
	{

		if( this.pendingEvent < 1 )
		{
			this.pendingEvent++;
			this.player.originY += this.stepY;
		}

		// Sprites are drawn first, in world coordinates. The HUD follows, and it also runs the
		// game update once the banner is gone; then come effects and the intro overlay on top.
		paintObjects(g);

		paintHud(g);
		paintEffects(g);


		paintLevelIntro(this, g);


		// Each pending tile is an int[] whose entries 1 to 4 are passed as x, y, width and height.
		// A tile qualifies when GameUtil.rectContains places it in the view widened by the tile's
		// own size on each side. It must also be narrow (width under 5) with x under 20, narrow
		// with x beyond bufferWidth - 50, or wider than 20. The map renderer moves to the first
		// tile that qualifies.
		for( int i = 0  ;i < this.level.pendingTiles.size() ;i++ )
		{
			int[] tile = (int[])this.level.pendingTiles.elementAt(i);
			if( this.level.renderer != null )
			{
				if( GameUtil.rectContains(tile[1], tile[2], tile[3], tile[4], this.cameraX - tile[3], this.cameraY - tile[4], GameUtil.viewWidth + tile[3] * 2, GameUtil.viewHeight + tile[4] * 2) )
				{
					if( ( tile[3] < 5 && tile[1] < 20 ) || ( tile[1] > this.level.bufferWidth - 50 && tile[3] < 5 ) || tile[3] > 20 )
					{
						// Near the right edge the x is clamped: with bufferWidth 400, a tile at x
						// 380 with width 3 moves the renderer to x 350.
						if( tile[1] > this.level.bufferWidth - 50 && tile[3] < 5 )
						{
							this.level.renderer.originX = this.level.bufferWidth - 50;
							this.level.renderer.originY = tile[2];
						}
						else
						{
							this.level.renderer.originX = tile[1];
							this.level.renderer.originY = tile[2];
						}

						// Only the first matching tile is used each frame.
						break;
					}
				}
			}
		}
	}

//更新

	protected void paintObjects( Graphics g )
	{

		// This translation keeps the graphics in world coordinates until the matching translate
		// below undoes it.
		g.translate( -this.cameraX , -this.cameraY );

		// Sorting happens before both passes, so each pass draws in the same bottom-y order.
		updateDrawOrder();

		for( int i = 0 ; i < this.drawOrder.length ; i++ )
		{
			Sprite item = (Sprite)this.objects.elementAt(this.drawOrder[i]);
			if( item != null )
			{
				item.drawInClip( g , this.cameraX, this.cameraY );

				if( item.spriteData.id == 12 )
				{
					if( !this.showExtras )
					{
						item.visible = false;
					}
				}
			}
		}



		// The second pass calls draw on every sprite, after all the drawInClip calls have run.
		for( int i = 0 ; i < this.drawOrder.length ; i++ )
		{
			Sprite item = (Sprite)this.objects.elementAt(this.drawOrder[i]);
			if( item != null )
			{
				item.draw( g );
			}
		}


		// 玩家升级提示
		if( this.player != null )
		{
			// Level-up banner runs for 30 frames, rising one pixel per frame as levelUpTimer counts
			// up.
			if( Actor2.levelUpTimer != -1 && Actor2.levelUpTimer < 30 )
			{
				if( LevelSprites.levelUpMarker != null )
				{
					LevelSprites.levelUpMarker.visible = true;
					// The marker sits 8 to the right of the player's origin and 5 below the
					// player's scaled hit height.
					LevelSprites.levelUpMarker.originX = this.player.originX + 8;
					LevelSprites.levelUpMarker.originY = this.player.originY + this.player.hitHeightScaled + 5;

					LevelSprites.levelUpMarker.draw( g );
					LevelSprites.levelUpMarker.drawInClip( g , this.cameraX, this.cameraY );
				}

				//绘制文本弹窗
				Actor2.levelUpBlink = !Actor2.levelUpBlink ;
				// levelUpBlink flips every frame, so the text alternates between yellow and red.
				if( Actor2.levelUpBlink )
				 {
				  g.setColor(255,255,0);
				 }
				 else
				 {
				  g.setColor(255,0,0);
				 }

				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_LARGE));
				String message = "Level UP！";
				int fontHeight = g.getFont().getHeight();
				int messageWidth = g.getFont().stringWidth(message);

				// The clip is given in world coordinates because the translate is still in force.
				g.setClip( this.cameraX, this.cameraY,  GameUtil.viewWidth , GameUtil.viewHeight);

				// The text is centred on the hit width: hitWidthScaled 24 and a 60-pixel string
				// give x = originX - 18. It also sits one font height above the origin, raised
				// further by levelUpTimer.
				g.drawString(message, this.player.originX + ( this.player.hitWidthScaled - messageWidth ) / 2, this.player.originY  - ( fontHeight ) - Actor2.levelUpTimer, Graphics.TOP | Graphics.LEFT);

				Actor2.levelUpTimer++;
			}
			else
			{
				// Any timer value outside 0 to 29 ends the display and hides the marker.
				Actor2.levelUpTimer = -1;
				LevelSprites.levelUpMarker.visible = false;
			}
		}



		// Undoing the translation first lets the menu paint in screen coordinates.
		g.translate( this.cameraX , this.cameraY );


		if( GameCanvas.menuOpen )
		{
			this.game.mainMenu.paintIntro( g );
		}

	}

	protected void paintLayer( Graphics g , int idx  )
	{

	}

	protected void paintLevelIntro( GameScene game , Graphics g )
	{
		// SaveStore draws the HUD before the unlock picture, so the picture lands on top.
		SaveStore.drawHud(game, g);


		// The unlock picture shows while unlockPictureTimer counts 0 to 49; at 50 the timer is reset
		// to -1 and the picture is dropped.
		if( GameCanvas.unlockPictureTimer != -1 && GameCanvas.unlockPictureTimer < 50 )
		{
			GameCanvas.unlockPictureTimer++;
			if( this.resources.images != null && this.resources.images[3] != null )
			{
				g.setClip( 0 , 0 , GameUtil.viewWidth , GameUtil.viewHeight);

				// The picture is centred horizontally and placed two thirds of the way down the
				// spare height: viewHeight 208 and an image 58 high give y = 100.
				g.drawImage(this.resources.images[3], ( GameUtil.viewWidth - this.resources.images[3].getWidth() )/ 2, ( GameUtil.viewHeight - this.resources.images[3].getHeight() ) * 2 / 3, Graphics.TOP | Graphics.LEFT);
			}

		}
		else
		if( GameCanvas.unlockPictureTimer == 50 )
		{
			GameCanvas.unlockPictureTimer = -1;
			this.resources.images[3] = null;
		}


	}


	/**
	 * Runs SaveStore's per-frame steps in this fixed order, each given this scene.
	 */
	protected void updateEntities(Graphics g)
	{
		SaveStore.handleKey(this,this.game);
		SaveStore.applyLevelStats(this);

		SaveStore.arrangeFormation(this);
		SaveStore.resolveCollisions(this);
		SaveStore.buildAttackBoxes(this);
		SaveStore.updateCombat(this);
		SaveStore.moveTowardTarget(this);
		SaveStore.removeDead(this);
		SaveStore.updateRevealed(this);
	}

	protected void updateScene(Graphics g) { SaveStore.updateCooldowns(this); }

	protected void handleKeys(Graphics g)
	{

		// Menu

		if( GameUtil.keyPressed[GameUtil.keySoft2] )
		{
			// Clearing the flag after toggling makes one press toggle the menu once, rather than
			// on every frame the key stays set.
			GameCanvas.menuOpen = !GameCanvas.menuOpen;
			GameUtil.keyPressed[GameUtil.keySoft2] = false;

		}

		// While the menu is open, no movement or action key is processed.
		if( GameCanvas.menuOpen )
		{
			return;
		}

		// Stays true unless a trigger-zone check runs this frame; the redraw reset at the end
		// needs it true and keyLeft up.
		boolean isPlaying = true;

		// Player

		if( GameUtil.keyPressed[GameUtil.keyLeft] )
		{
			// On keyLeft, trigger zones are checked before the player moves. On keyUp and keyDown
			// they are checked only after moving, and only near the map's left or right edge.
			SaveStore.checkTriggerZones(this);
			isPlaying = false;

			// The frame set depends on facing: facing keyUp uses frameTable[0][2], and any other
			// facing uses frameTable[0][3].
			if( this.player.facing == GameUtil.keyUp )
			{
				this.player.move( true , this, GameUtil.keyLeft, SaveStore.frameTable[0][2], GameSettings.moveMode ,null);
			}
			else
			{
				this.player.move( true , this, GameUtil.keyLeft, SaveStore.frameTable[0][3], GameSettings.moveMode ,null);

			}
		}

		if( GameUtil.keyPressed[GameUtil.keyRight] )
		{
			if( this.player.facing == GameUtil.keyUp )
			{
				this.player.move( true , this, GameUtil.keyRight, SaveStore.frameTable[0][2] ,GameSettings.moveMode,null);
			}
			else
			{
				this.player.move( true , this, GameUtil.keyRight, SaveStore.frameTable[0][3] ,GameSettings.moveMode,null);

			}
		}

		if( GameUtil.keyPressed[GameUtil.keyUp] )
		{
			this.player.move( true , this, GameUtil.keyUp, SaveStore.frameTable[0][2], GameSettings.moveMode ,null);
			if( this.player.originX < 20 )
			{
				SaveStore.checkTriggerZones(this);
				isPlaying = false;
			}
		}

		if( GameUtil.keyPressed[GameUtil.keyDown] )
		{
			this.player.move( true , this, GameUtil.keyDown, SaveStore.frameTable[0][3], GameSettings.moveMode ,null);
			if( this.level != null )
			{
				// Triggers within half a tile of the right edge: bufferWidth 480 and tileWidth 16
				// need originX above 472.
				if( this.player.originX > this.level.bufferWidth - this.level.tileWidth / 2 )
				{
					SaveStore.checkTriggerZones(this);
					isPlaying = false;
				}
			}
		}

		// keyNum and keyFire lead to the same handleCollision(null) call; the else makes it run
		// once even when both are held.
		if( GameUtil.keyPressed[GameUtil.keyNum] )
		{
			this.player.handleCollision(null);
		}

		else if( GameUtil.keyPressed[GameUtil.keyFire] )
		{
			this.player.handleCollision(null);
		}

		// Scene

		if( !GameUtil.keyPressed[GameUtil.keyLeft] )
		{
			// The map's forced redraw is switched off only on frames where keyLeft is up and no
			// trigger check ran.
			if( isPlaying )
			{
				if( this.level != null )
				{
					this.level.setForceRedraw(false);
				}
			}
		}
	}

	protected void paintOverlay( Graphics g )
	{


	}

	protected void paintEffects( Graphics g )
	{

	}

	/**
	 * Passes the key straight to resetMoveTimer with GameSettings.autoScroll as its enable flag;
	 * the code is compared with GameUtil's direction constants there.
	 */
	protected void dispatchKey( int keyCode )
	{
		resetMoveTimer( keyCode ,GameSettings.autoScroll);
	}

	protected void updateTick()
	{

	}

	protected void updateLogic()
	{
		SaveStore.loadSnapshot(this);
	}

	protected void spawnPartner( Graphics g )
	{
		if( GameScene.partner != null )
		{
			// A defeated partner is refilled to maxHp before the reload starts, so the next frame
			// does not trigger it again.
			if( GameScene.partner.hp <= 0 )
			{
				GameScene.partner.hp = GameScene.partner.maxHp;
				this.game.startLoading(0 , true);
			}
		}
	}

	protected void spawnHero()
	{
		if( this.player.hp <= 0 )
		{
			// The hero comes back with half of maxHp, rounded down (maxHp 35 gives 17). That value
			// is set before saveSnapshot records the stage.
			this.player.hp = this.player.maxHp / 2;
			SaveStore.saveSnapshot(this , GameCanvas.stage);
			this.game.startLoading(0 , false);
		}
	}

	protected void moveBy( int dx , int dy )
	{
		this.cameraX += dx;
		this.cameraY += dy;
	}

	/**
	 * Returns at once for a null actor or when scrolling is disabled. Otherwise each active
	 * counter can move the camera one step per frame, under the conditions below.
	 */
	private void autoMove( Sprite actor, int scrollFrames, int scrollStepX, int scrollStepY, boolean enabled )
	{
		if( actor == null )
		{
			return;
		}

		if( !enabled )
		{
			return;
		}

		// Each counter scrolls the camera for up to scrollFrames frames while the actor stays inside
		// a band of the view. The counter indices pair with directions as resetMoveTimer sets
		// them.
		if( this.scrollTimers[2] != -1 && this.scrollTimers[2] < scrollFrames )   //左移动
		{
			if( actor.facing == GameUtil.keyUp )
			{
				// Left scroll needs cameraX above 0 and the actor between one ninth and two thirds
				// across the view. With viewWidth 176, that is strictly between cameraX + 19 and
				// cameraX + 118.
				if( this.cameraX > 0 && actor.originX > this.cameraX + GameUtil.viewWidth / 9 && actor.originX < this.cameraX + GameUtil.viewWidth - GameUtil.viewWidth / 3 )
				{
					moveBy( - scrollStepX , 0);
				}
				else
				{
					this.scrollTimers[2] = -1;
				}

			}
			this.scrollTimers[2]++;
		}
		else
		{
			this.scrollTimers[2] = -1;
		}

		if( this.scrollTimers[3] != -1 && this.scrollTimers[3] < scrollFrames )   //右移动
		{
			if( actor.facing == GameUtil.keyDown )
			{
				// Right scroll stops at bufferWidth - viewWidth and needs the actor strictly
				// between one third and one half across the view.
				if( this.cameraX < this.level.bufferWidth - GameUtil.viewWidth && actor.originX > this.cameraX + GameUtil.viewWidth / 3 && actor.originX < this.cameraX + GameUtil.viewWidth / 2 )
				{
					moveBy( scrollStepX , 0);
				}
				else
				{
					this.scrollTimers[3] = -1;
				}

			}
			this.scrollTimers[3]++;
		}
		else
		{
			this.scrollTimers[3] = -1;
		}

		if( this.scrollTimers[0] != -1 && this.scrollTimers[0] < scrollFrames )   //上移动
		{
			if( actor.facing == GameUtil.keyLeft )
			{
				// Unlike the horizontal counters, leaving this band does not reset the counter,
				// which runs on until it reaches scrollFrames.
				if( this.cameraY > 0 && actor.originY > this.cameraY + GameUtil.viewHeight / 9 && actor.originY < this.cameraY + GameUtil.viewHeight - GameUtil.viewHeight / 3 )
				{
					moveBy( 0 , - scrollStepY);
				}
			}

			this.scrollTimers[0]++;
		}
		else
		{
			this.scrollTimers[0] = -1;
		}

		if( this.scrollTimers[1] != -1 && this.scrollTimers[1] < scrollFrames )   //下移动
		{
			if( actor.facing == GameUtil.keyRight )
			{
				if( this.cameraY < this.level.bufferHeight - GameUtil.viewHeight && actor.originY > this.cameraY + GameUtil.viewHeight / 3 && actor.originY < this.cameraY + GameUtil.viewHeight / 2 )
				{
					moveBy( 0 , scrollStepY);
				}
			}
			this.scrollTimers[1]++;

		}
		else
		{
			this.scrollTimers[1] = -1;
		}
	}

	/**
	 * Does nothing unless enabled is true. A key sets its matching counter to 0, which starts a
	 * scroll in autoMove.
	 */
	private void resetMoveTimer( int keyIndex ,boolean enabled)
	{
		if (!enabled) return;


		 if( keyIndex == GameUtil.keyUp )
		 {
		  this.scrollTimers[2] = 0;
		 }

		 if( keyIndex == GameUtil.keyDown )
		 {
		  this.scrollTimers[3] = 0;
		 }

		 if( keyIndex == GameUtil.keyLeft )
		 {
		  this.scrollTimers[0] = 0;
		 }

		 if( keyIndex == GameUtil.keyRight )
		 {
		  this.scrollTimers[1] = 0;
		 }
	}

	protected void handleKeyPress( int keyCode )
	{
		// While the menu is open, every key press goes to the menu; otherwise this method does
		// nothing.
		if( GameCanvas.menuOpen )
		{
			this.game.mainMenu.updateMenu( keyCode );
			return;
		}


	}

	protected void updateDrawOrder()
	{
		int[] ys = new int[this.drawOrder.length];

		// The loop starts at 1, so position 0 keeps key 0. The others key on a sprite's
		// getBottom()[1] or on element 2 of an int[] entry, and sortPairs reorders drawOrder by
		// these keys.
		for( int i  = 1 ; i < this.drawOrder.length ;i++ )
		{
			if( this.objects.elementAt(this.drawOrder[i]) instanceof Sprite )
			{
				ys[i] = ( (Sprite)this.objects.elementAt(this.drawOrder[i]) ).getBottom()[1];
			}
			else
			if( this.objects.elementAt(this.drawOrder[i]) instanceof int[] )
			{
				ys[i] = ( (int[])this.objects.elementAt(this.drawOrder[i]) )[2];
			}
		}
		GameUtil.sortPairs( this.drawOrder, ys, true );
	}

	protected void paintHud( Graphics g )
	{
		// No HUD drawing and no game update run while a fade is in progress, that is, while
		// fadeStep is not -1.
		if( this.game.fadeStep != -1 )
		{
			return;
		}
		if( LevelSprites.stageBanner != null && LevelSprites.stageBanner.animIndex != 0 )
		{
			LevelSprites.stageBanner.draw(g);
			// At animIndex 15 the level name blinks red and yellow for 13 frames. After that the
			// banner stays at 15 with no text until animIndex changes.
			if( LevelSprites.stageBanner.animIndex == 15 && this.messageFrame < 13 )
			{
				this.messageFrame++;
				if( this.messageFrame % 2 == 0 )
				{
					g.setColor(255,0,0);
				}
				else
				{
					g.setColor(255,255,0);
				}
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				// Names wider than viewWidth - 20 are wrapped from x 0, 10 above the banner;
				// shorter ones are drawn at x 20 at the banner's y. With viewWidth 176 the limit
				// is 156 pixels.
				if( g.getFont().stringWidth(GameScene.levelNames[GameCanvas.stage - 1] ) >  GameUtil.viewWidth - 20 )
				{

					GameUtil.drawWrappedText(g, 0, LevelSprites.stageBanner.originY - 10 , GameUtil.viewWidth - 20 , GameUtil.viewHeight , GameScene.levelNames[GameCanvas.stage - 1] , true);
				}

				else


				g.drawString( GameScene.levelNames[GameCanvas.stage - 1] , 20, LevelSprites.stageBanner.originY, Graphics.TOP | Graphics.LEFT);

			}
			else if (LevelSprites.stageBanner.animIndex == 15 && this.messageFrame != 13)
			{

			}
			else
			{
				// Any other banner frame resets the blink count, so the next time the banner
				// reaches 15 the name blinks again.
				this.messageFrame = 0;
				LevelSprites.stageBanner.drawInClip(g, 0 ,0);
			}
		}
		else
		{
			// Gameplay runs only once the stage banner has finished and been cleared.
			LevelSprites.stageBanner = null;

			// With the menu open only keys are handled, which lets the soft key close the menu
			// again.
			if( GameCanvas.menuOpen )
			{
				this.handleKeys(g);
				return;
			}

			// Updates run before key handling and the respawn checks. Auto-scroll comes last, so
			// it uses the player's position after this frame's move.
			this.updateScene(g);
			this.updateEntities(g);
			this.handleKeys(g);
			this.spawnPartner(g);
			this.spawnHero();

			this.autoMove(this.player, GameSettings.scrollFrames, GameSettings.scrollStepX, GameSettings.scrollStepY , GameSettings.autoScroll);
		}


	}
}
