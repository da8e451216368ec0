/*
 * Plays stages by pressing keys and painting frame by frame. Actors are moved by setting their
 * origin fields, and checks read state fields and screen colours. Most tests start with
 * Phone.load. job03 begins a new game from the cover, and job13 and job15 go through the continue
 * entry, using saves made by SaveStore or written straight into KeyCombo.prefs. The tests run in
 * name order and share one MIDlet.
 */
package com.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 3, 7, 8, 9, 10, 12, 13 and 15: a new game and the play of a stage.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    /**
     * RGB colours the play screens are expected to show.
     */
    static final int BOX = 0x5a5a5a, BANNER = 0x003ca0, PLAYER = 0x00c800, MOZHU = 0xa000a0, HUD_ICON = 0x00c8c8;

    @BeforeClass
    public static void start() throws InterruptedException
    {
        Phone.start();
        Phone.toCover();
    }

    /** Leaves only the given enemy of the stage, the others far away at the right end. */
    static Actor2 alone(GameScene scene, Actor2 enemy)
    {
        // Starts at index 1, as Phone.sprite does. Passing null zeroes the hp of every mode 1
        // sprite.
        for (int i = 1; i < scene.resources.sprites.length; i++)
        {
            Actor2 other = scene.resources.sprites[i];
            if (other != null && other != enemy && other.mode == 1)
            {
                other.hp = 0;
            }
        }
        return enemy;
    }

    @Test
    public void job03NewGameShowsLoadingMessageBannerAndPlays()
    {
        Phone.pick(0);
        Phone.paint(1);
        // The first frame after choosing a new game must show both pure red and pure green.
        assertTrue(Phone.pixels(0xff0000) > 0 && Phone.pixels(0x00ff00) > 0);
        // Waits up to 50 frames for the loading bar to finish.
        for (int i = 0; i < 50 && Phone.canvas.loadingBar.active; i++)
        {
            Phone.paint(1);
        }
        Phone.paint(1);
        assertTrue(Phone.pixels(BOX) > 0);
        // The message box shows in grey, and the '1' key must close it; Phone.play presses the
        // same key.
        Phone.key('1');
        assertNull(LevelSprites.messageBox);
        // After 21 frames the banner colour shows. The loop then waits, for at most 40 frames,
        // until the banner's animIndex reaches 15.
        Phone.paint(21);
        assertTrue(Phone.pixels(BANNER) > 0);
        for (int i = 0; i < 40 && LevelSprites.stageBanner.animIndex != 15; i++)
        {
            Phone.paint(1);
        }
        Phone.paint(1);
        assertTrue(Phone.pixels(0xffff00) + Phone.pixels(0xff0000) > 0);
        GameScene scene = Phone.play();
        assertEquals(1, GameCanvas.stage);
        assertTrue(Phone.pixels(PLAYER) > 0);
        assertEquals(0, Phone.pixels(BANNER));
        // The scene's player must be the same object as GameScene.hero.
        assertEquals(scene.player, GameScene.hero);
    }

    @Test
    public void job07PlayerWalksFourWaysAndTheCameraFollows()
    {
        GameScene scene = Phone.load(1);
        alone(scene, null);
        Actor2 player = scene.player;
        int x = player.originX, y = player.originY;
        // Sixty frames of right must move the player more than 100 px and scroll the camera, while
        // the player stays inside the view width.
        Phone.hold(Phone.RIGHT, 60);
        assertTrue(player.originX > x + 100);
        assertTrue(scene.cameraX > 0);
        assertTrue(player.originX > scene.cameraX && player.originX < scene.cameraX + GameUtil.viewWidth);
        int camera = scene.cameraX;
        x = player.originX;
        Phone.hold(Phone.LEFT, 40);
        assertTrue(player.originX < x);
        assertTrue(scene.cameraX < camera);
        Phone.hold(Phone.UP, 5);
        assertTrue(player.originY < y);
        y = player.originY;
        Phone.hold(Phone.DOWN, 5);
        assertTrue(player.originY > y);
        // Off the scroll band at release, the right-scroll counter starts over and scrolls once
        // the player stands in the band.
        Phone.hold(Phone.RIGHT, 1);
        // At 20 px from the camera edge the player is off the band; at 70 px it is on the band,
        // and one frame there must scroll the camera by exactly 1.
        player.originX = scene.cameraX + 20;
        Phone.canvas.keyReleased(Phone.RIGHT);
        Phone.paint(12);
        camera = scene.cameraX;
        player.originX = scene.cameraX + 70;
        Phone.paint(1);
        assertEquals(camera + 1, scene.cameraX);
    }

    @Test
    public void job08AttackPoseFollowsGaugeHitsKillAndGrow()
    {
        GameScene scene = Phone.load(1);
        Actor2 player = scene.player;
        Actor2 enemy = alone(scene, Phone.sprite(scene, 17));
        // Sprite 2 is left with 1 hp so that it can serve as the second kill below.
        scene.resources.sprites[2].hp = 1;
        Phone.hold(Phone.RIGHT, 1);
        player.hp = player.maxHp;
        Phone.paint(1);
        // At full hp, fire held through one paint gives frame 9. After hp drops to 10, the '5' key
        // gives frame 5 instead.
        Phone.canvas.keyPressed(Phone.FIRE);
        Phone.paint(1);
        Phone.canvas.keyReleased(Phone.FIRE);
        assertEquals(9, player.frame);
        Phone.paint(10);
        player.hp = 10;
        Phone.paint(1);
        Phone.key('5');
        assertEquals(5, player.frame);
        Phone.paint(10);

        // The enemy is placed 30 px to the right at the same y with 10 hp. One fire must cost it
        // hp, and the next frame must show its bar.
        enemy.hp = enemy.maxHp = 10;
        enemy.originX = player.originX + 30;
        enemy.originY = player.originY;
        Phone.key(Phone.FIRE);
        assertTrue(enemy.hp < 10);
        Phone.paint(1);
        assertTrue(enemy.showBar);

        // With xp two short of xpNeeded, the two kills together must raise the level by exactly
        // one. Each kill gets up to five attacks, and the target is placed 30 px to the right
        // again before each one.
        player.xp = player.xpNeeded - 2;
        int level = player.level;
        Actor2[] killed = { enemy, scene.resources.sprites[2] };
        for (int kill = 0; kill < 2; kill++)
        {
            killed[kill].hp = 1;
            for (int attack = 0; attack < 5 && killed[kill].hp > 0; attack++)
            {
                Phone.paint(10);
                killed[kill].originX = player.originX + 30;
                killed[kill].originY = player.originY;
                Phone.key(Phone.FIRE);
            }
            assertTrue(killed[kill].hp <= 0);
        }
        assertEquals(level + 1, player.level);
        // Twelve frames after the kills, the kind 17 enemy is hidden and no sprite of that kind is
        // left.
        assertTrue(Actor2.levelUpTimer >= 0);
        Phone.paint(12);
        assertFalse(enemy.visible);
        assertNull(Phone.sprite(scene, 17));
    }

    @Test
    public void job09EnemiesPatrolChaseAttackAndDrawBack()
    {
        GameScene scene = Phone.load(1);
        Actor2 player = scene.player;
        Actor2 enemy = alone(scene, Phone.sprite(scene, 17));
        player.hp = player.maxHp = 1000;
        // With the player far off at x 500, the enemy must move within 20 frames without touching
        // the player.
        player.originX = 500;
        scene.cameraX = 420;
        int x = enemy.originX;
        Phone.paint(20);
        assertTrue(enemy.originX != x);
        assertFalse(enemy.touching);

        // The enemy watches a box three widths wide ahead of its facing.
        player.originX = enemy.facing == GameUtil.keyDown ? enemy.originX + 40 : enemy.originX - 60;
        // Six px below the enemy's origin still lies inside the watched box.
        player.originY = enemy.originY + 6;
        Phone.paint(1);
        assertTrue(enemy.touching);
        boolean attacked = false;
        // frozen is taken as the sign of an attack. The frame must then fall in 4..7, the attack
        // frames that setupKind17 gives.
        for (int i = 0; i < 40 && !attacked; i++)
        {
            Phone.paint(1);
            attacked = enemy.frozen;
        }
        assertTrue(attacked);
        assertTrue(enemy.frame >= 4 && enemy.frame <= 7);
        // Once the enemy is stunned, the gap to the player must grow over ten frames.
        for (int i = 0; i < 20 && !enemy.stunned; i++)
        {
            Phone.paint(1);
        }
        assertTrue(enemy.stunned);
        int gap = Math.abs(enemy.originX - player.originX);
        Phone.paint(10);
        assertTrue(Math.abs(enemy.originX - player.originX) > gap);
    }

    @Test
    public void job10ItemsHealAndTheUnlockItemGivesPictureIconAndBonus()
    {
        GameScene scene = Phone.load(3);
        alone(scene, null);
        Actor2 player = scene.player;
        Actor2 heal = Phone.sprite(scene, 25);
        player.hp = player.maxHp - 30;
        // Placed 6 px right and 20 px below the player, kind 25 must raise hp from max - 30 to max
        // - 20, and its own hp must drop to 0 or below.
        heal.originX = player.originX + 6;
        heal.originY = player.originY + 20;
        Phone.paint(1);
        assertEquals(player.maxHp - 20, player.hp);
        assertTrue(heal.hp <= 0);

        Actor2 unlock = Phone.sprite(scene, 26);
        assertTrue(unlock.visible);
        // setupKind26 gives three frames, and the unlock item is expected to show the last one,
        // frame 2.
        assertEquals(2, unlock.frame);
        assertEquals(0, Phone.pixels(MOZHU));
        int pixels = Phone.pixels(HUD_ICON);
        unlock.originX = player.originX + 6;
        unlock.originY = player.originY + 20;
        // Touching the unlock item sets mozhuUnlocked, draws the MOZHU colour and adds HUD_ICON
        // pixels. Sixty frames later the MOZHU colour must be gone.
        Phone.paint(2);
        assertTrue(GameCanvas.mozhuUnlocked);
        assertTrue(Phone.pixels(MOZHU) > 0);
        assertTrue(Phone.pixels(HUD_ICON) > pixels);
        Phone.paint(60);
        assertEquals(0, Phone.pixels(MOZHU));
    }

    @Test
    public void job12InGameMenuResumesTogglesMusicSavesAndTheHostPauses() throws Exception
    {
        GameScene scene = Phone.load(2);
        // The hp of 55 is set so that it can be found in saveData after saving.
        scene.player.hp = 55;
        Phone.key(Phone.SOFT2);
        assertTrue(GameCanvas.menuOpen);
        assertTrue(Phone.pixels(0xffdc00) > 0);
        Phone.key(Phone.FIRE);
        assertFalse(GameCanvas.menuOpen);

        // Pausing through the emulator must open the menu on the next paint, and it must still be
        // open after startApp. Phone.hide waits until the canvas is no longer shown, so the test
        // is the only one painting.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        Phone.paint(1);
        assertTrue(GameCanvas.menuOpen);
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        Phone.hide();
        assertTrue(GameCanvas.menuOpen);
        // The second entry turns music off, and fire toggles it again. The entry below it saves
        // and leaves, storing stage 2 at index 0 and hp 55 at index 4.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertFalse(Phone.canvas.musicOn);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.toCover();
        assertEquals(2, GameCanvas.saveData[0]);
        assertEquals(55, GameCanvas.saveData[4]);
    }

    @Test
    public void job13ContinueAfterASaveAndAfterARestart()
    {
        GameScene scene = Phone.load(4);
        scene.player.hp = 44;
        scene.player.level = 3;
        // The snapshot is made at stage 4 with hp 44 and level 3. With KeyCombo.active set,
        // continue must bring all three back.
        SaveStore.saveSnapshot(scene, GameCanvas.stage);
        int[] saved = GameCanvas.saveData;
        Phone.canvas.startLoading(0, false);
        KeyCombo.active = true;
        Phone.pick(1);
        scene = Phone.play();
        assertEquals(4, GameCanvas.stage);
        assertEquals(44, scene.player.hp);
        assertEquals(3, scene.player.level);

        // The same array, now holding stage 6 and hp 33, is written to the "state" record. With
        // saveData cleared and KeyCombo.active false, continue must read the record back in full.
        saved[0] = 6;
        saved[4] = 33;
        KeyCombo.prefs.saveRecord(saved, "state", 1);
        Phone.canvas.startLoading(0, false);
        KeyCombo.active = false;
        GameCanvas.saveData = null;
        Phone.pick(1);
        scene = Phone.play();
        assertEquals(6, GameCanvas.stage);
        assertEquals(33, scene.player.hp);
        assertArrayEquals(saved, GameCanvas.saveData);
    }

    @Test
    public void job15DeathSavesAndReturnsToTheCoverAndTheStage18PartnerEndsTheGame()
    {
        GameScene scene = Phone.load(5);
        // At hp 0, one paint must store stage 5 at index 0 of saveData, and the cover then shows
        // with no level scene.
        scene.player.hp = 0;
        Phone.paint(1);
        assertEquals(5, GameCanvas.saveData[0]);
        Phone.toCover();
        assertNull(Phone.canvas.levelScene);

        // A record for stage 18 with hp 100 at index 4, loaded through continue.
        KeyCombo.prefs.saveRecord(new int[] { 18, 0, 0, 0, 100, 0, 0, 12, 5, 30, 1, 1, 1 }, "state", 1);
        Phone.canvas.startLoading(0, false);
        KeyCombo.active = false;
        Phone.pick(1);
        scene = Phone.play();
        Actor2 player = scene.player;
        Actor2 partner = alone(scene, GameScene.partner);
        int lowest = player.hp, partnerLowest = partner.hp;
        // Its shot starts at its own left edge, so the player steps in close to fight it.
        for (int i = 0; i < 1000 && Phone.canvas.levelScene != null; i++)
        {
            // The player walks right until within 16 px of the partner and fires from there. The
            // loop ends after 1000 steps or once the level scene is gone.
            if (partner.originX - player.originX > 16)
            {
                Phone.hold(Phone.RIGHT, 1);
            }
            else
            {
                Phone.key(Phone.FIRE);
            }
            lowest = Math.min(lowest, player.hp);
            partnerLowest = Math.min(partnerLowest, partner.hp);
        }
        assertTrue(lowest < 100);
        // The partner must take at least one hit's worth of damage, yet end at maxHp.
        // mozhuUnlocked must stay false, and the game must return to stage 0.
        assertTrue(partnerLowest <= player.attack - partner.defense);
        assertEquals(partner.maxHp, partner.hp);
        assertFalse(GameCanvas.mozhuUnlocked);
        Phone.toCover();
        assertEquals(0, GameCanvas.stage);
    }
}
