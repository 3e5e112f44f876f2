/*
 * Maps long keys to values while staying Serializable. Two parallel lists hold the keys and
 * values, and index i of one always pairs with index i of the other. Keys are kept in ascending
 * order, so every lookup is a binary search over keys.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 可序列化的 LongSparseArray：key 升序保存，可放进 Intent
 */
public class SerializableLongSparseArray<E> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Always sorted ascending. put inserts at the binary-search position to keep this order, and
     * binarySearch depends on it.
     */
    private ArrayList<Long> keys = new ArrayList<>();
    private ArrayList<E> values = new ArrayList<>();

    public SerializableLongSparseArray() {
    }

    public E get(long key) {
        int i = Collections.binarySearch(keys, key);
        // A missing key and a key stored with a null value both return null.
        return i >= 0 ? values.get(i) : null;
    }

    public void put(long key, E value) {
        int i = Collections.binarySearch(keys, key);
        if (i >= 0) {
            // An existing key keeps its slot, and only its value is replaced.
            values.set(i, value);
        } else {
            // A miss returns -(insertion point) - 1, so ~i is the insertion point. With keys [3,
            // 7], put(5) gets -2, ~(-2) = 1, and the lists become [3, 5, 7] with the value at
            // index 1.
            keys.add(~i, key);
            values.add(~i, value);
        }
    }

    public void remove(long key) {
        int i = Collections.binarySearch(keys, key);
        if (i >= 0) {
            keys.remove(i);
            values.remove(i);
        }
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    public int size() {
        return keys.size();
    }

    /**
     * index runs 0 to size() - 1 in ascending key order. Out of range, the ArrayList throws
     * IndexOutOfBoundsException.
     */
    public long keyAt(int index) {
        return keys.get(index);
    }
}
