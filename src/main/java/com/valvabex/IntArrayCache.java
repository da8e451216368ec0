/*
 * Wraps a RecordCache named at construction and opens its store around each single save or load,
 * so the store stays closed between calls; it also keeps one int array in a static field that
 * every instance shares.
 */
package com.valvabex;

public class IntArrayCache  {

    public RecordCache cache;
    public static int[] cachedIds;

    public IntArrayCache(String name) {
        cache = new RecordCache(name);
    }

    /*
     * Sets the cached ids.
     */
    public void setCachedIds(int[] value) {
        cachedIds = null;
        cachedIds = value;
    }

    /*
     * Gets the cached ids.
     */
    public int[] getCachedIds() {
        return cachedIds;
    }

    public void saveRecord(int[] ids, String key, int recordId) {
        cache.openStore();
        cache.updateRecord(key, ids, recordId, false);
        cache.closeStore();
    }

    public int[] loadRecordIds(int recordId) {
        int[] ret = null;
        cache.openStore();
        if (cache.loadIds(recordId)) {
            // Read before closeStore, which sets cache.ids back to null.
            ret = cache.ids;
        }
        cache.closeStore();
        return ret;
    }

}
