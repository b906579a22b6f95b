/*
 * An ArrayMap that memoizes its hashCode: each of its mutating overrides zeroes cachedHashCode
 * before touching storage, and hashCode recomputes lazily from the arrays when the field is zero.
 * Storage follows SimpleArrayMap: mHashes holds key hashes in sorted order for binary search, and
 * mArray interleaves each key at slot 2i with its value at 2i+1. The overrides redo the array
 * bookkeeping directly, growing or shrinking through allocArrays and handing old arrays to
 * SimpleArrayMap.freeArrays. They throw ConcurrentModificationException whenever mSize changes
 * while they run.
 */
package com.bumptech.glide.util;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.ConcurrentModificationException;

import fensaza.EmptyArrays;

public final class CachedHashCodeArrayMap<K, V> extends ArrayMap<K, V> {
    // Cached result of hashCode(); 0 means it has to be computed again.
    public int cachedHashCode;

    @Override
    public V setValueAt(int i, V v) {
        // The value's hash feeds hashCode, so even a value-only change must drop the cached
        // result.
        this.cachedHashCode = 0;
        // The value of entry i sits at slot 2i+1, e.g. i=3 gives slot 7; the key and its hash stay
        // put, so the sorted order is unaffected.
        int valueIndex = (i << 1) + 1;
        Object[] array = this.mArray;
        Object old = array[valueIndex];
        array[valueIndex] = v;
        return (V) old;
    }

    @Override
    public void clear() {
        this.cachedHashCode = 0;
        int size = this.mSize;
        if (size > 0) {
            int[] hashes = this.mHashes;
            Object[] array = this.mArray;
            // The fields are switched to the shared empty arrays before freeArrays runs, so the
            // map already looks empty while the old arrays are handed off for reuse.
            this.mHashes = EmptyArrays.EMPTY_INTS;
            this.mArray = EmptyArrays.EMPTY_OBJECTS;
            this.mSize = 0;
            SimpleArrayMap.freeArrays(hashes, array, size);
        }
        // A size above zero here means entries were added by another thread while clearing.
        if (this.mSize > 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public V removeAt(int i) {
        int newSize = 0;
        this.cachedHashCode = 0;
        Object[] array = this.mArray;
        // The key of entry i is at 2i and its value at 2i+1; only the value is returned to the
        // caller.
        int keyIndex = i << 1;
        Object old = array[keyIndex + 1];
        int size = this.mSize;
        // Removing the only entry releases the arrays outright and leaves newSize at 0.
        if (size <= 1) {
            SimpleArrayMap.freeArrays(this.mHashes, array, size);
            this.mHashes = EmptyArrays.EMPTY_INTS;
            this.mArray = EmptyArrays.EMPTY_OBJECTS;
        } else {
            newSize = size - 1;
            int[] hashes = this.mHashes;
            // Shrinks only when capacity is above 8 and less than a third is in use; e.g. capacity
            // 30 with 9 entries gives 9 + 4 = 13 slots, while 5 entries give 8.
            if (hashes.length > 8 && size < hashes.length / 3) {
                // Shrink the backing arrays when they are mostly empty.
                int newCapacity = size > 8 ? size + (size >> 1) : 8;
                int[] oldHashes = this.mHashes;
                Object[] oldArray = this.mArray;
                allocArrays(newCapacity);
                if (size != this.mSize) {
                    throw new ConcurrentModificationException();
                }
                // Entries before i are copied unchanged: i hash slots and 2i object slots.
                if (i > 0) {
                    System.arraycopy(oldHashes, 0, this.mHashes, 0, i);
                    System.arraycopy(oldArray, 0, this.mArray, 0, keyIndex);
                }
                // Entries after i move down by one, closing the gap; pairs move by two object
                // slots each.
                if (i < newSize) {
                    int next = i + 1;
                    int[] newHashes = this.mHashes;
                    int count = newSize - i;
                    System.arraycopy(oldHashes, next, newHashes, i, count);
                    System.arraycopy(oldArray, next << 1, this.mArray, keyIndex, count << 1);
                }
            } else {
                if (i < newSize) {
                    int[] currentHashes = this.mHashes;
                    int next = i + 1;
                    int count = newSize - i;
                    // The same shift happens in place when no shrink is needed, since
                    // System.arraycopy handles overlapping ranges.
                    System.arraycopy(currentHashes, next, currentHashes, i, count);
                    Object[] currentArray = this.mArray;
                    System.arraycopy(currentArray, next << 1, currentArray, keyIndex, count << 1);
                }
                Object[] currentArray = this.mArray;
                int lastIndex = newSize << 1;
                // The vacated last pair is nulled so the array keeps no reference to the shifted
                // key and value.
                currentArray[lastIndex] = null;
                currentArray[lastIndex + 1] = null;
            }
        }
        // The size is checked once more before the new size is committed.
        if (size != this.mSize) {
            throw new ConcurrentModificationException();
        }
        this.mSize = newSize;
        return (V) old;
    }

    @Override
    public int hashCode() {
        if (this.cachedHashCode == 0) {
            int[] hashes = this.mHashes;
            Object[] array = this.mArray;
            int size = this.mSize;
            int i = 0;
            int result = 0;
            int valueIndex = 1;
            while (i < size) {
                Object value = array[valueIndex];
                int hash = hashes[i];
                // Follows the Map.hashCode rule of summing key hash XOR value hash per entry, with
                // a null value counting as 0; e.g. stored key hash 5 and value hash 3 add 6.
                result += (value == null ? 0 : value.hashCode()) ^ hash;
                i++;
                valueIndex += 2;
            }
            this.cachedHashCode = result;
        }
        return this.cachedHashCode;
    }

    @Override
    public V put(K k, V v) {
        this.cachedHashCode = 0;
        int size = this.mSize;
        int index;
        int hash;
        // Null keys are found by indexOfNull and stored with hash 0.
        if (k == null) {
            index = indexOfNull();
            hash = 0;
        } else {
            hash = k.hashCode();
            index = indexOf(k, hash);
        }
        // A negative index is the complement of the sorted insertion point, e.g. -3 means insert
        // at position 2.
        if (index < 0) {
            int insertIndex = ~index;
            if (size >= this.mHashes.length) {
                // Growth happens only when the arrays are full: fewer than 4 entries grow to 4
                // slots, 4 to 7 grow to 8, larger maps grow by half, e.g. 8 entries to 12.
                int newCapacity = 4;
                if (size >= 8) {
                    newCapacity = (size >> 1) + size;
                } else if (size >= 4) {
                    newCapacity = 8;
                }
                int[] oldHashes = this.mHashes;
                Object[] oldArray = this.mArray;
                allocArrays(newCapacity);
                if (size != this.mSize) {
                    throw new ConcurrentModificationException();
                }
                int[] newHashes = this.mHashes;
                // The old contents move into the new arrays before the old ones are passed to
                // freeArrays.
                if (newHashes.length > 0) {
                    System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                    System.arraycopy(oldArray, 0, this.mArray, 0, oldArray.length);
                }
                SimpleArrayMap.freeArrays(oldHashes, oldArray, size);
            }
            // Opens a slot at insertIndex: hashes shift right by one and key/value pairs by two
            // object slots.
            if (insertIndex < size) {
                int[] hashes = this.mHashes;
                int next = insertIndex + 1;
                System.arraycopy(hashes, insertIndex, hashes, next, size - insertIndex);
                Object[] array = this.mArray;
                System.arraycopy(array, insertIndex << 1, array, next << 1, this.mSize - insertIndex << 1);
            }
            int currentSize = this.mSize;
            // Stores only if the size is unchanged and the slot fits; otherwise another thread
            // changed the map and the exception below is thrown.
            if (size == currentSize) {
                int[] hashes = this.mHashes;
                if (insertIndex < hashes.length) {
                    hashes[insertIndex] = hash;
                    Object[] array = this.mArray;
                    int keyIndex = insertIndex << 1;
                    array[keyIndex] = k;
                    array[keyIndex + 1] = v;
                    currentSize++;
                    this.mSize = currentSize;
                    return null;
                }
            }
            throw new ConcurrentModificationException();
        }
        // An existing key keeps its position and hash; only its value is swapped and the previous
        // one is returned.
        int valueIndex = (index << 1) + 1;
        Object[] array = this.mArray;
        Object old = array[valueIndex];
        array[valueIndex] = v;
        return (V) old;
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> simpleArrayMap) {
        int i = 0;
        this.cachedHashCode = 0;
        int size = simpleArrayMap.mSize;
        // Capacity for the combined size is reserved up front, so the puts below need not grow the
        // arrays.
        ensureCapacity(this.mSize + size);
        // An empty map can take the source arrays verbatim because they are already in sorted hash
        // order; otherwise each entry goes through put, which merges and replaces duplicate keys.
        if (this.mSize == 0) {
            if (size > 0) {
                System.arraycopy(simpleArrayMap.mHashes, 0, mHashes, 0, size);
                System.arraycopy(simpleArrayMap.mArray, 0, mArray, 0, size << 1);
                this.mSize = size;
            }
        } else {
            for (; i < size; i++) {
                put(simpleArrayMap.keyAt(i), simpleArrayMap.valueAt(i));
            }
        }
    }
}
