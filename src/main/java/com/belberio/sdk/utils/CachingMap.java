package com.belberio.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that keeps at most capacity entries, dropping the least recently used one.
 */
public class CachingMap<K, V> extends LinkedHashMap<K, V> {

	private final int capacity;

	public CachingMap(int capacity) {
		super(capacity + 1, 1f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
