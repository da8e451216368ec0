/*
 * An animated sprite that carries combat stats (hp, attack, defense, level, xp) and up to four
 * attached sprites: a shot, a companion, a hit effect and an aura, which are positioned, clipped
 * and drawn with it. Each tick animateAndDraw counts down the flash, clears status flags on death,
 * draws the body and attachments, places the shot from the attackData set by setAnimation, then
 * runs the movement hold or AI step, hurt cooldown, stun and death timers, and the patrol walk.
 * move shifts the actor and, for the player, scrolls the GameScene. checkTouch drives chasing
 * through move, and checkOverlap, attack and takeDamage resolve hits.
 */
package com.Game;

import javax.microedition.lcdui.Graphics;

/**
 * Describes a character or moving game animation
 */
public class Actor2 extends Sprite {
    public static boolean levelUpBlink;
    /**
     * Static, so one value is shared by every actor; it starts at -1 and grow sets it to 0
     * whenever any actor reaches its xp threshold.
     */
    public static int levelUpTimer = -1;

    /**
     * Holds the type passed to the constructor; mode 1 turns on the periodic blink in draw, and
     * mode 4 makes every collision, attack and overlap test return false.
     */
    int mode;
    Actor2 child;
    int hp;
    int maxHp;
    int attack;
    int maxStrength;
    int defense;
    int range;
    int level;
    int maxLevel;
    int xp;
    int xpNeeded;
    int tickCount;
    int gauge;
    boolean frozen;
    boolean stunned;
    int money;
    boolean persistent;
    boolean hurt;
    int hurtTimer = -1;
    int pending;
    /**
     * Set only by move for a non-player actor with a window when it reaches a bound; setting one
     * flag of a pair clears the other.
     */
    boolean atTop;
    boolean atBottom;
    boolean atLeft;
    boolean atRight;
    boolean touching;
    int upTimer = 31;
    int downTimer = 31;
    /**
     * takeDamage sets this when a non-persistent actor dies; updateTimers counts it down and hides
     * the actor once it is 0 or less and its animation is back at index 0.
     */
    int stunTimer = -1;
    boolean showBar;
    boolean fixed;
    boolean collected;

    Actor2 shot;
    Actor2 companion;
    Actor2 hitEffect;
    Actor2 aura;

    public boolean flashing;
    public int flashTimer = -1;

    /**
     * Attack settings written by setAnimation; the index layout is listed there.
     */
    private int[] attackData = new int[7];
    private int shotFrame;
    private boolean shotActive;
    private boolean showShot = true;
    /**
     * X and Y added to the shot's origin on each animateAndDraw while the shot is visible.
     */
    private int[] shotOffset = new int[2];
    /**
     * -1 means idle; checkOverlap sets 30 on a hit, and draw keeps showBar on while it counts
     * down.
     */
    private int barTimer = -1;
    /**
     * attack sets 4 on a hit, so draw keeps the hit effect visible for four draws and then hides
     * it.
     */
    private int hitEffectTimer = -1;
    boolean hitEffectOn;

    // Blink management
    int blinkTimer = -1;
    boolean blinking;
    int savedFrame;
    int savedX;
    int savedY;
    boolean slide;
    /**
     * Step counter for the patrol cycle in animateWalk.
     */
    private int walkPhase = 1;
    /**
     * Field initialisers run after the Sprite constructor returns, so this takes whatever originX
     * that constructor left.
     */
    private int walkStartX = originX;

    /* (non-javadoc)
     * @see com.Game.Sprite#dispose()
     */
    public void dispose() {
        // Both cleanup methods leave shot null, so a later animateAndDraw skips the shot code that
        // reads the nulled attackData and shotOffset.
        super.dispose();
        shot = null;
        attackData = null;
        shotOffset = null;
        System.gc();
    }

    /**
     * Clears the same references as dispose but skips Sprite.dispose and also drops skipParts.
     */
    public void clearRefs() {
        skipParts = null;
        shot = null;
        attackData = null;
        shotOffset = null;
        System.gc();
    }

    /**
     * Actor
     */
    public Actor2(int type, Actor data, Actor2 companion, int x, int y, boolean keepAlive, boolean visible, int facing, int frame, boolean persistent, int[] stats) {
        super(data, x, y, keepAlive, visible);
        init(type, stats, facing, frame, persistent, companion);
    }

    /**
     * Actor from parent
     */
    public Actor2(int type, Actor2 parent, Actor2 companion, int x, int y, boolean keepAlive, boolean visible, int facing, int frame, boolean persistent, int[] stats) {
        super(parent, x, y, keepAlive, visible);
        init(type, stats, facing, frame, persistent, companion);
    }

    /**
     * Shared field initialisation
     */
    private void init(int type, int[] stats, int facing, int frame, boolean persistent, Actor2 companion) {
        // stats must hold at least ten entries when given; with null all stats stay zero, so
        // paintHealthBar would divide by a zero maxHp.
        if (stats != null) {
            hp = stats[0];
            maxHp = stats[1];
            attack = stats[2];
            maxStrength = stats[3];
            defense = stats[4];
            range = stats[5];
            level = stats[6];
            maxLevel = stats[7];
            xp = stats[8];
            xpNeeded = stats[9];
        }
        this.facing = facing;
        this.frame = frame;
        this.persistent = persistent;
        mode = type;
        this.companion = companion;
    }

    /**
     * Move actor
     */
    public void move(boolean player, GameScene levelScene, int direction, int index, int moveMode, int[] window) {
        // Dead, hurt, or frozen player actors do not move at all; a blinking actor only has its
        // animation reset to the first step.
        if (hp <= 0) return;
        if ((player && frozen) || hurt) {
            return;
        } else if (blinking) {
            animIndex = 0;
            return;
        }

        // step comes from the scene's stepX for keyUp and keyDown and from stepY for keyLeft and
        // keyRight.
        int step = 0;

        // keyUp and keyDown change originX and keyLeft and keyRight change originY, so the key
        // names do not match the screen axes.
        if (direction == GameUtil.keyUp) { // move up
            frame = index;
            facing = GameUtil.keyUp;
            // Only this direction allows a null levelScene; the other three read it directly.
            if (levelScene != null) step = levelScene.stepX;
            // window holds the X bounds at [0] and [1], the Y bounds at [2] and [3], and per-call
            // X and Y speeds at [4] and [5].
            if (!player && window != null) {
                if (originX > window[0]) {
                    originX += -window[4];
                } else {
                    atTop = true;
                    atBottom = false;
                }
            } else if (!player && window == null) {
                // Without a window, sprite ids 17 to 21 move 5 per call and others move 2, with no
                // bound.
                int id = spriteData.id;
                if (id == 17 || id == 18 || id == 19 || id == 20 || id == 21) {
                    originX += -5;
                } else {
                    originX += -2;
                }
            } else {
                // For the player, moveMode 1 moves only the actor within the view; otherwise the
                // actor and the scene scroll share the step so the actor stays near the view
                // centre.
                if (moveMode == 1) {
                    // moveMode 1 moves only the actor, and only while originX stays to the right
                    // of clipX.
                    if (originX - clipX > 0) {
                        originX += -step;
                    }
                } else if (levelScene.level == null) {
                    originX += -step;
                    levelScene.moveBy(-step, 0);
                } else {
                    // With viewWidth 240, hitWidthScaled 20 and step 4: at clipX 50 and originX
                    // 150 neither test below holds, so the scene scrolls instead of the actor; at
                    // clipX 0 and originX 100 the scene is at its left edge, so the actor itself
                    // moves to 96.
                    if (clipX < levelScene.level.bufferWidth - hitWidthScaled) {
                        if (originX + hitWidthScaled - clipX > GameUtil.viewWidth / 2) originX += -step;
                    }
                    if (originX + hitWidthScaled - step > clipX + GameUtil.viewWidth / 2) {
                        if (originX > 0) {
                            if ((originX + hitWidthScaled) < GameUtil.viewWidth / 2) originX += -step;
                        }
                        if (clipX > 0) {
                            if ((originX + hitWidthScaled) < GameUtil.viewWidth / 2) levelScene.moveBy(-step, 0);
                        }
                    } else {
                        if (clipX > 0) {
                            levelScene.moveBy(-step, 0);
                        } else if (originX > 0) {
                            originX += -step;
                        }
                    }
                }
            }
        }
        if (direction == GameUtil.keyDown) { // move down
            frame = index;
            // This direction reads levelScene without a null check, unlike keyUp.
            step = levelScene.stepX;
            facing = GameUtil.keyDown;

            if (!player && window != null) {
                if (originX < window[1]) {
                    originX += window[4];
                } else {
                    atBottom = true;
                    atTop = false;
                }
            } else if (!player && window == null) {
                int id = spriteData.id;
                if (id == 17 || id == 18 || id == 19 || id == 20 || id == 21) {
                    originX += 5;
                } else {
                    originX += 2;
                }
            } else {
                // Stops once originX reaches viewWidth minus the hit width.
                if (moveMode == 1) {
                    if (originX < GameUtil.viewWidth - hitWidthScaled) {
                        originX += step;
                    }
                } else if (levelScene.level == null) {
                    originX += step;
                    levelScene.moveBy(step, 0);
                } else {
                    // While the actor is left of the view centre it advances; otherwise the scene
                    // scrolls until clipX reaches bufferWidth minus viewWidth, after which the
                    // actor walks on to bufferWidth minus its hit width.
                    if (clipX > 0) {
                        if ((originX - clipX) < GameUtil.viewWidth / 2) originX += step;
                    }
                    if (originX - clipX < GameUtil.viewWidth / 2) {
                        if (originX < levelScene.level.bufferWidth - hitWidthScaled) originX += step;
                        if (clipX < levelScene.level.bufferWidth - GameUtil.viewWidth) {
                            if (originX > GameUtil.viewWidth / 2) levelScene.moveBy(step, 0);
                        }
                    } else {
                        if (clipX < levelScene.level.bufferWidth - GameUtil.viewWidth) {
                            levelScene.moveBy(step, 0);
                        } else if (originX < levelScene.level.bufferWidth - hitWidthScaled) originX += step;
                    }
                }
            }
        }

        if (direction == GameUtil.keyLeft) { // move left
            frame = index;
            step = levelScene.stepY;

            // The bound test uses the scene's stepY, but the move uses window[5].
            if (!player && window != null) {
                if (originY - step > window[2]) {
                    originY += -window[5];
                } else {
                    atLeft = true;
                    atRight = false;
                }
            } else if (moveMode == 0) {
                if (originY - step > GameSettings.walkTop)
                    originY += -step;
            } else {
                facing = GameUtil.keyLeft;
                if (levelScene.level == null) {
                    originY += -step;
                    levelScene.moveBy(0, -levelScene.stepY);
                } else {
                    if (this.clipY < levelScene.level.bufferHeight - hitHeightScaled) {
                        if (originY - this.clipY > GameUtil.viewHeight / 2) originY += -step;
                    }
                    if (originY - step - this.clipY > GameUtil.viewHeight / 2) {
                        if (originY > 0 && originY < GameUtil.viewHeight / 2) originY += -step;
                        if (this.clipY > 0 && originY < GameUtil.viewHeight / 2) levelScene.moveBy(0, -step);
                    } else {
                        if (this.clipY > 0) {
                            levelScene.moveBy(0, -step);
                        } else if (originY > 0) {
                            originY += -step;
                        }
                    }
                }
            }
        }
        if (direction == GameUtil.keyRight) { // move right
            frame = index;
            step = levelScene.stepY;

            if (!player && window != null) {
                if (originY + step < window[3]) {
                    originY += window[5];
                } else {
                    atRight = true;
                    atLeft = false;
                }
            } else if (moveMode == 0) {
                if (originY + step < GameSettings.walkBottom)
                    originY += step;
            } else {
                facing = GameUtil.keyRight;
                if (levelScene.level == null) {
                    originY += step;
                    levelScene.moveBy(0, levelScene.stepY);
                } else {
                    // Mirrors the keyDown level case on the Y axis, using bufferHeight and
                    // viewHeight.
                    if (this.clipY > 0) {
                        if ((originY - this.clipY) < GameUtil.viewHeight / 2) originY += step;
                    }
                    if (originY - this.clipY < GameUtil.viewHeight / 2) {
                        if (originY < levelScene.level.bufferHeight - hitHeightScaled) originY += step;
                        if (this.clipY < levelScene.level.bufferHeight - GameUtil.viewHeight) {
                            if (originY > GameUtil.viewHeight / 2) levelScene.moveBy(0, step);
                        }
                    } else {
                        if (this.clipY < levelScene.level.bufferHeight - GameUtil.viewHeight) {
                            levelScene.moveBy(0, step);
                        } else if (originY < levelScene.level.bufferHeight - hitHeightScaled) originY += step;
                    }
                }
            }
        }
    }

    /**
     * Draw actor including child object(s) (attack)
     */
    public void draw(Graphics p) {
        // One cycle takes 116 draws: 100 plain draws, one draw that saves the frame and position,
        // 14 draws with blinking set and the position pinned, and one restore that sets the timer
        // back to 0. blinking is cleared on the next draw after that.
        if (mode == 1) {
            if (blinkTimer < 100) {
                blinkTimer++;
                blinking = false;
            } else if (blinkTimer == 100) {
                blinkTimer = 101;
                savedFrame = frame;
                savedX = originX;
                savedY = originY;
            } else if (blinkTimer > 100 && blinkTimer < 115) {
                blinkTimer++;
                blinking = true;
                originX = savedX;
                originY = savedY;
            } else if (blinkTimer == 115) {
                blinkTimer = 0;
                frame = savedFrame;
                originX = savedX;
                originY = savedY;
            }
        }
        // attack only sets this timer when hitEffect is non-null, so these branches never touch a
        // null hitEffect.
        if (this.hitEffectTimer > 0) {
            hitEffect.visible = true;
            hitEffectTimer--;
        } else if (this.hitEffectTimer == 0) {
            hitEffect.visible = false;
            hitEffectTimer = -1;
            hitEffectOn = false;
        }

        // Keeps the bar on for up to 30 draws after a hit, but never for a dead actor.
        if (this.barTimer > 0) {
            showBar = true;
            barTimer--;
            if (hp <= 0) showBar = false;
        } else if (this.barTimer == 0) {
            showBar = false;
            barTimer = -1;
        }

        // The body is drawn first, then the shot, companion and aura, then the health bar, and the
        // hit effect last so it sits on top.
        super.draw(p);

        if (shot != null) shot.draw(p);
        if (companion != null) companion.draw(p);
        if (aura != null) aura.draw(p);

        paintHealthBar(p);

        if (hitEffect != null) hitEffect.draw(p);
    }

    /**
     * Animate and draw actor including child object(s) (attack)
     */
    public void animateAndDraw(Graphics p, boolean visible, int index) {
        // takeDamage sets flashTimer to 8 on death; while it is above 0 the companion is centred
        // on the actor, and it is hidden when the timer expires.
        if (flashTimer > 0) {
            flashTimer--;
        } else if (flashTimer == 0) {
            flashTimer = -1;
            flashing = false;
            if (companion != null) {
                companion.visible = false;
            }
        }

        // Clearing these on death stops a dead actor from staying hurt, stunned or frozen, and
        // from keeping its bar.
        if (hp <= 0) {
            hurtTimer = -1;
            stunned = false;
            frozen = false;
            hurt = false;
            touching = false;
            showBar = false;
        }
        super.animateAndDraw(p, visible, index);

        // On frames 8 and 9 at animation step 5, the aura is placed at the far edge of the hit box
        // (frame 9: bottom-right; frame 8: 5 px left of it) and restarted at step 2. On other
        // frames it is hidden once its own animation wraps to 0.
        if (aura != null) {
            if ((frame == 8 || frame == 9)) {
                if (animIndex == 5) {
                    if (frame == 9) {
                        aura.originX = hitX + hitWidth;
                        aura.originY = hitY + hitHeight;
                    } else if (frame == 8) {
                        aura.originX = hitX - 5;
                        aura.originY = hitY + hitHeight;
                    }
                    aura.animIndex = 2;
                    aura.visible = true;
                }
            } else {
                if (aura.animIndex == 0) {
                    aura.visible = false;
                }
            }
            // Attachments share the actor's clip so they scroll with it.
            aura.clipX = clipX;
            aura.clipY = clipY;
            aura.animateAndDraw(p, aura.visible, aura.frame);
        }

        if (hitEffect != null && hitEffectOn) {
            hitEffect.clipX = clipX;
            hitEffect.clipY = clipY;
            hitEffect.animateAndDraw(p, hitEffect.visible, hitEffect.frame);
        }

        if (shot != null) {
            shot.clipX = clipX;
            shot.clipY = clipY;
            shot.animateAndDraw(p, shot.visible, shot.frame);
            // Runs after the shot is drawn, so a shot spawned here first appears on the next draw.
            updateShot(attackData[0], attackData[1], attackData[5], attackData[6], shotFrame);
        }

        if (companion != null) {
            companion.clipX = clipX;
            companion.clipY = clipY;
            if (flashing) {
                if (flashTimer > 0) {
                    companion.originX = originX + hitWidthScaled / 2;
                    companion.originY = originY + hitHeightScaled / 2;
                    companion.visible = true;
                }
            }
            companion.animateAndDraw(p, companion.visible, companion.frame);
        }

        // While the hidden-tick count in attackData[3] is positive the shot stays hidden. When
        // consumeShield brings it to 0, the shot is shown again and the count is set to -1 so this
        // runs once.
        if (attackData != null && attackData[3] > 0 && attackData[3] != -1) {
            showShot = false;
        } else if (attackData != null && attackData[3] == 0) {
            showShot = true;
            attackData[3] = -1;
        }
        if (attackData != null && shot != null) {
            if (shot.visible) {
                shot.originX += shotOffset[0];
                shot.originY += shotOffset[1];
            }
        }
        // The order is: hold tick or AI step, hurt cooldown, stun and death hiding, then patrol
        // walk.
        updateMovement();
        updateCooldown();
        updateTimers();
        animateWalk(p);
    }

    /**
     * Each call that finds hold ticks left and the animation at step 0 uses one tick and one
     * hidden-shot tick, and returns true so the AI step is skipped. With 3 hold ticks, the next
     * three such calls skip it.
     */
    private boolean consumeShield() {
        if (attackData == null) return false;
        if (attackData[2] > 0 && animIndex == 0) {
            attackData[2]--;
            if (attackData[3] > 0) attackData[3]--;
            return true;
        }
        return false;
    }

    /**
     * Check for collision with some boundaries
     */
    public boolean collidesWith(int x, int y, int width, int height) {
        if (mode == 4) return false;

        // Uses the draw position with the scaled body size.
        return GameUtil.rectsOverlap(drawX, drawY, hitWidthScaled, hitHeightScaled, x, y, width, height);
    }

    /**
     * Check for collision with another actor
     */
    public boolean collidesWithActor(Actor2 other) {
        if (mode == 4) return false;

        if (other == null) return false;
        if (hp <= 0 || other.hp <= 0) return false;

        return GameUtil.rectsOverlap(drawX, drawY, hitWidthScaled, hitHeightScaled, other.drawX, other.drawY, other.hitWidthScaled, other.hitHeightScaled);
    }

    /**
     * Check if able to attack another actor
     */
    public boolean attack(Actor2 other) {
        if (mode == 4) return false;

        if (other == null) return false;
        if (hp <= 0 || other.hp <= 0) return false;
        // Tests this actor's attack box (hitX, hitY, hitWidth, hitHeight) against the other's body
        // box; a zero-sized attack box never hits.
        if (hitWidth == 0 && hitHeight == 0) return false;

        boolean hit = GameUtil.rectsOverlap(hitX, hitY, hitWidth, hitHeight, other.drawX, other.drawY, other.hitWidthScaled, other.hitHeightScaled);
        if (hit && hitEffect != null) {
            hitEffectTimer = 4;
            hitEffectOn = true;
            // Puts the effect a quarter of the target's width and half its height inside the
            // target.
            hitEffect.originX = other.originX + other.hitWidthScaled / 4;
            hitEffect.originY = other.originY + other.hitHeightScaled / 2;
        }
        return hit;
    }

    /**
     * Check if collided with map
     */
    public int[] findCollision(MapLayer layer) {
        if (hp <= 0) return null;

        // Returns the first visible tile entry whose rectangle at indexes 1 to 4 overlaps the
        // body; returns null when there is none or the actor is dead.
        for (int i = 0; i < layer.visibleTiles.size(); i++) {
            int[] t = (int[]) layer.visibleTiles.elementAt(i);
            if (GameUtil.rectsOverlap(drawX, drawY, hitWidthScaled, hitHeightScaled, t[1], t[2], t[3], t[4])) {
                return t;
            }
        }
        return null;
    }

    /**
     * Resolve collision with another actor
     */
    protected void handleCollision(Actor2 other) {
        if (mode == 4) return;
        if (hp <= 0) return;

        SaveStore.selectFrame(this, other);
    }

    /**
     * Update enemy position for next update
     */
    private void updateMovement() {
        if (consumeShield()) return;
        // Runs only on ticks when consumeShield used no hold tick.
        SaveStore.endAiState(this);
    }

    private void updateCooldown() {
        // hurt blocks both move and further damage until this expires; with a delay of 5 it stays
        // set for five calls and clears on the sixth.
        if (hurtTimer > 0) {
            hurtTimer--;
        } else if (hurtTimer == 0) {
            hurtTimer = -1;
            hurt = false;
        }
    }

    private void updateTimers() {
        if (stunTimer > 0) {
            stunTimer--;
        }

        // A persistent actor stays visible after death.
        if (!persistent && hp <= 0) {
            if (stunTimer <= 0 && animIndex == 0) {
                visible = false;
            }
        }
    }

    /**
     * Take damage
     */
    public void takeDamage(int leftIndex, int rightIndex, int delay, int points, int stunFor) {
        // The actor jitters 2 px left and right on alternate calls, even while already hurt.
        slide = !slide;
        if (slide) {
            originX += 2;
        } else {
            originX += -2;
        }

        // Damage applies only to a living actor that is not already hurt, and hp can fall below
        // zero.
        if (!hurt) {
            if (hp > 0) {
                hp -= points;
                hurt = true;
                hurtTimer = delay;
            }
        }

        // leftIndex goes with keyUp and rightIndex with keyDown, because in move those keys shift
        // originX. Persistent actors only change frame and never start the death stun or flash.
        if (persistent) {
            if (facing == GameUtil.keyUp) {
                frame = leftIndex;
            } else if (facing == GameUtil.keyDown) {
                frame = rightIndex;
            }
        } else {
            if (hp <= 0) {
                stunTimer = stunFor;
                animIndex = 0;
                if (facing == GameUtil.keyUp) {
                    frame = leftIndex;
                } else if (facing == GameUtil.keyDown) {
                    frame = rightIndex;
                }
                flashing = true;
                flashTimer = 8;
                if (companion != null) {
                    companion.animIndex = 2;
                }
            }
        }
    }

    /**
     * Move toward another actor while it is inside the given area
     */
    protected void checkTouch(Actor2 other, int[] anchor, int[] window, GameScene levelScene, int[] axis) {
        if (hp <= 0) return;

        if (!frozen && !stunned) {
            int targetX = other.originX;
            int targetY = other.originY;
            int targetW = other.hitWidthScaled;
            int targetH = other.hitHeightScaled;

            // Chasing only happens while GameUtil.rectContains accepts the target's box against
            // the anchor area.
            if (GameUtil.rectContains(targetX, targetY, targetW, targetH, anchor[0], anchor[1], anchor[2], anchor[3])) {
                touching = true;
                // window[1] is the Y centre tolerance and window[0] is the X tolerance. The Y gap
                // is closed first (keyLeft and keyRight change originY), then the X gap. With
                // tolerances {10, 8} and centres 20 apart in Y, the actor steps along Y.
                boolean closeY = (Math.abs((originY + hitHeightScaled / 2) - (targetY + targetH / 2)) < window[1]);
                boolean closeX = (Math.abs((originX + hitWidthScaled / 2) - (targetX + targetW / 2)) < window[0]);
                if (!closeY) {
                    if (originY > targetY) {
                        // axis becomes move's window, so it needs the Y bounds and speed at
                        // indexes 2, 3 and 5.
                        move(false, levelScene, GameUtil.keyLeft, frame, 0, axis);
                    } else {
                        move(false, levelScene, GameUtil.keyRight, frame, 0, axis);
                    }
                } else if (!closeX) {
                    if (originX > targetX) {
                        // With a null window, X steps use move's fixed speed of 2 or 5 per call.
                        move(false, levelScene, GameUtil.keyUp, SaveStore.frameTable[0][2], 0, null);
                    } else {
                        move(false, levelScene, GameUtil.keyDown, SaveStore.frameTable[0][3], 0, null);
                    }
                } else if (!stunned) {
                    SaveStore.selectFrame(this, other);
                }
            } else {
                touching = false;
            }
        }
    }

    /**
     * Update attack sprite for new animation frame
     */
    private void updateShot(int directionFrame, int actionFrame, int offsetX, int offsetY, int shotFrame) {
        if (shot == null) return;
        // A shot can start only while the actor shows directionFrame; once active, it continues on
        // any frame.
        if (frame != directionFrame && !shotActive) return;  // no attack on other frames

        if (this.animIndex == actionFrame && !shotActive) {  // create new attack when attacking
            shot.frame = shotFrame;
            shot.animIndex = 0;
            shot.originX = originX + offsetX;
            shot.originY = originY + offsetY;
            shotActive = true;
            if (showShot) shot.visible = true;
        } else if (shotActive) {
            if (showShot) shot.visible = true;
            // attackData[4] counts down once per call while the shot shows step 1, and the shot
            // ends when the count is below 1. With 2 ticks it ends on the third such call. The
            // count is not refilled here, so a later shot relies on setAnimation to set it again.
            if (shot.animIndex == 1) { // count down attack duration
                if (attackData[4] < 1) {
                    shot.visible = false;
                    shotActive = false;
                }
                attackData[4]--;
            }
        }
    }

    /**
     * The values stay until the next call and are read by updateShot, consumeShield and
     * animateAndDraw.
     */
    protected void setAnimation(int startFrame, int shotIndex, int holdTicks, int hiddenTicks, int activeTicks, int shotX, int shotY, int shotStepX, int shotStepY, int shotFrame) {
        attackData[0] = startFrame; // frame on which an attack can start
        attackData[1] = shotIndex; // animIndex that spawns the shot
        attackData[2] = holdTicks; // ticks during which movement is held
        attackData[3] = hiddenTicks; // ticks the shot stays hidden
        attackData[4] = activeTicks; // number of ticks special attack stays active (shot)
        attackData[5] = shotX; // relative position
        attackData[6] = shotY;
        shotOffset[0] = shotStepX;
        shotOffset[1] = shotStepY;
        this.shotFrame = shotFrame;
    }

    protected void setDelay(int value) {
        // Changes only the hold count and keeps the other attack settings.
        attackData[2] = value; // ticks during which movement is held
    }

    /**
     * Compare movement window areas for collision
     */
    protected boolean checkOverlap(Actor2 other, int reachY, int b) {
        if (other.mode == 4) return false;
        if (mode == 4) return false;

        if (hp <= 0 || other.hp <= 0) return false;

        boolean attackHit = false;
        boolean shotHit = false;

        // check if other is in range of special attack
        if (other.shot != null) {
            if (other.shot.visible) {
                // For sprite id 10, the shot's own attack box decides the hit, and only when its
                // centre is 1 to 9 px below this actor's centre; that call also triggers the
                // shot's hit effect.
                int shotDeltaY = Math.abs((originY + hitHeightScaled / 2) - (other.shot.originY + other.shot.hitHeightScaled / 2));
                // reachY is the maximum vertical centre distance for a test to run.
                if (shotDeltaY < reachY) {
                    shotHit = collidesWithActor(other.shot);
                    if (other.spriteData.id == 10) {
                        int shotY = other.shot.hitY + other.shot.hitHeight / 2;
                        int enemyY = originY + hitHeightScaled / 2;
                        int dY = shotY - enemyY;
                        if (dY > 0 && dY < 10) { // shot centre just below this actor's centre
                            shotHit = other.shot.attack(this);
                        }
                    }
                }
            }
        }
        // test enemy window for attacks/collisions
        int deltaY = Math.abs((originY + hitHeightScaled / 2) - (other.originY + other.hitHeightScaled / 2));
        // With reachY 12, centres 10 px apart are tested and centres 12 px apart are not.
        if (deltaY < reachY) {
            attackHit = other.attack(this);
        }
        boolean overlap = (shotHit || attackHit);
        // Arming the bar only when it is idle means repeated hits do not extend the 30-draw
        // display.
        if (overlap && barTimer == -1) {
            barTimer = 30;    // show hp bar
        }
        return overlap;
    }

    /**
     * Display hp bar
     */
    protected void paintHealthBar(Graphics p) {
        if (!showBar || persistent) return;
        int bodyX = originX;
        int bodyY = originY;
        int barHeight = 3;
        p.setColor(255, 0, 0);
        // A 3 px bar drawn just above the actor's origin: red full width, then green over it.
        p.fillRect(bodyX, bodyY - barHeight, hitWidthScaled, barHeight);
        p.setColor(0, 255, 0);
        // Green width scales with hp, for example width 20, hp 5, maxHp 10 gives 10
        // pixels; hp above maxHp overflows the red bar.
        p.fillRect(bodyX, bodyY - barHeight, hitWidthScaled * hp / maxHp, barHeight);
    }

    /**
     * Level up
     */
    protected void grow(int increase) {
        tickCount++;

        // Example: level 2 of 5, xp 8, xpNeeded 10, increase 3 gives xp 11, so xp becomes 0, level
        // 3, xpNeeded 15 and hp full; level 3 is odd, so attack does not grow.
        if (level < maxLevel) {
            xp += increase;
        }
        // Reaching xpNeeded refills hp and resets xp even at maxLevel; a level gain raises the
        // next threshold by 5 and attack grows by 4 on even levels below maxStrength.
        if (xp >= xpNeeded) {
            levelUpTimer = 0;
            xp = 0;
            if (level < maxLevel) {
                level++;
                xpNeeded += 5;
                LevelSprites.slotWidths[7] += 5;
                LevelSprites.slotWidths[9] += 3;
            }
            hp = maxHp;
            if (level % 2 == 0) {
                if (attack < maxStrength) {
                    attack += 4;
                }
            }
        }
    }

    /**
     * Move back and forth forever
     */
    protected void animateWalk(Graphics p) {
        int moveV = 0;
        int interval = 30;
        int dx = 1;
        int range = 20;
        // Only sprite ids 25 and 23 patrol; every other actor returns without moving.
        if (spriteData.id == 25 || spriteData.id == 23) {
            if (spriteData.id == 25) {
                interval = 60;
                dx = 1;
                range = 40;
                moveV = 1;
            } else if (spriteData.id == 23) {
                interval = 60;
                dx = 6;
                range = 350;
            }
            // With interval 60: phases 1 to 79 walk toward smaller X on frame 0, 81 to 89 turn on
            // frame 2, 91 to 109 walk back on frame 1, and 111 to 119 turn on frame 3; phase 120
            // restarts at 1. walkStartX resets at 90 and 120, so range caps each leg.
            if (walkPhase < 20 + interval) { // walk one way
                walkPhase++;
                frame = 0;
                if (Math.abs(originX - walkStartX) < range) {
                    if (originX > clipX) {
                        originX += -dx;
                    } else {
                        // Leaving the clip on the left wraps the actor to three view widths ahead
                        // of clipX.
                        originX = clipX + GameUtil.viewWidth * 3;
                    }
                }
                // Only id 25 drifts vertically: down while its bottom stays inside the view, and
                // back up while above 70 percent of the view height.
                if (originY + 1 + 40 < GameUtil.viewHeight && moveV != 0) originY += 1;
            } else if (walkPhase == 20 + interval) {// start new animation
                walkPhase = 21 + interval;
            } else if (walkPhase > 20 + interval && walkPhase < 30 + interval) {// turn
                walkPhase++;
                frame = 2;
            } else if (walkPhase == 30 + interval) {// start new animation
                walkPhase = 31 + interval;
                walkStartX = originX;
            } else if (walkPhase > 30 + interval && walkPhase < 50 + interval) {// walk back
                walkPhase++;
                frame = 1;
                if (Math.abs(originX - walkStartX) < range) originX += dx;
                if (originY - 1 > GameUtil.viewHeight * 7 / 10 && moveV != 0) originY -= 1;
            } else if (walkPhase == 50 + interval) {// start new animation
                walkPhase = 51 + interval;
            } else if (walkPhase > 50 + interval && walkPhase < 60 + interval) {// turn
                walkPhase++;
                frame = 3;
            } else if (walkPhase == 60 + interval) { // end cycle
                walkPhase = 1;
                walkStartX = originX;
            }
        } else {
            return;
        }
    }
}
