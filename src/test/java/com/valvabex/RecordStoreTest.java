/*
 * Starts MicroEmulator headless once for the class, then tests RecordCache and IntArrayCache
 * against MIDP record stores. The main test adds, updates, finds, reads and deletes records. It
 * then saves ints through one IntArrayCache and reads them back through a fresh one. The edge test
 * checks the null and false results for unopened stores, null input, empty values, absent ids and
 * an overlong store name.
 */
package com.valvabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Job 16: records of a key and ints in the host's record store.
 */
public class RecordStoreTest
{
    @BeforeClass
    public static void start()
    {
        // Set before the emulator starts, so it opens no window.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--appclassloader", "system", "com.Game.Main_midlet" });
    }

    @Test
    public void job16AddUpdateFindReadAndDelete()
    {
        RecordCache cache = new RecordCache("records");
        cache.openStore();
        assertTrue(cache.addRecord("hero", new int[] { 1, 7 }));
        assertTrue(cache.addRecord("hero", new int[] { 2, 9 }));
        assertTrue(cache.addRecord("foe", new int[] { 3, 7 }));
        assertTrue(cache.updateRecord("hero", new int[] { 2, 7, 5 }, 2, false));
        // Only ids whose key matches and whose value at index 1 equals 7 are expected: records 1
        // {1,7} and 2 {2,7,5} qualify, and record 3 {3,7} is left out because its key is foe.
        assertArrayEquals(new int[] { 1, 2 }, cache.findRecordIds("hero", 1, 7));
        assertEquals("foe", cache.readKey(3));
        assertArrayEquals(new int[] { 2, 7, 5 }, cache.readValues(2));
        assertTrue(cache.loadIds(1));
        assertArrayEquals(new int[] { 1, 7 }, cache.ids);
        assertTrue(cache.deleteStore());
        cache.openStore();
        assertNull(cache.readValues(1));
        cache.closeStore();

        IntArrayCache saves = new IntArrayCache("saves");
        saves.saveRecord(new int[] { 4, 5, 6 }, "state", 1);
        assertArrayEquals(new int[] { 4, 5, 6 }, new IntArrayCache("saves").loadRecordIds(1));
    }

    @Test
    public void edgeCases()
    {
        RecordCache cache = new RecordCache("edges");
        assertNull(cache.findRecordIds("key", 0, 0));
        cache.openStore();
        assertFalse(cache.loadIds(1));
        assertFalse(cache.addRecord(null, new int[] { 1 }));
        assertFalse(cache.updateRecord("key", null, 1, true));
        cache.addRecord("key", new int[0]);
        assertNull(cache.readValues(1));
        assertNull(cache.findRecordIds("key", 0, 0));
        assertNull(cache.findRecordIds("key", -1, 0));
        // With the last argument true, updating the absent id 5 is expected to add a new record,
        // which takes the next id, 2.
        assertTrue(cache.updateRecord("other", new int[] { 8 }, 5, true));
        assertEquals("other", cache.readKey(2));
        assertNull(cache.readKey(3));
        assertFalse(cache.updateRecord("late", new int[] { 9 }, 7, false));
        assertNull(cache.readKey(3));
        cache.closeStore();
        // MIDP record store names hold at most 32 characters, so opening this store is expected to
        // yield null.
        assertNull(new RecordCache("a name longer than thirty-two chars").openStore());
        assertNull(new IntArrayCache("empty").loadRecordIds(1));
    }
}
