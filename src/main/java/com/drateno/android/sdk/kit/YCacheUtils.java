/*
 * A single shared map of strings for the process, safe across threads through ConcurrentHashMap.
 * Nothing in it is written to storage.
 */
package com.drateno.android.sdk.kit;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key/value store of the running process, cleared when the game's activity is destroyed.
 */
public class YCacheUtils {
    private static final YCacheUtils instance = new YCacheUtils();
    private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public static YCacheUtils getInstanche() {
        return instance;
    }

    public void put(String key, String value) {
        // ConcurrentHashMap refuses null values, so a null value deletes the key instead. A later
        // getAsString on that key then returns null.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public String getAsString(String key) {
        return cache.get(key);
    }

    public void clear() {
        cache.clear();
    }
}
