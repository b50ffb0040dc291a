// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

/** Hands out items, allocating them only when none is free, and takes them back. */
public abstract class GenericPool<T> {
    private final ArrayList<T> mAvailableItems = new ArrayList<T>();
    private int mUnrecycledCount;

    protected abstract T onAllocatePoolItem();

    protected void onHandleObtainItem(final T pItem) {
    }

    protected void onHandleRecycleItem(final T pItem) {
    }

    public synchronized void batchAllocatePoolItems(final int pCount) {
        for (int i = 0; i < pCount; i++) {
            this.mAvailableItems.add(this.onAllocatePoolItem());
        }
    }

    public synchronized T obtainPoolItem() {
        final T item = this.mAvailableItems.isEmpty() ? this.onAllocatePoolItem() : this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
        this.onHandleObtainItem(item);
        this.mUnrecycledCount++;
        return item;
    }

    public synchronized void recyclePoolItem(final T pItem) {
        this.onHandleRecycleItem(pItem);
        this.mAvailableItems.add(pItem);
        this.mUnrecycledCount--;
    }

    public synchronized int getUnrecycledCount() {
        return this.mUnrecycledCount;
    }
}
