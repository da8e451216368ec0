/*
 * Moves the player to a door, either by holding keys or by setting originX. It clears the stage by
 * zeroing the hp of every mode 1 sprite, presses up, and lets Phone.play run the fade and the
 * load. Checks read GameCanvas.stage, the hp stored in saveData and the next scene's pendingTiles
 * to confirm where the player arrived.
 */
package com.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every exit of SaveStore.handleKey: with the stage cleared, the player at the door pressing up
 * reaches the next stage, placed at its door back.
 */
public class ExitsTest
{
    /** Stage, door x in the level, next stage. */
    static final int[][] EXITS = {
        { 1, 494, 2 }, { 1, 686, 7 }, { 1, 1110, 6 }, { 2, 10, 1 }, { 2, 1110, 5 }, { 3, 10, 5 }, { 4, 150, 5 },
        { 5, 262, 2 }, { 5, 838, 11 }, { 5, 10, 4 }, { 5, 1110, 3 }, { 6, 454, 9 }, { 6, 10, 1 },
        { 7, 646, 8 }, { 7, 10, 1 }, { 7, 1110, 14 }, { 8, 10, 7 }, { 8, 1110, 12 }, { 9, 10, 17 }, { 9, 1110, 6 },
        { 10, 10, 16 }, { 10, 1110, 13 }, { 11, 636, 15 }, { 11, 10, 5 }, { 11, 1110, 16 }, { 12, 10, 8 }, { 12, 1110, 15 },
        { 13, 10, 10 }, { 13, 1110, 18 }, { 14, 10, 7 }, { 14, 1110, 17 }, { 15, 10, 12 }, { 15, 1110, 11 },
        { 16, 10, 11 }, { 16, 1110, 10 }, { 17, 10, 14 }, { 17, 1110, 9 }, { 18, 10, 13 } };

    @BeforeClass
    public static void start() throws InterruptedException
    {
        Phone.start();
        Phone.toCover();
    }

    @Test
    public void job11DoorsOpenOnceTheStageIsClearedAndLeadOn()
    {
        GameScene scene = Phone.load(1);
        scene.player.hp = scene.player.maxHp = 1000;
        // Walks right past x 500 and then back to at most 512, which stops the player near the
        // door at x 494 that EXITS lists first.
        for (int i = 0; i < 200 && scene.player.originX < 500; i++)
        {
            Phone.hold(Phone.RIGHT, 1);
        }
        for (int i = 0; i < 200 && scene.player.originX > 512; i++)
        {
            Phone.hold(Phone.LEFT, 1);
        }
        // Up held while enemies are alive: no fade may start and keysHeld[1] must stay false.
        Phone.hold(Phone.UP, 20);
        assertEquals(-1, Phone.canvas.fadeStep);
        assertFalse(Phone.canvas.keysHeld[1]);
        for (int i = 1; i < scene.resources.sprites.length; i++)
        {
            if (scene.resources.sprites[i] != null && scene.resources.sprites[i].mode == 1)
            {
                scene.resources.sprites[i].hp = 0;
            }
        }
        // A distinctive hp, checked again on the next stage.
        scene.player.hp = 321;
        Phone.hold(Phone.UP, 3);
        assertTrue(Phone.canvas.keysHeld[1]);
        // A fadeStep above -1 means the exit has begun.
        assertTrue(Phone.canvas.fadeStep > 0);
        GameScene next = Phone.play();
        assertEquals(2, GameCanvas.stage);
        assertEquals(321, next.player.hp);
        // Stage 2 lists its door to stage 1 at x 10, and the player is expected to arrive at x 17.
        assertEquals(17, next.player.originX);
    }

    @Test
    public void everyExitLeadsToItsStage()
    {
        for (int i = 0; i < EXITS.length; i++)
        {
            GameScene scene = Phone.load(EXITS[i][0]);
            for (int j = 1; j < scene.resources.sprites.length; j++)
            {
                if (scene.resources.sprites[j] != null && scene.resources.sprites[j].mode == 1)
                {
                    scene.resources.sprites[j].hp = 0;
                }
            }
            // The player stands 10 px right of the door, and the camera sits 60 px left of it,
            // clamped to 0..976.
            scene.player.originX = EXITS[i][1] + 10;
            scene.cameraX = Math.max(0, Math.min(976, EXITS[i][1] - 60));
            // Up is pressed one frame at a time until a fade starts, with at most 40 tries.
            for (int k = 0; k < 40 && Phone.canvas.fadeStep == -1; k++)
            {
                Phone.hold(Phone.UP, 1);
            }
            GameScene next = Phone.play();

            assertEquals("exit " + i, EXITS[i][2], GameCanvas.stage);
            assertEquals(GameCanvas.saveData[4], next.player.hp);
            boolean atDoor = false;
            // Index 1 of each pendingTiles entry is compared with the player's originX; arriving
            // within 30 px of any entry counts as reaching a door.
            for (int k = 0; k < next.level.pendingTiles.size(); k++)
            {
                atDoor |= Math.abs(((int[])next.level.pendingTiles.elementAt(k))[1] - next.player.originX) < 30;
            }
            assertTrue("placed at a door, exit " + i, atDoor);
        }
    }
}
