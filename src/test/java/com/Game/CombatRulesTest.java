/*
 * Checks combat numbers by setting actor fields directly, then either calling SaveStore or
 * painting frames so the game applies its rules. Each case reloads its stage through Phone.load,
 * so values set by an earlier case do not carry over. The class setup brings the MIDlet to the
 * cover menu once, before any test loads a stage.
 */
package com.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules play rests on: level bands, damage and heal caps, shots, and hit tests between actors
 * of different widths.
 */
public class CombatRulesTest
{
    @BeforeClass
    public static void start() throws InterruptedException
    {
        Phone.start();
        // Paints past the logos so every test begins from the cover menu.
        Phone.toCover();
    }

    @Test
    public void enemyStatsFollowThePlayersLevelBand()
    {
        // Each row holds the player level, then the expected hp and maxHp, attack and defense of
        // the first kind 18 enemy; for example, level 5 expects 10, 10, 7, 1.
        int[][] bands = { { 3, 5, 5, 0 }, { 5, 10, 7, 1 }, { 10, 10, 10, 2 }, { 20, 10, 14, 2 } };
        for (int i = 0; i < bands.length; i++)
        {
            GameScene scene = Phone.load(2);
            Actor2 enemy = Phone.sprite(scene, 18);
            // This sprite is set one point below its max, and the check after the call expects it
            // to stay there, so applyLevelStats must leave its hp as set.
            Actor2 damaged = scene.resources.sprites[2];
            enemy.hp = enemy.maxHp;
            damaged.hp = damaged.maxHp - 1;
            scene.player.level = bands[i][0];
            SaveStore.applyLevelStats(scene);
            assertArrayEquals(new int[] { bands[i][1], bands[i][1], bands[i][2], bands[i][3] }, new int[] { enemy.hp, enemy.maxHp, enemy.attack, enemy.defense });
            assertEquals(damaged.maxHp - 1, damaged.hp);
        }
        GameScene scene = Phone.load(2);
        Actor2 enemy = Phone.sprite(scene, 18);
        enemy.hp = enemy.maxHp;
        int attack = enemy.attack;
        // The expected attack is the one the fresh load gave, so level 40 must leave it unchanged.
        scene.player.level = 40;
        SaveStore.applyLevelStats(scene);
        assertEquals(attack, enemy.attack);
    }

    @Test
    public void damageIsAtLeastOneAndHealsStopAtMaxHp()
    {
        GameScene scene = Phone.load(1);
        Actor2 player = scene.player;
        Actor2 enemy = Phone.sprite(scene, 17);
        // Defense 9 against attack 2 leaves nothing after subtraction, yet the expected hp of 49
        // shows that one point still lands.
        player.defense = 9;
        enemy.attack = 2;
        player.hp = 50;
        // Setting the enemy's hit box on the player's draw origin, with the same originY, makes
        // the two overlap.
        enemy.hitX = player.drawX;
        enemy.hitY = player.drawY;
        enemy.hitWidth = enemy.hitHeight = 10;
        enemy.originY = player.originY;
        SaveStore.updateCombat(scene);
        assertEquals(49, player.hp);

        // Each row holds the item kind, its y offset below the player, the hp before and the hp
        // expected with maxHp 100. For example, kind 25 lifts 50 to 60 but stops 95 at 100. At
        // offset 46, kind 23 is expected to turn 30 into 60 rather than 90.
        int[][] items = { { 25, 20, 95, 100 }, { 25, 20, 50, 60 }, { 23, 20, 30, 90 }, { 23, 20, 80, 100 }, { 23, 46, 30, 60 } };
        for (int i = 0; i < items.length; i++)
        {
            scene = Phone.load(1);
            player = scene.player;
            Actor2 item = Phone.sprite(scene, items[i][0]);
            player.hp = items[i][2];
            player.maxHp = 100;
            item.originX = player.originX + 6;
            item.originY = player.originY + items[i][1];
            Phone.paint(1);
            assertEquals("item " + i, items[i][3], player.hp);
        }
    }

    @Test
    public void kinds13And24And10AttackWithShots()
    {
        // Each row holds the stage to load, the enemy kind and the SaveStore.charVariant value.
        int[][] cases = { { 3, 13, 0 }, { 9, 24, 1 }, { 18, 10, 0 } };
        for (int i = 0; i < cases.length; i++)
        {
            GameScene scene = Phone.load(cases[i][0]);
            Actor2 enemy = Phone.sprite(scene, cases[i][1]);
            scene.player.hp = scene.player.maxHp = 1000;
            SaveStore.charVariant = cases[i][2];
            boolean shot = false;
            for (int frame = 0; frame < 200 && !shot; frame++)
            {
                // Every frame the player is put back at a fixed gap (100 px for kind 13, 40
                // otherwise) and the camera is clamped to 0..976. The loop stops on the first
                // frame the shot is visible, or after 200 frames.
                scene.player.originX = enemy.originX + (enemy.spriteData.id == 13 ? 100 : 40);
                scene.player.originY = enemy.originY;
                scene.cameraX = Math.max(0, Math.min(976, enemy.originX - 60));
                Phone.paint(1);
                shot = enemy.shot.visible;
            }
            assertTrue("kind " + cases[i][1], shot);
        }
    }

    @Test
    public void hitsUseTheOtherActorsWidth()
    {
        GameScene scene = Phone.load(3);
        Actor2 player = scene.player;
        Actor2 wide = Phone.sprite(scene, 13);
        player.frame = 4;
        Phone.paint(1);
        player.layout(null, 4, 300, 140);
        // One pixel separates these two x values: at 31 px the attack reaches kind 13, which
        // setupKind13 makes 32 wide, and at 32 px it misses.
        wide.layout(null, 0, 300 - 20 - 31, 140);
        assertTrue(player.attack(wide));
        wide.layout(null, 0, 300 - 20 - 32, 140);
        assertFalse(player.attack(wide));
        wide.layout(null, 0, 300 - 31, 140);
        assertTrue(player.collidesWithActor(wide));
    }
}
