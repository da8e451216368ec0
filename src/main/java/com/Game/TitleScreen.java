/*
 * Runs the splash logos, the title screen and the text pages of the menus. paintIntro counts
 * frames in the static introFrame to show two logos, then draws the title sprite, the title menu,
 * or a text page through paintMenu. updateMenu reads GameUtil.keyPressed, moves the static
 * menuIndex, and starts loading, toggles music, saves or exits through GameCanvas, clearing each
 * flag it consumes. isIntro picks between the six-entry title menu and a three-entry menu used
 * inside a stage. introStep, gameState, menuIndex and introFrame are static, so all instances
 * share them.
 */
package com.Game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen {
   /**
    * True selects the six-entry title menu and its text pages; false selects the three-entry menu
    * and a centred title sprite.
    */
   boolean isIntro;
   /**
    * updateMenu sets this to 6 when music is switched off and to −1 when it is switched on, and
    * ties gameState 7 to it.
    */
   static int introStep = -1;
   static int gameState = -1;
   /**
    * It starts at −1, and the end of the first title-menu updateMenu call raises it to 0. The
    * title menu keeps it within 0–5 and the other menu within 0–2.
    */
   static int menuIndex = -1;
   /**
    * False means a text page drawn by paintMenu replaces the menu; on the title menu, only Soft2
    * sets it back.
    */
   boolean menuVisible = true;
   /**
    * Holds the y just below the last line of text, as returned by the drawing helpers; paintMenu
    * uses it to limit scrolling down.
    */
   int curY;
   /**
    * scrollY is applied as a horizontal translation, and here it is only ever reset to 0.
    * scrollOffset is the vertical scroll, changed in steps of 33.
    */
   int scrollY;
   int scrollOffset;
   GameCanvas gameCanvas;
   Image background;
   Sprite titleSprite;
   static int introFrame;
   Image firstLogo;
   Image secondLogo;

   /**
    * 初始化背景 游戏主画面
    * @param gameCanvas 游戏执行引擎
    * @param backgroundPath 背景图片路径
    * @param titleSprite 标题画面
    * @param isIntro 是否为标题菜单
    */
   public TitleScreen(GameCanvas gameCanvas, String backgroundPath, Sprite titleSprite, boolean isIntro) {
      this.gameCanvas = gameCanvas;
      this.isIntro = isIntro;
      // An IOException is printed and swallowed, so a missing image leaves its field null and
      // construction still completes.
      try {
         if(backgroundPath != null) {
            this.background = Image.createImage(backgroundPath);
         }

         this.firstLogo = Image.createImage("/res/image/suiqu.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.titleSprite = titleSprite;
   }

   /**
    * Drops every image and sprite reference and then asks the collector to run.
    */
   public void release() {
      this.background = null;
      this.titleSprite = null;
      this.firstLogo = null;
      this.secondLogo = null;
      System.gc();
   }

   /**
    * Splash timing: the first logo is shown for introFrame 0–5. When the counter reaches 6, the
    * first logo is dropped, the second is loaded and the counter is bumped again to 7. The second
    * logo then shows for 7–11 and is dropped at 12. From 12 on, the branch is chosen by isIntro
    * and menuVisible.
    */
   protected void paintIntro(Graphics graphics) {
      //前6帧显示第一个标志
	  if(introFrame < 6) {
	    //白色背景
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
		GameUtil.drawCentered(graphics, this.firstLogo);
		//帧数+1
	    ++introFrame;
	    //如果帧数为6
	    if(introFrame == 6) {
	       // The first logo is released before the second is loaded, so only one logo image is
	       // referenced at a time.
	       this.firstLogo = null;

	       try {
	    	  //读取照片
	          this.secondLogo = Image.createImage("/res/image/logo_jinyu.png");
	       } catch (IOException e) {
	          e.printStackTrace();
	       }
	       //帧数加1
	       ++introFrame;
	    }

	 } else if(introFrame < 12) {
	    graphics.setColor(255, 255, 255);
	    //画布绘制
	    graphics.fillRect(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
	    //照片绘制
	    GameUtil.drawCentered(graphics, this.secondLogo);
	    //帧数+1
	    ++introFrame;
	    //等于12 释放照片
	    if(introFrame == 12) {
	       this.secondLogo = null;
	    }

	 } else if(!this.isIntro) { //不是游戏登陆界面
		// The literal sizes 106 × 79 centre the sprite. For example, a 176 × 208 view gives an
		// origin of (35, 64).
		this.titleSprite.originX = (GameUtil.viewWidth - 106) / 2;
		this.titleSprite.originY = (GameUtil.viewHeight - 79) / 2;
		this.titleSprite.draw(graphics);
	 } else if(this.menuVisible) {
		 if(this.background != null) {
			graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
		 }
		 this.titleSprite.originX = (GameUtil.viewWidth  - 97) / 2;
		 this.titleSprite.originY = (GameUtil.viewHeight - 124) / 2;
		 // menuIndex is −1 only before the first updateMenu call, so the animated variant plays
		 // only until then.
		 if(menuIndex == -1) {
			this.titleSprite.drawWithMode(graphics, true, 1);
			this.titleSprite.animateAndDraw(graphics, true, 1);
		 } else {
			this.titleSprite.draw(graphics);
		 }

		 // Resetting the scroll values here means a text page opened later starts from the top.
		 this.scrollOffset = 0;
		 this.scrollY = 0;
		 this.curY = 0;
	  } else {
		 graphics.setColor(0, 0, 0);
		 graphics.fillRect(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
		 this.paintMenu(graphics);
	 }

   }

   /**
    * Text pages exist only for isIntro. The graphics is shifted by the negative scroll and shifted
    * back afterwards. menuIndex 2 draws the introduction and 4 the about page; any other value
    * draws nothing. Each helper call returns the next y, which is fed into the following call.
    */
   protected void paintMenu(Graphics graphics) {
      if(!this.isIntro) {
      } else {
         graphics.translate(-this.scrollY, -this.scrollOffset);
         graphics.setColor(255, 255, 0);
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
         if (menuIndex == 2) {
    	 // Only language values 0, 1 and 2 draw anything; any other value leaves curY unchanged.
    	 switch(GameSettings.language) {
		 case 0:
			//游戏介绍
         	this.curY = GameUtil.drawTextBlock(graphics, 4, 5, "【游戏介绍】");
		 
         	this.curY = GameUtil.drawWrappedText(graphics, 4, this.curY, GameUtil.viewWidth, GameUtil.viewHeight * 2, "紫龙是一只美丽的火龙，快乐的生活在火龙岛上。不知为什么人们总喜欢把宝物藏在她的山洞里，紫龙为了减肥不吃不喝整天在温暖的岩浆洞窟中睡觉，也没有在意人间的琐事。可是有一天一群勇者漂洋过海来到紫龙的洞穴，企图抢夺紫龙饲养的小鸡和青蛙。现在让我们帮助紫龙把不速之客统统赶出山洞。", true);
		 
        	this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "【按键操作】2 4 6 8键控制移动 5攻击 右软键控制菜单 左软键执行");
		 
        	this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "右软键返回主菜单");
		 break;
		 
		 case 1:
			this.curY = GameUtil.drawTextBlock(graphics, 4, 5, "遊戲介紹:");
			
			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "【遊戲介紹】"
					+ "紫龙是一只美丽的火龙，快乐的生活在火龙岛上。不知为什么人们总喜欢把宝物藏在她的山洞里，紫龙为了减肥不吃不喝整天在温暖的岩浆洞窟中睡觉，也没有在意人间的琐事。可是有一天一群勇者漂洋过海来到紫龙的洞穴，");
			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "【按鍵操作】2，4，8，6鍵移動；5鍵攻擊；右軟鍵打開，關閉菜單；左軟體確定。");
			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "企图抢夺紫龙饲养的小鸡和青蛙。现在让我们帮助紫龙把不速之客统统赶出山洞。");
			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "右軟鍵返回");
			break;
		
		case 2: 
			//英文
			this.curY = GameUtil.drawTextBlock(graphics, 4, 5, "Game Introduction");
		 
	        this.curY = GameUtil.drawWrappedText(graphics, 4, this.curY, GameUtil.viewWidth, GameUtil.viewHeight * 3, "Game Introduction:Dragon,one of the twelve gods, likes collecting treasure from all over the world. She often hides them in her caves.One day a group of fighters came here by sea, aiming at robbing the treasure. Now let us help the dragon drive the uninvited men away", true);
	         
	         this.curY = GameUtil.drawWrappedText(graphics, 4, this.curY, GameUtil.viewWidth, GameUtil.viewHeight * 3, "How to play:If key supported, The number key 2,4,8,6 for movement; number key 5 for attack;right  key for opening or closing menu; the left key for certain.", true);
	         
	         this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "All Right Reserved");
			break;
		   default:
			   break;
	 	  }
         
         } else if(menuIndex != 3) {
        	 if (menuIndex == 4) {
        		 switch(GameSettings.language) {
        		 case 0:
        			this.curY = GameUtil.drawTextBlock(graphics, 4, 5, "《饿龙斗勇者》");
		 
        			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "版本： V1.0");
		 
        			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "开发公司：示例工作室");
        		 
        			this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "运营商：样例互动");
		 
        	 		this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "客服电话：010-55501234");
		 
        	 		this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "电子邮箱：kefu@service.example");
		 
        	 		this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "右软键返回主菜单");
		 break;
		 
		 case 1:
			 this.curY = GameUtil.drawTextBlock(graphics, 4, 5, "《餓龍鬥勇者》");
			
			 this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "版本：    V1.0");
			
			 this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "開發公司：示例工作室");
			
			 this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "運營商：  Sampleplay");
			 
			 this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "網站：    http://www.sampleplay.example");
			 
			 this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "右軟鍵返回");
			 break;
		 
		 case 2:
			 this.curY = GameUtil.drawWrappedText(graphics, 4, 5, GameUtil.viewWidth, GameUtil.viewHeight * 3, "Pocketplay is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied.", true);
			 
	         this.curY = GameUtil.drawWrappedText(graphics, 4, this.curY, GameUtil.viewWidth, GameUtil.viewHeight * 3, " If you have any questions or suggestions, please login our website www.pocketplay.example to find the answers or email us at support@pocketplay.example, we will be always there and waiting for you!", true);
	         
	         this.curY = GameUtil.drawTextBlock(graphics, 4, this.curY, "The right key for menu.");
			 break;
			 default:
				 break;
         		}
        	 }
         }

         // This must undo the translate above exactly, or all later drawing on this graphics would
         // be shifted.
         graphics.translate(this.scrollY, this.scrollOffset);
         if(!this.menuVisible) {
            // Left scrolls up by 33 while above the top. Right scrolls down while the text still
            // extends past the view. For example, with curY 400 and a view height of 208, it steps
            // 0, 33, … 165, 198 and stops there.
            if(GameUtil.keyPressed[GameUtil.keyLeft] && this.scrollOffset > 0) {
               this.scrollOffset -= 33;
            }

            if(GameUtil.keyPressed[GameUtil.keyRight] && this.curY - GameUtil.viewHeight > this.scrollOffset) {
               this.scrollOffset += 33;
            }

         }
      }
   }

   /**
    * Only GameUtil.keyPressed is read. Each flag that is acted on is cleared, so one press acts
    * once.
    */
   protected void updateMenu(int key) {
	   if(!this.isIntro) {
	  	   // This menu has entries 0–2, and left and right clamp the index to that range.
	  	   if(GameUtil.keyPressed[GameUtil.keyLeft]) {
	            if(menuIndex > 0) {
	               --menuIndex;
	            }

	            GameUtil.keyPressed[GameUtil.keyLeft] = false;
	            // Each move re-evaluates the link: with introStep 6, gameState becomes 7, or −1 on
	            // entry 1; with gameState 7, introStep is set to 6.
	            if(introStep == 6) {
	               gameState = 7;
	               if(menuIndex == 1) {
	                  gameState = -1;
	               }
	            } else if(gameState == 7) {
	               introStep = 6;
	            }
	         }

	      if(GameUtil.keyPressed[GameUtil.keyRight]) {
	            if(menuIndex < 2) {
	               ++menuIndex;
	            }

	            GameUtil.keyPressed[GameUtil.keyRight] = false;
	            if(introStep == 6) {
	               gameState = 7;
	               if(menuIndex == 1) {
	                  gameState = -1;
	               }
	            } else if(gameState == 7) {
	               introStep = 6;
	            }
	         }
	      //确定事件
	      if(GameUtil.keyPressed[GameUtil.keyFire] || GameUtil.keyPressed[GameUtil.keySoft1]) {
	            //返回游戏 或从 新进入游戏
	    	 if(menuIndex == 0) {
	    		 // Entry 0 outside stage 0 flips menuOpen; in stage 0 it loads the saved level,
	    		 // or level 1 with no save.
	    		 if(GameCanvas.stage != 0) {
		               GameCanvas.menuOpen = !GameCanvas.menuOpen;
		            } else {
		               menuIndex = 0;
		               GameCanvas.useCoverMenu = true;
		               if(GameCanvas.saveData != null) {
		                  // The first element of saveData is passed to startLoading as the level.
		                  this.gameCanvas.startLoading(GameCanvas.saveData[0], true);
		               } else {
		                  this.gameCanvas.startLoading(1, true);
		               }
		            }
	            } else if(menuIndex == 1) {
		               // Music is flipped and the player is restarted with the new state, then
		               // introStep records it: 6 for off, −1 for on.
		               this.gameCanvas.musicOn = !this.gameCanvas.musicOn;
		               this.gameCanvas.musicPlayer.restart(this.gameCanvas.musicOn);
		               //音乐 
		               if(!this.gameCanvas.musicOn) {
		                  introStep = 6;
		               } else {
		                  introStep = -1;
		              }
		         } else if(menuIndex == 2) {
	        	 // Outside stage 0, the current scene is saved for this stage before loading 0
	        	 // without the cover flag. In stage 0, it loads 0 with the cover menu.
	        	 if(GameCanvas.stage != 0) {
	        		 //保存进度
		               SaveStore.saveSnapshot(this.gameCanvas.levelScene, GameCanvas.stage);
		               //重新加载页面
		               this.gameCanvas.startLoading(0, false);
		            } else {
		               menuIndex = 0;
		               GameCanvas.useCoverMenu = true;
		               //进入主页
		               this.gameCanvas.startLoading(0, true);
		            }
		      }
	            GameUtil.keyPressed[GameUtil.keyFire] = false;
	            GameUtil.keyPressed[GameUtil.keySoft1] = false;
	         }
	      // Returning here skips the −1-to-0 step at the end, which therefore applies only to the
	      // title menu.
	      return;
	      } else if(this.menuVisible) {
	         if(GameUtil.keyPressed[GameUtil.keyLeft]) {
	            if(menuIndex > 0) {
	               --menuIndex;
	            }

	            GameUtil.keyPressed[GameUtil.keyLeft] = false;
	         }
	         //右键
	         if(GameUtil.keyPressed[GameUtil.keyRight]) {
	            // The title menu has entries 0–5, clamped at both ends.
	            if(menuIndex < 5) {
	               ++menuIndex;
	            }

	            GameUtil.keyPressed[GameUtil.keyRight] = false;
	         }
	         //确定
	         if(GameUtil.keyPressed[GameUtil.keyFire] || GameUtil.keyPressed[GameUtil.keySoft1]) {
	            if(menuIndex == 0) {
	               // A new game clears saveData and marks KeyCombo active before loading level 1.
	               KeyCombo.active = true;
	               this.gameCanvas.dialogTimer = 0;
	               GameCanvas.saveData = null;
	               this.gameCanvas.startLoading(1, true);
	            } else if(menuIndex == 1) {
	            	 // The first continue reads record 1 from prefs. Element 0 is the level, and
	            	 // elements 10–12 become the three unlock flags, where 1 means true.
	            	 // KeyCombo.active is then set even when no record was found, so later
	            	 // continues use only the saveData held in memory.
	            	 if(!KeyCombo.active) {
	                  int[] saved;
	                  if((saved = KeyCombo.prefs.loadRecordIds(1)) != null) {
	                	 GameCanvas.saveData = null;
	                     GameCanvas.saveData = saved;
	                     GameCanvas.mozhuUnlocked = saved[10] == 1;
	                     GameCanvas.longyanUnlocked = saved[11] == 1;
	                     GameCanvas.longlinUnlocked = saved[12] == 1;
	                     this.gameCanvas.startLoading(saved[0], false);
	                  }

	                  KeyCombo.active = true;
	               } else if(GameCanvas.saveData != null) {
	                  int level = GameCanvas.saveData[0];
	                  this.gameCanvas.startLoading(level, false);
	               }
	            } else if(menuIndex == 2) {
	               // Entries 2 and 4 hide the menu, so paintIntro switches to paintMenu, which
	               // draws the page for the current menuIndex.
	               this.menuVisible = false;
	            } else if(menuIndex == 3) {
	               // Entry 3 hides the menu, resets the index to 0 and clears useCoverMenu;
	               // paintMenu draws no text for entry 3.
	               this.menuVisible = false;
	               menuIndex = 0;
	               GameCanvas.useCoverMenu = false;
	            } else if(menuIndex == 4) { 
	               this.menuVisible = false;
	            } else if(menuIndex == 5) { 
	               this.gameCanvas.midlet.shutdown();
	            }

	            GameUtil.keyPressed[GameUtil.keyFire] = false;
	            GameUtil.keyPressed[GameUtil.keySoft1] = false;
	         }
	      } else if(GameUtil.keyPressed[GameUtil.keySoft2]) {
	         this.menuVisible = true;
	         GameUtil.keyPressed[GameUtil.keySoft2] = false;
	      }

	      // This raises the initial −1 to the first entry once a title-menu update has run.
	      if(menuIndex == -1) {
	   	         menuIndex = 0;
	   	      }

   }

   /**
    * Clears the state of the given key through GameUtil.
    */
   protected void onKeyAction(int key) {
      GameUtil.setKeyState(key, false);
   }
}
