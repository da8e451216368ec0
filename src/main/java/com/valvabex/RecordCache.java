/*
 * Saves records in a MIDP record store and reads them back by record id; each record is a UTF
 * string key followed by a run of big-endian ints. Callers open the store before any read, write
 * or search and close it afterwards. openStore reuses a handle that is already held, and
 * closeStore drops that handle along with the ids loaded by loadIds. recordCount follows the
 * store's record total, and findRecordIds and updateRecord treat it as the highest record id.
 * Values come back as int arrays that grow one element at a time.
 */
package com.valvabex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/* Specialized class to handle String and int array caching
* 记录集缓存类 字符串和整形数组缓存
* */
public class RecordCache {

    String storeName;
    RecordStore store;
    /**
     * Refreshed from getNumRecords on open, on add, on search and on overwrite; findRecordIds
     * scans ids 1 through this value, and updateRecord compares against it.
     */
    int recordCount;
    String lastKey;
    /**
     * Filled by loadIds and set to null by closeStore, so callers must take the reference out
     * before closing.
     */
    int[] ids;
    /**
     * Set by each successful openStore and cleared on close; only findRecordIds checks it.
     */
    boolean opened;

    public RecordCache(String storeName) {
        this.storeName = storeName;
        // Opening with create enabled makes sure the named store exists and sets recordCount;
        // closing right after leaves no handle held between calls.
        this.openStore();
        this.closeStore();
    }

    protected RecordStore openStore() {
        //记录存储名称 record store names are limited to 32 characters
        if (storeName.length() > 32) {
            System.out.println("out32");
            return null;
        }

        try { /* tried to open record store */
            // A handle kept from an earlier open is reused, so recordCount is read only when the
            // store is actually opened.
            if (store == null) {
                store = RecordStore.openRecordStore(storeName, true);
                /* RecordStore open or created! */
                recordCount = store.getNumRecords();
            }
            opened = true;
            return store;
        } catch (RecordStoreException ex) {
            System.out.println("RecordStoreException");
            return null;
        } catch (IllegalArgumentException ex) {
            System.out.println("记录文件名不能为空");
            return null;
        }
    }

    protected boolean closeStore() {
        // Cleared even when closing fails below.
        ids = null;
        try { /* Try to close the record store .*/
            if (store != null) {
                store.closeRecordStore();
            }
            store = null;
            opened = false;
            return true;
        } catch (RecordStoreNotOpenException ex) {
            System.out.println("RecordStoreNotOpenException");
            opened = false;
            return true;
        } catch (RecordStoreException ex) {
            System.out.println("RecordStoreException");
            // Any other failure leaves opened as it was and returns false, which makes deleteStore
            // give up.
            return false;
        }
    }

    protected boolean deleteStore() {
        try {
            if (closeStore()) {
                // Runs only after the handle is released, because a record store that is still
                // open cannot be deleted.
                RecordStore.deleteRecordStore(storeName);
                recordCount = 0;
                return true;
            }
            return false;
        } catch (RecordStoreException ex) {
            return false;
        }
    }

    //Returns the ids of records with the given key whose value at index field equals result
    public int[] findRecordIds(String key, int field, int result) {
        if (!opened) {
            return null;
        }
        if (key == null || field < 0) {
            return null;
        }
        try {
            // If the handle is closed, recordCount keeps its previous value.
            recordCount = store.getNumRecords();

        } catch (RecordStoreNotOpenException ex) {
        }
        int[] v;
        int[] ret = null;
        // Record ids are taken to run from 1 to recordCount. For example, if record 1 holds key a
        // with {2,5} and record 2 holds key a with {2,6}, then findRecordIds("a", 1, 5) matches
        // only where v[1] is 5 and returns {1}. When nothing matches, the result is null rather
        // than an empty array.
        for (int i = 1; i <= recordCount; i++) {
            if (readKey(i).equals(key)) {
                v = readValues(i);
                // Records with no ints, or with too few ints to reach field, are skipped.
                if ((v != null) && (field < v.length)) {
                    if (v[field] == result) {
                        ret = appendToArray(ret, i);
                    }
                }
            }
        }
        return ret;
    }

    //key 字符串 值 int数组
    public boolean addRecord(String key, int[] val) {
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        byte[] array;

        if ((val == null) || (key == null)) {
            return false;
        }
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);

        try {
            // writeUTF writes a two-byte length and then the key bytes, and each int adds four
            // big-endian bytes, so key a with {5,7} takes 2+1+8 = 11 bytes.
            dos.writeUTF(key);

            for (int i = 0; i < val.length; i++) {
                dos.writeInt(val[i]);
            }

            array = baos.toByteArray();
            // The store picks the new record's id, and this method does not return it.
            store.addRecord(array, 0, array.length);
            dos.close();
            recordCount = store.getNumRecords();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean updateRecord(String key, int[] val, int i, boolean overwrite) {
        if (val == null) {
            return false;
        }
        //参数：要设置的记录的记录ID、新的数据及数据的偏移量和长度
        if (i == recordCount + 1) {  // the next id: adding creates record i, then set writes it
            addRecord(key, val);
        }
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        byte[] array;
        boolean retorno = false;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        try {
            // Uses the same layout as addRecord, so readKey and readValues can parse the result.
            dos.writeUTF(key);
            for (int j = 0; j < val.length; j++) {
                dos.writeInt(val[j]);
            }
        } catch (IOException ex) {
        }
        try {
            array = baos.toByteArray();
            // Replaces record i in place; an id the store does not hold raises
            // InvalidRecordIDException.
            store.setRecord(i, array, 0, array.length);
            retorno = true;
        } catch (InvalidRecordIDException ex) {
            // With overwrite set, a missing id i appends the data as a new record under whatever
            // id the store assigns, and the result is addRecord's result.
            if (overwrite) {
                retorno = addRecord(key, val);
                try {
                    recordCount = store.getNumRecords();
                } catch (RecordStoreNotOpenException ex1) {
                }
            }
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
        try {
            dos.close();
        } catch (IOException ex) {
        }
        return retorno;
    }

    public String readKey(int recId) {
        try {
            // An empty store returns null at once, without asking for a record.
            if (store.getNumRecords() == 0) {
                return null;
            }

            byte[] array = store.getRecord(recId);

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
            lastKey = dis.readUTF();
            dis.close();
            return lastKey;
        } catch (IOException e) {
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) {
        }
        // Any read or store failure ends in null.
        return null;
    }

    public int[] readValues(int recId) {
        try {
            if (store.getNumRecords() == 0) {
                return null;
            }
            byte[] array = store.getRecord(recId);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
            // skip the key
            dis.readUTF();
            int[] ret = null;
            try {
                // Ints are read until the stream runs out. The end-of-data IOException is the
                // normal way out and returns what was collected: key a followed by 5 and 7 gives
                // {5,7}, and a record holding only a key gives null.
                while (true) {
                    ret = appendToArray(ret, dis.readInt());
                }
            } catch (IOException ex1) {
                dis.close();
                return ret;
            }
        } catch (IOException e) {
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) {
        }
        return null;
    }

    public boolean loadIds(int recId) {
        try {
            if (store.getNumRecords() == 0) {
                return false;
            }
            byte[] array = store.getRecord(recId);

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
            // Also leaves lastKey set to this record's key.
            lastKey = dis.readUTF();
            try {
                // Reset first so that ids from an earlier load do not carry over; true is still
                // returned when the record has no ints and ids stays null.
                ids = null;
                while (true) {
                    appendId(dis.readInt());
                }
            } catch (IOException ex1) {
                dis.close();
                return true;
            }
        } catch (IOException e) {
        } catch (InvalidRecordIDException e) {
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) {
        }
        return false;
    }

    /**
     * Each call copies arr into a new array one element longer, so {3,4} with 9 gives {3,4,9}, and
     * a null arr gives a one-element array.
     */
    private int[] appendToArray(int[] arr, int elem) {
        if (arr == null) {  // ops... it's the first!
            return new int[]{elem};
        }

        int[] ret = new int[arr.length + 1];
        for (int i = 0; i < arr.length; i++) {
            ret[i] = arr[i];
        }
        arr = null;
        ret[ret.length - 1] = elem;
        return ret;
    }

    /**
     * Grows the same way as appendToArray, but works on the ids field directly.
     */
    private void appendId(int elem) {
        if (ids == null) {  // ops... it's the first!
            ids = new int[]{elem};
            return;
        }

        int[] ret = new int[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            ret[i] = ids[i];
        }
        ids = null;
        ret[ret.length - 1] = elem;
        ids = ret;
    }
}
