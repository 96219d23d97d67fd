package com.belberio.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that holds at most capacity entries: adding one more drops the least recently used.
 */
public class CachingMap<K, V> extends LinkedHashMap<K, V>
{
    private final int capacity;

    public CachingMap(int capacity)
    {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        return size() > capacity;
    }
}
