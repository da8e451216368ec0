/*
 * Static per-frame helpers for a side-scrolling fighting scene. They pick attack poses and end
 * attack states, move the partner and cooling-down enemies, apply contact damage and pickups, draw
 * the HUD, drop dead sprites, and record and restore a snapshot when the player changes stage. The
 * methods share mutable static state: frameTable supplies frame indexes, charMode and charVariant pick
 * attack variants for kinds 13 and 24, combatTick counts kills between growth steps, and
 * startDelay holds off stage changes after a load. handleKey always calls saveSnapshot before
 * requesting a new stage, and loadSnapshot then reads that snapshot to place the player. Nearly
 * every method catches NullPointerException, so a missing scene member silently ends that call's
 * work.
 */
package com.Game;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * All members are static, so every scene shares one copy of the counters and variant selectors
 * below.
 */
class SaveStore
{
  /**
   * Kill counter for updateCombat. It goes 0 to 1 on one kill, and the next kill grows the player
   * and resets it to 0, so growth happens on every second credited kill.
   */
  public static int combatTick;
  /**
   * Shared generator; selectFrame uses it only for a coin flip between two poses.
   */
  static Random random = new Random();
  
  /**
   * Grace counter for handleKey, which returns early while this is below 10. loadSnapshot resets
   * it to -1, so after a load the first eleven handleKey calls (-1 through 9) do nothing before
   * transitions are checked.
   */
  public static int startDelay = -1;
  
  /**
   * Picks the attack variant (0, 1 or 2) for kind-24 actors in both selectFrame and
   * buildAttackBoxes. Those two methods must see the same value, or the pose and the hit reach
   * disagree.
   */
  public static int charVariant = 0;
  
  /**
   * Picks the attack variant (0 to 3) for kind-13 actors in selectFrame and buildAttackBoxes. It
   * is separate from GameCanvas.stage, which numbers the level.
   */
  public static int charMode = 0;
  
  /**
   * Every row holds 0, 1, 2 and so on, so frameTable[r][c] equals c. The rows differ only in
   * length (12, 10, 8, 14, 11 and 4), so each column index used must stay inside its row's length;
   * an ArrayIndexOutOfBoundsException is not caught by the handlers here.
   */
  static int[][] frameTable = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 }, { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, { 0, 1, 2, 3 } };
  
  /**
   * Starts one attack pose for actor and records the pose it replaces. It acts only on a living
   * actor that is not already attacking. The frame comes from actor.spriteData.id together with facing
   * and, per kind, gauge, charVariant, charMode, a random roll or the horizontal distance to target. The
   * kind branches do not overlap, so at most one of them applies. endAiState later restores
   * savedFrame and clears frozen.
   */
  protected static void selectFrame(Actor2 actor, Actor2 target)
  {
    try
    {
      // Dead actors never start an attack, and their frozen flag is left as it was.
      if (actor.hp <= 0) {
        return;
      }
      // Only one attack at a time: frozen stays set until endAiState clears it, so repeated
      // calls during an attack change nothing.
      if (!actor.frozen)
      {
        actor.frozen = true;
        // Keeps the pre-attack frame so endAiState can put it back exactly.
        actor.savedFrame = actor.frame;
        // For kind 22 the gauge picks the strength tier: negative gives the low pose, 1 to 39 the
        // middle pose and 40 or more the high pose. A gauge of exactly 0 matches no branch and the
        // frame stays as it was. For example, gauge 25 while facing keyDown gives frame 7.
        if (actor.spriteData.id == 22) {
          if (actor.facing == GameUtil.keyDown)
          {
            if (actor.gauge < 0) {
              actor.frame = frameTable[0][5];
            } else if ((actor.gauge > 0) && (actor.gauge < 40)) {
              actor.frame = frameTable[0][7];
            } else if (actor.gauge >= 40) {
              actor.frame = frameTable[0][9];
            }
          }
          else if (actor.facing == GameUtil.keyUp)
          {
            if (actor.gauge < 0) {
              actor.frame = frameTable[0][4];
            } else if ((actor.gauge > 0) && (actor.gauge < 40)) {
              actor.frame = frameTable[0][6];
            } else if (actor.gauge >= 40) {
              actor.frame = frameTable[0][8];
            }
          }
          // Restarts the actor's animIndex, which endAiState tests for zero to decide when the attack
          // is over.
          actor.animIndex = 0;
        }
        int randomPose = 0;
        int fixedPose = 0;
        // Kinds that choose randomly between two poses; 11 shares this handling with 17 to 19.
        int[] randomPoseKinds = { 17, 18, 19, 11 };
        // Kinds with one pose per facing.
        int[] fixedPoseKinds = { 20, 21 };
        // Linear membership test; the flag stays 0 if the kind is not listed.
        for (int i = 0; i < randomPoseKinds.length; i++) {
          if (actor.spriteData.id == randomPoseKinds[i])
          {
            randomPose = 1;
            break;
          }
        }
        for (int i = 0; i < fixedPoseKinds.length; i++) {
          if (actor.spriteData.id == fixedPoseKinds[i])
          {
            fixedPose = 1;
            break;
          }
        }
        // Kind 24's pose depends on charVariant. Variant 0 uses frame 8 for both facings, variant 1
        // also starts an animation, and variant 2 uses a plain frame.
        if (actor.spriteData.id == 24)
        {
          actor.setDelay(1);
          if (actor.facing == GameUtil.keyDown)
          {
            if (charVariant == 0) {
              actor.frame = frameTable[4][8];
            } else if (charVariant == 1)
            {
              actor.frame = frameTable[4][5];
              // The keyUp branch below makes the same call but with the two signed values negated
              // (-18 and -6 instead of 20 and 6) and frame 4 instead of 5.
              actor.setAnimation(actor.frame, 3, 2, 2, 10, 20, 10, 6, 0, frameTable[0][0]);
            }
            else if (charVariant == 2) {
              actor.frame = frameTable[4][7];
            }
          }
          else if (actor.facing == GameUtil.keyUp)
          {
            if (charVariant == 0) {
              actor.frame = frameTable[4][8];
            } else if (charVariant == 1)
            {
              actor.frame = frameTable[4][4];
              actor.setAnimation(actor.frame, 3, 2, 2, 10, -18, 10, -6, 0, frameTable[0][0]);
            }
            else if (charVariant == 2) {
              actor.frame = frameTable[4][6];
            }
          }
          actor.animIndex = 0;
        }
        if (actor.spriteData.id == 13)
        {
          // horizontal distance between the centres of the two actors
          int offset = actor.originX + actor.hitWidthScaled / 2 - (target.originX + target.hitWidthScaled / 2);
          // offset is negative when the actor's centre lies left of the target's. For example, an
          // actor at x=100 with width 20 and a target at x=150 with width 20 gives 110 - 160 =
          // -50.
          if (actor.facing == GameUtil.keyDown)
          {
            // Variants 0 and 1 use fixed frames; variants 2 and 3 also depend on how far away the
            // target is.
            if (charMode == 0) {
              actor.frame = frameTable[3][5];
            } else if (charMode == 1) {
              actor.frame = frameTable[3][7];
            }
            else if (charMode == 2)
            {
              // Counts as close when the centre gap is under the sum of both widths, so two actors
              // 20 wide are close below 40. The earlier example's gap of 50 is far.
              if (Math.abs(offset) < actor.hitWidthScaled + target.hitWidthScaled)
              {
                if (offset < 0) {
                  actor.frame = frameTable[3][5];
                } else {
                  actor.frame = frameTable[3][4];
                }
              }
              else if (offset < 0) {
                actor.frame = frameTable[3][9];
              } else {
                actor.frame = frameTable[3][8];
              }
            }
            else if (charMode == 3) {
              if (Math.abs(offset) < actor.hitWidthScaled + target.hitWidthScaled)
              {
                if (offset < 0) {
                  actor.frame = frameTable[3][5];
                } else {
                  actor.frame = frameTable[3][4];
                }
              }
              else if (offset < 0)
              {
                // A far target to the right (offset negative) gets frame 11 with +90 in the
                // animation call, and a far target to the left gets frame 10 with -90. The keyUp
                // branch uses the same pairing, so the far attack's direction follows the target's
                // side rather than the actor's facing.
                actor.frame = frameTable[3][11];
                actor.setAnimation(actor.frame, 17, 2, 1, 2, 90, 30, 0, 0, frameTable[0][0]);
              }
              else
              {
                actor.frame = frameTable[3][10];
                actor.setAnimation(actor.frame, 16, 2, 1, 2, -90, 30, 0, 0, frameTable[0][0]);
              }
            }
          }
          else if (actor.facing == GameUtil.keyUp)
          {
            if (charMode == 0) {
              actor.frame = frameTable[3][4];
            } else if (charMode == 1) {
              actor.frame = frameTable[3][6];
            }
            else if (charMode == 2)
            {
              // Unlike the keyDown branch, a close target in variant 2 while facing keyUp always
              // gives frame 4, whatever side it is on.
              if (Math.abs(offset) < actor.hitWidthScaled + target.hitWidthScaled) {
                actor.frame = frameTable[3][4];
              } else if (offset > 0) {
                actor.frame = frameTable[3][8];
              } else {
                actor.frame = frameTable[3][9];
              }
            }
            else if (charMode == 3) {
              if (Math.abs(offset) < actor.hitWidthScaled + target.hitWidthScaled)
              {
                if (offset > 0) {
                  actor.frame = frameTable[3][4];
                } else {
                  actor.frame = frameTable[3][5];
                }
              }
              else if (offset > 0)
              {
                actor.frame = frameTable[3][10];
                actor.setAnimation(actor.frame, 16, 2, 1, 2, -90, 30, 0, 0, frameTable[0][0]);
              }
              else
              {
                actor.frame = frameTable[3][11];
                actor.setAnimation(actor.frame, 17, 2, 1, 2, 90, 30, 0, 0, frameTable[0][0]);
              }
            }
          }
          // Kind 13 resets its animIndex only after the frame is chosen, like the other kind branches.
          actor.animIndex = 0;
          actor.setDelay(1);
        }
        // nextInt can be negative, so % 2 yields -1, 0 or 1, and Math.abs folds -1 into 1, leaving
        // roll as 0 or 1. It is drawn for every actor, even when randomPose is 0.
        int roll = Math.abs(random.nextInt() % 2);
        if (randomPose != 0)
        {
          // Roll 1 gives frame 5 (keyDown) or 4 (keyUp), and roll 0 gives 7 or 6.
          if (actor.facing == GameUtil.keyDown)
          {
            if (roll == 1) {
              actor.frame = frameTable[1][5];
            } else if (roll == 0) {
              actor.frame = frameTable[1][7];
            }
          }
          else if (actor.facing == GameUtil.keyUp)
          {
            if (roll == 1) {
              actor.frame = frameTable[1][4];
            } else if (roll == 0) {
              actor.frame = frameTable[1][6];
            }
          }
          actor.animIndex = 0;
          actor.setDelay(1);
        }
        // Fixed-pose kinds use only their facing: frame 5 for keyDown and 4 for keyUp.
        if (fixedPose != 0)
        {
          if (actor.facing == GameUtil.keyDown) {
            actor.frame = frameTable[2][5];
          } else if (actor.facing == GameUtil.keyUp) {
            actor.frame = frameTable[2][4];
          }
          actor.animIndex = 0;
          actor.setDelay(1);
        }
        // Kind 10 uses the four-entry last row and starts an animation straight away. The two
        // facings differ only in the frame and in the final argument (frameTable[0][1] against
        // [0][0]).
        if (actor.spriteData.id == 10)
        {
          if (actor.facing == GameUtil.keyDown)
          {
            actor.frame = frameTable[5][1];
            actor.setAnimation(actor.frame, 3, 5, 3, 1, 0, 15, 0, 0, frameTable[0][1]);
          }
          else if (actor.facing == GameUtil.keyUp)
          {
            actor.frame = frameTable[5][0];
            actor.setAnimation(actor.frame, 3, 5, 3, 1, 0, 15, 0, 0, frameTable[0][0]);
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Ends an attack started by selectFrame, or sets an idle frame when no attack is running. There
   * are two ways an attack ends: a mirrored kind-24 actor showing frame 6 or 7 ends at once, and
   * otherwise the attack ends when animIndex is back at 0. Both restore savedFrame, clear animIndex,
   * restart one of the two movement timers and set stunned, which hands the actor to
   * updateCooldowns.
   */
  protected static void endAiState(Actor2 actor)
  {
    try
    {
      if (actor.frozen)
      {
        // The early exit applies only to kind 24's variant-2 frames (6 and 7) and only while
        // mirrored. This path never costs the hero health.
        if ((actor.spriteData.id == 24) && ((actor.frame == frameTable[4][6]) || (actor.frame == frameTable[4][7])) && (actor.mirrored))
        {
          actor.frozen = false;
          actor.frame = actor.savedFrame;
          actor.animIndex = 0;
          // Clearing downTimer on a keyUp-facing actor starts the 30-tick keyDown movement run in
          // updateCooldowns, and the reverse for keyDown, so the actor moves against its facing.
          if (actor.facing == GameUtil.keyUp) {
            actor.downTimer = 0;
          } else {
            actor.upTimer = 0;
          }
          actor.stunned = true;
        }
        else if (actor.animIndex == 0)
        {
          actor.frozen = false;
          actor.frame = actor.savedFrame;
          actor.animIndex = 0;
          if (actor.facing == GameUtil.keyUp) {
            actor.downTimer = 0;
          } else {
            actor.upTimer = 0;
          }
          actor.stunned = true;
          // Only a kind-24 attack that ends by its animIndex reduces the hero's hp, by a flat 5 with
          // no lower bound applied here.
          if ((actor.spriteData.id == 24) && (GameScene.hero != null)) {
            GameScene.hero.hp -= 5;
          }
        }
      }
      else if ((actor.persistent) && (!actor.mirrored) && (actor.animIndex == 0) && (GameUtil.allKeysReleased()))
      {
        // Idle pose for a player-controlled actor with no keys pressed: frame 1 when facing
        // keyDown and frame 0 when facing keyUp.
        if (actor.facing == GameUtil.keyDown) {
          actor.frame = frameTable[0][1];
        } else if (actor.facing == GameUtil.keyUp) {
          actor.frame = frameTable[0][0];
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Moves GameScene.partner toward GameScene.hero by 2 pixels per call. Horizontal movement
   * happens only when the x gap is strictly between 30 and 100 in either direction, and facing is
   * set to match. For example, a gap of +50 faces keyUp and steps left, a gap of 20 is a dead
   * zone, and 150 is out of range. Vertically the partner lines its centre up with the hero's.
   */
  protected static void moveTowardTarget(GameScene scene)
  {
    try
    {
      if ((GameScene.partner == null) || (GameScene.hero == null)) {
        return;
      }
      Actor2 partner = GameScene.partner;
      Actor2 hero = GameScene.hero;
      if ((partner.originX - hero.originX > 30) && (partner.originX - hero.originX < 100))
      {
        partner.facing = GameUtil.keyUp;
        partner.originX -= 2;
      }
      else if ((partner.originX - hero.originX < -30) && (partner.originX - hero.originX > -100))
      {
        partner.facing = GameUtil.keyDown;
        partner.originX += 2;
      }
      // Contact handling runs only when the two are within 100 pixels horizontally, including the
      // dead zone where no walking happens.
      if (Math.abs(partner.originX - hero.originX) < 100) {
        partner.handleCollision(hero);
      }
      // A centre difference of 1 or less counts as aligned. The +2 check moves the partner down
      // only when a full step still fits. For example, centres 100 and 103 move it to 102; then
      // 102 and 103 differ by 1 and it stops.
      if (Math.abs(partner.originY + partner.hitHeightScaled / 2 - (hero.originY + hero.hitHeightScaled / 2)) > 1)
      {
        if (partner.originY + partner.hitHeightScaled / 2 + 2 <= hero.originY + hero.hitHeightScaled / 2) {
          partner.originY += 2;
        } else {
          partner.originY -= 2;
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Runs the post-attack movement of every stunned sprite other than the player. upTimer and
   * downTimer each count up to 30, and on each tick below 30 the sprite steps keyUp or keyDown,
   * unless it is at the left edge (x at or below 0) or the right edge of level.bufferWidth. Kind
   * 10 counts but never moves. When a timer reaches exactly 30 the run ends and the sprite is
   * released.
   */
  protected static void updateCooldowns(GameScene scene)
  {
    try
    {
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null)
        {
          if ((scene.resources.sprites[i] != scene.player) && (scene.resources.sprites[i].stunned))
          {
            // While mirrored, a running upTimer is pinned back to 20 and then counted to 21 on
            // every tick, so it cannot reach 30 until mirrored clears. downTimer is pinned only
            // when upTimer has already finished.
            if (scene.resources.sprites[i].mirrored)
            {
              if (scene.resources.sprites[i].upTimer < 30) {
                scene.resources.sprites[i].upTimer = 20;
              } else if (scene.resources.sprites[i].downTimer < 30) {
                scene.resources.sprites[i].downTimer = 20;
              }
            }
            // Both timers can be below 30 at once, in which case the sprite steps both ways in one
            // tick.
            if (scene.resources.sprites[i].upTimer < 30)
            {
              scene.resources.sprites[i].upTimer += 1;
              if ((scene.resources.sprites[i].originX > 0) && (scene.resources.sprites[i].spriteData.id != 10)) {
                // Steps keyUp with frame 2; the keyDown step below uses frame 3.
                scene.resources.sprites[i].move(false, scene, GameUtil.keyUp, frameTable[0][2], 0, null);
              }
            }
            if (scene.resources.sprites[i].downTimer < 30)
            {
              scene.resources.sprites[i].downTimer += 1;
              if ((scene.resources.sprites[i].originX + scene.resources.sprites[i].hitWidthScaled < scene.level.bufferWidth) && (scene.resources.sprites[i].spriteData.id != 10)) {
                scene.resources.sprites[i].move(false, scene, GameUtil.keyDown, frameTable[0][3], 0, null);
              }
            }
          }
          // Raising the timer to 31 makes both the < 30 and == 30 tests fail afterwards, so the
          // release runs once per run. A timer that starts above 30 never triggers it.
          if ((scene.resources.sprites[i] != scene.player) && (scene.resources.sprites[i].upTimer == 30))
          {
            scene.resources.sprites[i].upTimer = 31;
            scene.resources.sprites[i].stunned = false;
            scene.resources.sprites[i].touching = false;
          }
          if ((scene.resources.sprites[i] != scene.player) && (scene.resources.sprites[i].downTimer == 30))
          {
            scene.resources.sprites[i].downTimer = 31;
            scene.resources.sprites[i].stunned = false;
            scene.resources.sprites[i].touching = false;
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Requests a level redraw when the player overlaps certain entries of level.pendingTiles. Each
   * entry is an int[] whose elements 1 to 4 are passed to collidesWith.
   */
  protected static void checkTriggerZones(GameScene scene)
  {
    try
    {
      if (scene.level == null) {
        return;
      }
      for (int i = 0; i < scene.level.pendingTiles.size(); i++)
      {
        int[] tile = (int[])scene.level.pendingTiles.elementAt(i);
        // && binds tighter than ||, so after collision the test is (near an edge AND tile[3] < 10)
        // OR tile[3] > 10. Near an edge means tile[1] < 20 or within 50 of bufferWidth. For
        // example, with tile[3] = 12 any colliding entry qualifies, and with tile[3] = 10 none
        // does.
        if ((scene.player.collidesWith(tile[1], tile[2], tile[3], tile[4])) && (((tile[1] < 20) || (tile[1] > scene.level.bufferWidth - 50)) && (tile[3] < 10) || (tile[3] > 10))) {
          scene.level.setForceRedraw(true);
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Stage-exit table. Once startDelay has run out and the player overlaps a level tile, the
   * current GameCanvas.stage together with KeyMatcher.matchIndex names a destination. The exit
   * opens only if keysHeld is set for the current stage or the destination, or debug mode is on;
   * updateRevealed sets keysHeld for a stage once its enemies are beaten. Each exit first saves a
   * snapshot tagged with the current stage, so loadSnapshot can place the player, and then
   * requests the new stage.
   */
  protected static void handleKey(GameScene scene, GameCanvas canvas)
  {
    try
    {
      if (startDelay < 10)
      {
        // Counts up through the grace period; nothing else runs until startDelay reaches 10.
        startDelay += 1;
        return;
      }
      if ((scene.player == null) || (scene.level == null)) {
        return;
      }
      int[] tile = scene.player.findCollision(scene.level);
      // Without an overlapping tile no exit is possible, even in debug mode.
      if (tile == null) {
        return;
      }
      // Near means within 18 pixels vertically and between 6 and 19 pixels horizontally of the
      // tile's position. Standing almost exactly on the tile x (5 or less) does not count.
      boolean nearTile = (Math.abs(scene.player.originY - tile[2]) < 19) && (Math.abs(scene.player.originX - tile[1]) < 20) && (Math.abs(scene.player.originX - tile[1]) > 5);
      // The player's top is below tile[2] and its bottom extends past tile[2] + tile[4].
      boolean belowTile = (scene.player.originY > tile[2]) && (scene.player.originY + scene.player.hitHeightScaled > tile[2] + tile[4]);
      // Stages not listed have no exits, and the stage value is read fresh on every call.
      switch (GameCanvas.stage)
      {
      // In stage 1 the exits for match 0 (to 2) and match 1 (to 7) also need nearTile and
      // belowTile, while match 2 (to 6) does not.
      case 1: 
        if ((nearTile) && (belowTile)) {
          if (KeyMatcher.matchIndex == 0)
          {
            if ((canvas.keysHeld[2]) || (canvas.keysHeld[1]) || (GameSettings.debugMode))
            {
              saveSnapshot(scene, 1);
              canvas.setPendingStage(2, false);
            }
          }
          else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[7]) || (canvas.keysHeld[1]) || (GameSettings.debugMode)))
          {
            saveSnapshot(scene, 1);
            canvas.setPendingStage(7, false);
          }
        }
        if ((KeyMatcher.matchIndex == 2) && ((canvas.keysHeld[6]) || (canvas.keysHeld[1]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 1);
          canvas.setPendingStage(6, false);
        }
        break;
      // Stage 2 leads to 1 or 5 by matchIndex alone, with no position test.
      case 2: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[1]) || (canvas.keysHeld[2]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 2);
            canvas.setPendingStage(1, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[5]) || (canvas.keysHeld[2]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 2);
          canvas.setPendingStage(5, false);
        }
        break;
      // Stages 3 and 4 each have a single exit back to stage 5.
      case 3: 
        if ((KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[3]) || (canvas.keysHeld[5]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 3);
          canvas.setPendingStage(5, false);
        }
        break;
      case 4: 
        if ((KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[4]) || (canvas.keysHeld[5]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 4);
          canvas.setPendingStage(5, false);
        }
        break;
      // Stage 5 has four exits: 2 and 11 need the tile position, while 3 (match 3) and 4 (match 2)
      // do not.
      case 5: 
        if ((nearTile) && (belowTile)) {
          if (KeyMatcher.matchIndex == 0)
          {
            if ((canvas.keysHeld[5]) || (canvas.keysHeld[2]) || (GameSettings.debugMode))
            {
              saveSnapshot(scene, 5);
              canvas.setPendingStage(2, false);
            }
          }
          else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[5]) || (canvas.keysHeld[11]) || (GameSettings.debugMode)))
          {
            saveSnapshot(scene, 5);
            canvas.setPendingStage(11, false);
          }
        }
        if (KeyMatcher.matchIndex == 3)
        {
          if ((canvas.keysHeld[5]) || (canvas.keysHeld[3]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 5);
            canvas.setPendingStage(3, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 2) && ((canvas.keysHeld[5]) || (canvas.keysHeld[4]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 5);
          canvas.setPendingStage(4, false);
        }
        break;
      // Stage 6: the exit to 9 needs the tile position, the exit to 1 does not, and both are
      // checked on the same call.
      case 6: 
        if ((nearTile) && (belowTile) && (KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[6]) || (canvas.keysHeld[9]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 6);
          canvas.setPendingStage(9, false);
        }
        if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[6]) || (canvas.keysHeld[1]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 6);
          canvas.setPendingStage(1, false);
        }
        break;
      // Stage 7: the exit to 8 needs the tile position; 14 and 1 depend only on matchIndex.
      case 7: 
        if ((nearTile) && (belowTile) && (KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[7]) || (canvas.keysHeld[8]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 7);
          canvas.setPendingStage(8, false);
        }
        if (KeyMatcher.matchIndex == 1)
        {
          if ((canvas.keysHeld[7]) || (canvas.keysHeld[14]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 7);
            canvas.setPendingStage(14, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 2) && ((canvas.keysHeld[7]) || (canvas.keysHeld[1]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 7);
          canvas.setPendingStage(1, false);
        }
        break;
      case 8: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[8]) || (canvas.keysHeld[7]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 8);
            canvas.setPendingStage(7, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[8]) || (canvas.keysHeld[12]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 8);
          canvas.setPendingStage(12, false);
        }
        break;
      case 9: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[9]) || (canvas.keysHeld[17]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 9);
            canvas.setPendingStage(17, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[9]) || (canvas.keysHeld[6]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 9);
          canvas.setPendingStage(6, false);
        }
        break;
      case 10: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[10]) || (canvas.keysHeld[16]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 10);
            canvas.setPendingStage(16, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[10]) || (canvas.keysHeld[13]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 10);
          canvas.setPendingStage(13, false);
        }
        break;
      // Stage 11: the exit to 15 needs the tile position; 5 and 16 depend only on matchIndex.
      case 11: 
        if ((nearTile) && (belowTile) && (KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[11]) || (canvas.keysHeld[15]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 11);
          canvas.setPendingStage(15, false);
        }
        if (KeyMatcher.matchIndex == 1)
        {
          if ((canvas.keysHeld[11]) || (canvas.keysHeld[5]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 11);
            canvas.setPendingStage(5, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 2) && ((canvas.keysHeld[11]) || (canvas.keysHeld[16]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 11);
          canvas.setPendingStage(16, false);
        }
        break;
      case 12: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[12]) || (canvas.keysHeld[8]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 12);
            canvas.setPendingStage(8, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[12]) || (canvas.keysHeld[15]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 12);
          canvas.setPendingStage(15, false);
        }
        break;
      case 13: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[13]) || (canvas.keysHeld[10]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 13);
            canvas.setPendingStage(10, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[13]) || (canvas.keysHeld[18]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 13);
          canvas.setPendingStage(18, false);
        }
        break;
      case 14: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[14]) || (canvas.keysHeld[7]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 14);
            canvas.setPendingStage(7, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[14]) || (canvas.keysHeld[17]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 14);
          canvas.setPendingStage(17, false);
        }
        break;
      case 15: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[15]) || (canvas.keysHeld[12]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 15);
            canvas.setPendingStage(12, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[15]) || (canvas.keysHeld[11]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 15);
          canvas.setPendingStage(11, false);
        }
        break;
      case 16: 
        if (KeyMatcher.matchIndex == 0)
        {
          if ((canvas.keysHeld[16]) || (canvas.keysHeld[11]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 16);
            canvas.setPendingStage(11, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 1) && ((canvas.keysHeld[16]) || (canvas.keysHeld[10]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 16);
          canvas.setPendingStage(10, false);
        }
        break;
      // Stage 17 tests match 1 before match 0; the order has no effect because matchIndex holds
      // one value.
      case 17: 
        if (KeyMatcher.matchIndex == 1)
        {
          if ((canvas.keysHeld[17]) || (canvas.keysHeld[9]) || (GameSettings.debugMode))
          {
            saveSnapshot(scene, 17);
            canvas.setPendingStage(9, false);
          }
        }
        else if ((KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[17]) || (canvas.keysHeld[14]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 17);
          canvas.setPendingStage(14, false);
        }
        break;
      // Stage 18 has a single exit, to 13.
      case 18: 
        if ((KeyMatcher.matchIndex == 0) && ((canvas.keysHeld[18]) || (canvas.keysHeld[13]) || (GameSettings.debugMode)))
        {
          saveSnapshot(scene, 18);
          canvas.setPendingStage(13, false);
        }
        break;
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Builds a detection box and a reach pair for every living sprite other than the player and
   * passes them to checkTouch. By default the box is {x, y, width, height}, three enemy widths
   * wide and tall, starting one height above the enemy and extending ahead of its facing. The
   * reach defaults to the two widths summed minus 10, with second value 2. Kinds 13, 24, 10 and 11
   * override parts of both.
   */
  protected static void buildAttackBoxes(GameScene scene)
  {
    try
    {
      Actor2 player = scene.player;
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null)
        {
          Actor2 enemy = scene.resources.sprites[i];
          if ((enemy != player) && (enemy.hp > 0))
          {
            int[] box = null;
            // Facing keyUp puts the box three widths left of x. For example, an enemy at x=200,
            // y=100 with width 20 and height 30 gives {140, 70, 60, 90}; facing keyDown gives
            // {200, 70, 60, 90}. With any other facing the box stays null, and a kind override
            // that writes into it throws NullPointerException, ending the loop for the remaining
            // sprites.
            if (enemy.facing == GameUtil.keyUp) {
              box = new int[] { enemy.originX - 3 * enemy.hitWidthScaled, enemy.originY - enemy.hitHeightScaled, enemy.hitWidthScaled * 3, enemy.hitHeightScaled * 3 };
            } else if (enemy.facing == GameUtil.keyDown) {
              box = new int[] { enemy.originX, enemy.originY - enemy.hitHeightScaled, enemy.hitWidthScaled * 3, enemy.hitHeightScaled * 3 };
            }
            int[] reach = { enemy.hitWidthScaled + player.hitWidthScaled - 10, 2 };
            if (scene.resources.sprites[i].spriteData.id == 13)
            {
              if (charMode == 0) {
                // With enemy width 20 and player width 16, charMode 0 gives a reach of 72, charMode 1
                // gives 92, and modes 2 and 3 give 88.
                reach[0] = (enemy.hitWidthScaled * 2 + player.hitWidthScaled * 2);
              }
              if (charMode == 1) {
                reach[0] = (enemy.hitWidthScaled * 3 + player.hitWidthScaled * 2);
              }
              if (charMode == 2) {
                reach[0] = (enemy.hitWidthScaled * 2 + player.hitWidthScaled * 3);
              }
              if (charMode == 3) {
                reach[0] = (enemy.hitWidthScaled * 2 + player.hitWidthScaled * 3);
              }
              if (enemy.facing == GameUtil.keyUp) {
                // For kind 13 facing keyUp the box is moved four widths left and then made eight
                // widths wide, so it spans x-4w to x+4w. Facing keyDown spans x to x+8w.
                box[0] = (enemy.originX - 4 * enemy.hitWidthScaled);
              }
              reach[1] = 1;
              box[2] = (enemy.hitWidthScaled * 8);
            }
            if (scene.resources.sprites[i].spriteData.id == 24)
            {
              if (charVariant == 0) {
                // Kind 24's variant 0 reaches the enemy width plus half the player width; variants
                // 1 and 2 reach twice the summed widths.
                reach[0] = (enemy.hitWidthScaled + player.hitWidthScaled / 2);
              }
              if (charVariant == 1) {
                reach[0] = ((enemy.hitWidthScaled + player.hitWidthScaled) * 2);
              }
              if (charVariant == 2) {
                reach[0] = ((enemy.hitWidthScaled + player.hitWidthScaled) * 2);
              }
              reach[1] = 3;
              box[2] = (enemy.hitWidthScaled * 5);
            }
            if (scene.resources.sprites[i].spriteData.id == 10)
            {
              reach[0] = (enemy.hitWidthScaled * 2 + player.hitWidthScaled * 2);
              reach[1] = 3;
              box[2] = (enemy.hitWidthScaled * 8);
            }
            if (scene.resources.sprites[i].spriteData.id == 11)
            {
              // Kind 11 has the shortest reach (half the summed widths) but the tallest box: five
              // heights, starting two heights above y.
              reach[0] = ((enemy.hitWidthScaled + player.hitWidthScaled) / 2);
              reach[1] = 5;
              box[2] = (enemy.hitWidthScaled * 5);
              box[1] = (enemy.originY - enemy.hitHeightScaled * 2);
              box[3] = (enemy.hitHeightScaled * 5);
            }
            // The last array follows the row layout of arrangeFormation's bounds, built here from
            // the sprite index i, with screen values adjusted by -30 and +30 and final entries 2
            // and 1.
            enemy.checkTouch(player, box, reach, scene, new int[] { scene.level.tileWidth * 2 * i, scene.level.tileWidth * (2 * i + 2), GameSettings.walkTop - 30, GameSettings.walkBottom + 30, 2, 1 });
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Handles the player touching other sprites. Each overlapping sprite is tested in four vertical
   * arrangements. A close solid sprite (mode 1) blocks movement by clearing the pressed flag for
   * keyLeft or keyRight, and a mode-2 sprite is an item consumed on contact. Consumed items get hp
   * 0, so removeDead deletes them later and they do nothing more.
   */
  protected static void resolveCollisions(GameScene scene)
  {
    try
    {
      if ((scene.player == null) || (scene.resources == null) || (scene.resources.sprites == null)) {
        return;
      }
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null)
        {
          Actor2 player = scene.player;
          Actor2 other = scene.resources.sprites[i];
          if ((player != other) && (player.collidesWithActor(other)))
          {
            int span;
            // Player lower than the other: within 5 pixels vertically and closer horizontally than
            // the wider of the two, a solid sprite cancels keyLeft.
            if ((player.originY > other.originY) && (player.originY + player.hitHeightScaled > other.originY + other.hitHeightScaled))
            {
              // Uses the larger width; for widths 24 and 16 the span is 24. The enclosing branches
              // below use the difference instead, giving 8.
              span = player.hitWidthScaled - other.hitWidthScaled > 0 ? player.hitWidthScaled : other.hitWidthScaled;
              if ((Math.abs(player.originY - other.originY) < 5) && (Math.abs(player.originX - other.originX) < span) && 
                (other.mode == 1)) {
                GameUtil.keyPressed[GameUtil.keyLeft] = false;
              }
            }
            // The player's vertical extent encloses the other's. Items are picked up only when the
            // vertical offset is over 15 and under the height difference; for heights 40 and 20
            // that means 16 to 19.
            if ((player.originY < other.originY) && (player.originY + player.hitHeightScaled > other.originY + other.hitHeightScaled))
            {
              span = player.hitWidthScaled - other.hitWidthScaled > 0 ? player.hitWidthScaled - other.hitWidthScaled : other.hitWidthScaled - player.hitWidthScaled;
              if ((Math.abs(player.originY - other.originY) > 15) && (Math.abs(player.originY - other.originY) < player.hitHeightScaled - other.hitHeightScaled) && (Math.abs(player.originX - other.originX) < span))
              {
                if (other.mode == 1) {
                  GameUtil.keyPressed[GameUtil.keyLeft] = false;
                }
                if (other.mode == 2)
                {
                  // kind 26 picks its effect from its frame: 2 unlocks mozhu, 1 adds 3 attack and
                  // unlocks longyan, and 0 adds 5 defense and unlocks longlin. Any other frame
                  // only consumes the item. Each unlock starts unlockPictureTimer at 0.
                  other.collected = false;
                  if (other.spriteData.id == 26) {
                    if (other.frame == 2)
                    {
                      GameCanvas.mozhuUnlocked = true;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    else if (other.frame == 1)
                    {
                      scene.player.attack += 3;
                      GameCanvas.longyanUnlocked = true;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    else if (other.frame == 0)
                    {
                      GameCanvas.longlinUnlocked = true;
                      scene.player.defense += 5;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    other.hp = 0;
                  }
                  if (other.spriteData.id == 25)
                  {
                    other.hp = 0;
                    // The heal is capped: hp 95 with maxHp 100 and a +10 item ends at 100, not
                    // 105.
                    if (scene.player.hp + 10 > scene.player.maxHp) {
                      scene.player.hp = scene.player.maxHp;
                    } else {
                      scene.player.hp += 10;
                    }
                  }
                  // In this branch a kind-23 item heals 60; in the player-above branch below, the
                  // same kind heals 30.
                  if (other.spriteData.id == 23)
                  {
                    other.hp = 0;
                    if (scene.player.hp + 60 > scene.player.maxHp) {
                      scene.player.hp = scene.player.maxHp;
                    } else {
                      scene.player.hp += 60;
                    }
                  }
                }
              }
            }
            // Player higher than the other, within 5 pixels vertically: a solid sprite cancels
            // keyRight.
            if ((player.originY < other.originY) && (player.originY + player.hitHeightScaled < other.originY + other.hitHeightScaled))
            {
              span = player.hitWidthScaled - other.hitWidthScaled > 0 ? player.hitWidthScaled : other.hitWidthScaled;
              if ((Math.abs(player.originY - other.originY) < 5) && (Math.abs(player.originX - other.originX) < span) && 
                (other.mode == 1)) {
                GameUtil.keyPressed[GameUtil.keyRight] = false;
              }
            }
            if ((player.originY < other.originY) && (player.originY + player.hitHeightScaled < other.originY + other.hitHeightScaled))
            {
              span = player.hitWidthScaled - other.hitWidthScaled > 0 ? player.hitWidthScaled - other.hitWidthScaled : other.hitWidthScaled - player.hitWidthScaled;
              // Here keyRight is cleared for any sprite mode, and items are picked up when the
              // vertical offset is under the height difference plus 5.
              if ((Math.abs(player.originY - other.originY) < player.hitHeightScaled - other.hitHeightScaled + 5) && (Math.abs(player.originX - other.originX) < span))
              {
                GameUtil.keyPressed[GameUtil.keyRight] = false;
                if (other.mode == 2)
                {
                  other.collected = false;
                  if (other.spriteData.id == 26) {
                    if (other.frame == 2)
                    {
                      GameCanvas.mozhuUnlocked = true;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    else if (other.frame == 1)
                    {
                      scene.player.attack += 3;
                      GameCanvas.longyanUnlocked = true;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    else if (other.frame == 0)
                    {
                      GameCanvas.longlinUnlocked = true;
                      scene.player.defense += 5;
                      GameCanvas.unlockPictureTimer = 0;
                    }
                    other.hp = 0;
                  }
                  if (other.spriteData.id == 25)
                  {
                    other.hp = 0;
                    if (scene.player.hp + 10 > scene.player.maxHp) {
                      scene.player.hp = scene.player.maxHp;
                    } else {
                      scene.player.hp += 10;
                    }
                  }
                  if (other.spriteData.id == 23)
                  {
                    other.hp = 0;
                    if (scene.player.hp + 30 > scene.player.maxHp) {
                      scene.player.hp = scene.player.maxHp;
                    } else {
                      scene.player.hp += 30;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Two-way contact damage between the player and each other sprite. If the player's overlap test
   * hits the sprite, the sprite damages the player and pushes it 4 pixels away. If the sprite's
   * overlap test hits the player, the player damages the sprite. Damage is attack minus defense
   * with a minimum of 1. Kills are credited once per sprite, and with mozhu unlocked each hit on a
   * surviving enemy heals the player by 1.
   */
  public static void updateCombat(GameScene scene)
  {
    try
    {
      if ((scene.player == null) || (scene.resources == null) || (scene.resources.sprites == null)) {
        return;
      }
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if ((scene.resources.sprites[i] != null) && (scene.player != scene.resources.sprites[i]))
        {
          int range = 30;
          int reach = 5;
          // Kind 10 hits from up to 30 pixels instead of 5; range stays 30.
          if (scene.resources.sprites[i].spriteData.id == 10)
          {
            range = 30;
            reach = 30;
          }
          if (scene.player.checkOverlap(scene.resources.sprites[i], reach, range))
          {
            int damage = scene.resources.sprites[i].attack - scene.player.defense;
            // At least 1 damage always lands: attack 7 against defense 9 gives -2, which is raised
            // to 1.
            if (damage <= 0) {
              damage = 1;
            }
            // The push goes away from the sprite, but only if the player stays above x 0 and
            // inside the visible camera window on that side; otherwise it is skipped while the
            // damage still applies.
            if (scene.resources.sprites[i].originX > scene.player.originX)
            {
              if ((scene.player.originX - 4 > 0) && (scene.player.originX - 4 > scene.cameraX)) {
                scene.player.originX -= 4;
              }
            }
            else if ((scene.player.originX + 4 < scene.level.bufferWidth) && (scene.player.originX + scene.player.hitWidthScaled + 4 < scene.cameraX + GameUtil.viewWidth)) {
              scene.player.originX += 4;
            }
            scene.player.takeDamage(10, 11, 5, damage, 0);
          }
          if (scene.resources.sprites[i].checkOverlap(scene.player, 5, 30))
          {
            int hurtFrame = 0;
            int hurtFrameEnd = 0;
            // Hurt frames depend on kind; kinds not listed pass 0 and 0.
            switch (scene.resources.sprites[i].spriteData.id)
            {
            case 20: 
            case 21: 
              hurtFrame = 6;
              hurtFrameEnd = 7;
              break;
            case 11: 
            case 17: 
            case 18: 
            case 19: 
              hurtFrame = 8;
              hurtFrameEnd = 9;
              break;
            case 13: 
              hurtFrame = 12;
              hurtFrameEnd = 13;
              break;
            case 24: 
              hurtFrame = 9;
              hurtFrameEnd = 10;
              break;
            }
            int dealt = scene.player.attack - scene.resources.sprites[i].defense;
            if (dealt <= 0) {
              dealt = 1;
            }
            scene.resources.sprites[i].takeDamage(hurtFrame, hurtFrameEnd, 5, dealt, 5);
            // child is used as a kill marker: setting it to the player on the first pass with hp
            // at 0 or below means later hits on the same corpse credit nothing more.
            if ((scene.resources.sprites[i].hp <= 0) && (scene.resources.sprites[i].child == null))
            {
              scene.resources.sprites[i].child = scene.player;
              if (combatTick < 1) {
                combatTick += 1;
              } else if (combatTick == 1)
              {
                // The growth step is 5 in stages 3, 4 and 6 and 2 everywhere else.
                if ((GameCanvas.stage == 3) || (GameCanvas.stage == 4) || (GameCanvas.stage == 6)) {
                  scene.player.grow(5);
                } else {
                  scene.player.grow(2);
                }
                combatTick = 0;
              }
            }
            if (GameCanvas.mozhuUnlocked) {
              // The +1 heal needs the enemy to survive the hit, but if hp + 1 would exceed maxHp,
              // hp is set to maxHp whether or not the enemy survived.
              if (scene.player.hp + 1 <= scene.player.maxHp)
              {
                if (scene.resources.sprites[i].hp > 0) {
                  scene.player.hp += 1;
                }
              }
              else {
                scene.player.hp = scene.player.maxHp;
              }
            }
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Marks the current stage cleared in keysHeld once no living mode-1 sprite remains; handleKey
   * reads that flag to open exits. When showFps2 is false, flags build up across stages and a
   * cleared stage skips the scan. When it is true, every flag is wiped on each call first, so only
   * the current stage can be marked.
   */
  public static void updateRevealed(GameScene scene)
  {
    try
    {
      if ((scene == null) && (scene.resources == null) && (scene.resources.sprites == null)) {
        return;
      }
      if (!GameSettings.showFps2) {
        if (scene.game.keysHeld != null) {
          // An already cleared stage stops here, so the scan and the showExtras change happen
          // once.
          if (scene.game.keysHeld[GameCanvas.stage])
          {
            return;
          }
        }
      }
      boolean allDefeated = true;
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null) {
          // Only living mode-1 sprites hold the stage open; items and dead sprites are ignored.
          if ((scene.resources.sprites[i].mode == 1) && (scene.resources.sprites[i].hp > 0))
          {
            allDefeated = false;
            break;
          }
        }
      }
      if (!GameSettings.showFps2)
      {
        if (allDefeated)
        {
          scene.game.keysHeld[GameCanvas.stage] = true;
          scene.showExtras = false;
        }
        return;
      }
      for (int i = 0; i < scene.game.keysHeld.length; i++) {
        scene.game.keysHeld[i] = false;
      }
      if (allDefeated)
      {
        scene.game.keysHeld[GameCanvas.stage] = true;
        scene.showExtras = false;
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Rescales every mode-1 sprite that is at full health to fixed stats for the player's level
   * band, and writes the same numbers into LevelSprites.slotSpans as hp, maxHp, attack, attack and
   * defense. Levels 0 to 2 and 40 or more match no band and leave stats unchanged. A damaged
   * enemy keeps its stats, and calling again on a full-health enemy rewrites the same values.
   */
  public static void applyLevelStats(GameScene scene)
  {
    try
    {
      if ((scene == null) && (scene.resources == null) && (scene.resources.sprites == null)) {
        return;
      }
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null) {
          if (scene.resources.sprites[i].mode == 1)
          {
            Actor2 enemy = scene.resources.sprites[i];
            // For example, level 7 falls in the second band: hp and maxHp 10, attack 7, defense 1.
            if ((scene.player.level > 2) && (scene.player.level < 5))
            {
              if (enemy.hp == enemy.maxHp)
              {
                int[] spans = LevelSprites.slotSpans;
                spans[0] = enemy.hp = 5;
                spans[1] = enemy.maxHp = 5;
                // The chained assignment puts the attack value into both slotSpans[2] and
                // slotSpans[3].
                spans[2] = spans[3] = enemy.attack = 5;
                spans[4] = enemy.defense = 0;
              }
            }
            else if ((scene.player.level > 4) && (scene.player.level < 10))
            {
              if (enemy.hp == enemy.maxHp)
              {
                int[] spans = LevelSprites.slotSpans;
                spans[0] = enemy.hp = 10;
                spans[1] = enemy.maxHp = 10;
                spans[2] = spans[3] = enemy.attack = 7;
                spans[4] = enemy.defense = 1;
              }
            }
            else if ((scene.player.level > 9) && (scene.player.level < 20))
            {
              if (enemy.hp == enemy.maxHp)
              {
                int[] spans = LevelSprites.slotSpans;
                spans[0] = enemy.hp = 10;
                spans[1] = enemy.maxHp = 10;
                spans[2] = spans[3] = enemy.attack = 10;
                spans[4] = enemy.defense = 2;
              }
            }
            else if ((scene.player.level > 19) && (scene.player.level < 40)) {
              if (enemy.hp == enemy.maxHp)
              {
                int[] spans = LevelSprites.slotSpans;
                spans[0] = enemy.hp = 10;
                spans[1] = enemy.maxHp = 10;
                spans[2] = spans[3] = enemy.attack = 14;
                spans[4] = enemy.defense = 2;
              }
            }
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Steps sprite slots 1 to 9 in three rows of three: row 0 covers slots 1 to 3, row 1 covers 4 to
   * 6 and row 2 covers 7 to 9. limit grows by 3 after each row while slot carries on, and slot 0
   * is never visited. Each visible sprite moves within its row's bounds and toggles between the
   * atTop and atBottom phases when mirrored. If the sprite array is shorter than the slot
   * reached, the ArrayIndexOutOfBoundsException ends the pass quietly.
   */
  public static void arrangeFormation(GameScene scene)
  {
    try
    {
      MapLayer level = scene.level;
      LevelSprites sprites = scene.resources;
      try
      {
        int[][] bounds = new int[3][6];
        int row = 0;int limit = 4;
        for (int slot = 1; row < bounds.length; limit += 3)
        {
          // Row bounds run from tileWidth*2*row to tileWidth*(2*row+2); with tileWidth 16, row 1
          // spans 32 to 64.
          bounds[row][0] = (level.tileWidth * 2 * row);
          bounds[row][1] = (level.tileWidth * (2 * row + 2));
          bounds[row][2] = GameSettings.walkTop;
          bounds[row][3] = GameSettings.walkBottom;
          bounds[row][4] = 2;
          bounds[row][5] = 2;
          while (slot < limit)
          {
            if ((sprites.sprites[slot] != null) && (!sprites.sprites[slot].touching)) {
              // Phase A: a mirrored sprite takes phase A, drops B and steps keyDown; otherwise it
              // keeps stepping keyUp.
              if (sprites.sprites[slot].atTop == false)
              {
                if (sprites.sprites[slot].mirrored)
                {
                  sprites.sprites[slot].atTop = true;
                  sprites.sprites[slot].atBottom = false;
                  sprites.sprites[slot].move(false, scene, GameUtil.keyDown, frameTable[0][3], GameSettings.moveMode, bounds[row]);
                }
                else
                {
                  sprites.sprites[slot].move(false, scene, GameUtil.keyUp, frameTable[0][2], GameSettings.moveMode, bounds[row]);
                }
              }
              else if (sprites.sprites[slot].atBottom == false) {
                if (sprites.sprites[slot].mirrored)
                {
                  sprites.sprites[slot].atBottom = true;
                  sprites.sprites[slot].atTop = false;
                  sprites.sprites[slot].move(false, scene, GameUtil.keyUp, frameTable[0][2], GameSettings.moveMode, bounds[row]);
                }
                else
                {
                  sprites.sprites[slot].move(false, scene, GameUtil.keyDown, frameTable[0][3], GameSettings.moveMode, bounds[row]);
                }
              }
            }
            slot++;
          }
          row++;
        }
      }
      catch (ArrayIndexOutOfBoundsException e) {}
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Records the player's state before a stage change. The layout is: 0 slot (the stage being
   * left), 1 and 2 position, 3 cameraX, 4 hp, 5 money, 6 experience, 7 level, 8 defense, 9 attack,
   * 10 to 12 the mozhu, longyan and longlin flags as 1 or 0. loadSnapshot reads back elements 0
   * and 4 to 9 only; the position comes from its own table.
   */
  public static void saveSnapshot(GameScene scene, int slot)
  {
    try
    {
      // Every field is read before saveData is touched, so any exception while reading the scene
      // leaves the previous snapshot in place.
      int[] snapshot = { slot, scene.player.originX, scene.player.originY, scene.cameraX, scene.player.hp, scene.player.money, scene.player.xp, scene.player.level, scene.player.defense, scene.player.attack, GameCanvas.mozhuUnlocked ? 1 : 0, GameCanvas.longyanUnlocked ? 1 : 0, GameCanvas.longlinUnlocked ? 1 : 0 };
      
      GameCanvas.saveData = null;
      GameCanvas.saveData = snapshot;
      System.gc();
    }
    catch (Throwable e) {}
  }
  
  /**
   * Draws the health bar, the level text, two level markers, the unlock icons and the hint icon,
   * and stores hp bar width minus marker position in the player's gauge. selectFrame's kind-22
   * branch reads that same field. maxHp and maxLevel must be nonzero, because an
   * ArithmeticException is not caught here.
   */
  protected static void drawHud(GameScene scene, Graphics graphics)
  {
    if (scene == null) {
      return;
    }
    try
    {
      int unit = 4;
      // The hp bar is 128 pixels at full health; hp 50 of 100 gives 64.
      int hpWidth = 32 * unit * scene.player.hp / scene.player.maxHp;
      // The shown level is twice the level, capped at maxLevel.
      int shownLevel = scene.player.level * 2 > scene.player.maxLevel ? scene.player.maxLevel : scene.player.level * 2;
      // Integer arithmetic: 34*4*60/100 = 81.
      int barSpan = 34 * unit * 60 / 100;
      // For example, maxLevel 20 with level 3 gives shown 6 and markerX = 81*14/20 = 56. The
      // earlier hp of 64 then makes gauge 8, which selects hint frame 1.
      int markerX = barSpan * (scene.player.maxLevel - shownLevel) / scene.player.maxLevel;
      graphics.setClip(0, 0, GameUtil.viewWidth, GameUtil.viewHeight);
      graphics.setColor(255, 0, 0);
      // The red backing is drawn first so the yellow hp fill on top leaves the lost portion red.
      graphics.fillRect(unit * 2, unit * 5, 32 * unit, unit * 2);
      graphics.setColor(0, 255, 0);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      // The level is shown one higher than stored, so level 0 appears as 1.
      graphics.drawString(new StringBuffer().append(scene.player.level + 1).append("Level").toString(), unit * 35, unit * 5, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 255, 0);
      graphics.fillRect(unit * 2, unit * 5, hpWidth, 2 * unit);
      graphics.drawImage(scene.resources.images[0], unit * 2, unit * 7, Graphics.TOP | Graphics.LEFT);
      for (int mark = 0; mark < 2; mark++) {
        // The two markers sit 50 pixels apart, starting at markerX.
        graphics.drawImage(scene.resources.images[1], markerX + mark * 50, unit * 4 + 1, Graphics.TOP | Graphics.LEFT);
      }
      scene.player.gauge = (hpWidth - markerX);
      if (GameCanvas.longlinUnlocked) {
        // Each unlock icon is a separate region of images[2], drawn only once its flag is set.
        GameUtil.drawImageClipped(graphics, scene.resources.images[2], 0, 28, 12, 13, unit * 3, unit * 8, Graphics.TOP | Graphics.LEFT);
      }
      if (GameCanvas.longyanUnlocked) {
        GameUtil.drawImageClipped(graphics, scene.resources.images[2], 13, 28, 9, 13, unit * 8, unit * 8 + 1, Graphics.TOP | Graphics.LEFT);
      }
      if (GameCanvas.mozhuUnlocked) {
        GameUtil.drawImageClipped(graphics, scene.resources.images[2], 22, 28, 13, 13, unit * 12, unit * 8 + 1, Graphics.TOP | Graphics.LEFT);
      }
      LevelSprites.hintIcon.originX = (unit * 16);
      LevelSprites.hintIcon.originY = (unit * 8 + 1);
      LevelSprites.hintIcon.draw(graphics);
      LevelSprites.hintIcon.drawInClip(graphics, 0, 0);
      // The frame is chosen after drawing, so it shows on the next call. A gauge of exactly 0
      // keeps the previous frame.
      if (scene.player.gauge < 0) {
        LevelSprites.hintIcon.frame = 0;
      } else if ((scene.player.gauge > 0) && (scene.player.gauge < 40)) {
        LevelSprites.hintIcon.frame = 1;
      } else if (scene.player.gauge >= 40) {
        LevelSprites.hintIcon.frame = 2;
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Deletes every sprite with hp at 0 or below, killed enemies and consumed items alike, after
   * calling its clearRefs. Other methods skip null slots, so a deleted slot simply drops out of
   * every later loop.
   */
  protected static void removeDead(GameScene scene)
  {
    try
    {
      for (int i = 0; i < scene.resources.sprites.length; i++) {
        if (scene.resources.sprites[i] != null) {
          if (scene.resources.sprites[i].hp <= 0)
          {
            scene.resources.sprites[i].clearRefs();
            scene.resources.sprites[i] = null;
            System.gc();
          }
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Sets the camera and player position for a stage entry, then strengthens each mode-1 sprite.
   * Each gets +5 hp, +10 maxHp and the computed bonus to attack and maxStrength, plus extra for each
   * unlocked flag: longyan +3 hp and +10 maxHp, mozhu +1 attack, longlin +2 attack.
   */
  private static void placeActor(GameScene scene, int x, int y, int camera)
  {
    try
    {
      // Keeps the camera clear of the right end. With bufferWidth 1000 and viewWidth 200, a
      // request of 700 is raised to 800, a request of 850 is lowered to 800, and small or negative
      // values such as -3 pass through unchanged.
      if (camera > scene.level.bufferWidth - 2 * GameUtil.viewWidth) {
        for (; camera + GameUtil.viewWidth < scene.level.bufferWidth; camera++) {}
      }
      if (camera < scene.level.bufferWidth) {
        for (; camera > scene.level.bufferWidth - GameUtil.viewWidth; camera--) {}
      }
      scene.cameraX = camera;
      scene.player.originX = x;
      scene.player.originY = y;
      int[][] stageGroups = { { 1, 2, 7, 8, 9, 12, 14, 15, 16, 17 }, { 5, 6, 11, 15, 16, 17 }, { 10 }, { 4 }, { 3, 13, 18 } };
      int bonus = 0;
      for (int group = 0; group < stageGroups.length; group++) {
        while ((bonus < stageGroups[group].length) && (GameCanvas.stage != bonus)) {
          bonus++;
        }
      }
      for (int j = 0; j < scene.resources.sprites.length; j++) {
        if (scene.resources.sprites[j].mode == 1)
        {
          if (GameCanvas.longyanUnlocked)
          {
            scene.resources.sprites[j].hp += 3;
            scene.resources.sprites[j].maxHp += 10;
          }
          if (GameCanvas.mozhuUnlocked)
          {
            scene.resources.sprites[j].attack += 1;
            scene.resources.sprites[j].maxStrength += 1;
          }
          if (GameCanvas.longlinUnlocked)
          {
            scene.resources.sprites[j].attack += 2;
            scene.resources.sprites[j].maxStrength += 2;
          }
          scene.resources.sprites[j].hp += 5;
          scene.resources.sprites[j].maxHp += 10;
          scene.resources.sprites[j].attack += bonus;
          scene.resources.sprites[j].maxStrength += bonus;
        }
      }
    }
    catch (NullPointerException e) {}
  }
  
  /**
   * Restores the player after a stage change from GameCanvas.saveData. Stats come from the
   * snapshot, and position and camera come from the table keyed by the stage left (slot) and the
   * stage entered. For example, leaving stage 1 through its match-0 exit saves slot 1 and enters
   * stage 2, which places the player at x 17, y 136. Pairs not listed keep the current position
   * and skip placeActor's enemy strengthening.
   */
  public static void loadSnapshot(GameScene scene)
  {
    // Restarts handleKey's grace period, so the player cannot leave the new stage in the first
    // frames after arriving.
    startDelay = -1;
    if (GameCanvas.saveData == null) {
      // Without a snapshot nothing is restored; only the grace period is reset.
      return;
    }
    int slot = GameCanvas.saveData[0];
    int stage = GameCanvas.stage;
    scene.player.hp = GameCanvas.saveData[4];
    scene.player.money = GameCanvas.saveData[5];
    scene.player.xp = GameCanvas.saveData[6];
    scene.player.level = GameCanvas.saveData[7];
    scene.player.defense = GameCanvas.saveData[8];
    scene.player.attack = GameCanvas.saveData[9];
    GameCanvas.playerFacing = scene.player.facing;
    // Entering stages 2, 6 or 7 from stage 1 places the player near their left edges.
    if (slot == 1) {
      switch (stage)
      {
      case 2: 
        placeActor(scene, 17, 136, -3);
        break;
      case 6: 
        placeActor(scene, 18, 136, -4);
        break;
      case 7: 
        placeActor(scene, 14, 136, -2);
      }
    } else if (slot == 2) {
      switch (stage)
      {
      case 1: 
        placeActor(scene, 508, 119, 432);
        break;
      case 5: 
        placeActor(scene, 274, 122, 192);
      }
    } else if (slot == 3) {
      switch (stage)
      {
      case 5: 
        placeActor(scene, 1113, 137, 976);
      }
    } else if (slot == 4) {
      switch (stage)
      {
      case 5: 
        placeActor(scene, 14, 136, 0);
      }
    } else if (slot == 5) {
      switch (stage)
      {
      case 2: 
        placeActor(scene, 1108, 136, 976);
        break;
      case 3: 
        placeActor(scene, 16, 136, -1);
        break;
      case 4: 
        placeActor(scene, 18, 133, -1);
        break;
      case 11: 
        placeActor(scene, 16, 136, 0);
      }
    } else if (slot == 6) {
      switch (stage)
      {
      case 1: 
        placeActor(scene, 1113, 136, 976);
        break;
      case 9: 
        placeActor(scene, 1113, 136, 976);
      }
    } else if (slot == 7) {
      switch (stage)
      {
      case 1: 
        placeActor(scene, 698, 122, 616);
        break;
      case 8: 
        placeActor(scene, 19, 136, -1);
        break;
      case 14: 
        placeActor(scene, 21, 130, -2);
      }
    } else if (slot == 8) {
      switch (stage)
      {
      case 7: 
        placeActor(scene, 658, 122, 576);
        break;
      case 12: 
        placeActor(scene, 19, 136, -2);
      }
    } else if (slot == 9) {
      switch (stage)
      {
      case 6: 
        placeActor(scene, 468, 119, 392);
        break;
      case 17: 
        placeActor(scene, 1116, 139, 976);
      }
    } else if (slot == 10) {
      switch (stage)
      {
      case 13: 
        placeActor(scene, 21, 136, -3);
        break;
      case 16: 
        placeActor(scene, 1110, 133, 976);
      }
    } else if (slot == 11) {
      switch (stage)
      {
      case 5: 
        placeActor(scene, 850, 122, 774);
        break;
      case 15: 
        placeActor(scene, 1110, 133, 976);
        break;
      case 16: 
        placeActor(scene, 16, 136, -4);
      }
    } else if (slot == 12) {
      switch (stage)
      {
      case 8: 
        placeActor(scene, 1113, 136, 976);
        break;
      case 15: 
        placeActor(scene, 19, 133, 0);
      }
    } else if (slot == 13) {
      switch (stage)
      {
      case 10: 
        placeActor(scene, 1110, 133, 976);
        break;
      case 18: 
        placeActor(scene, 13, 136, -1);
      }
    } else if (slot == 14) {
      switch (stage)
      {
      case 7: 
        placeActor(scene, 1116, 137, 978);
        break;
      case 17: 
        placeActor(scene, 18, 134, -2);
      }
    } else if (slot == 15) {
      switch (stage)
      {
      case 11: 
        placeActor(scene, 647, 125, 567);
        break;
      case 12: 
        placeActor(scene, 1113, 137, 976);
      }
    } else if (slot == 16) {
      switch (stage)
      {
      case 10: 
        placeActor(scene, 16, 130, 0);
        break;
      case 11: 
        placeActor(scene, 1116, 139, 976);
      }
    } else if (slot == 17) {
      switch (stage)
      {
      case 9: 
        placeActor(scene, 16, 130, 0);
        break;
      case 14: 
        placeActor(scene, 1116, 139, 976);
      }
    } else if ((slot == 18) && 
      (stage == 13)) {
      // Entering 13 from 18 places the player and camera at 0.
      placeActor(scene, 0, 0, 0);
    }
  }
}
