/*
 * Map from string keys to native ad models. It calls onCleared on any model it drops, whether
 * replaced by put or removed by clear.
 */
package com.ixdetro.polymers.ads.models;

import java.util.HashMap;

public class ADModelStore {
    private final HashMap<String, ADNativeModel> mMap;

    public ADModelStore() {
        mMap = new HashMap<>();
    }

    public static ADModelStore getInstance() {
        return Holder.sInstance;
    }

    /**
     * Package-private. Putting the same instance under its own key again still calls onCleared on
     * it before storing it.
     */
    final void put(String key, ADNativeModel viewModel) {
        ADNativeModel oldViewModel = mMap.get(key);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
        mMap.put(key, viewModel);
    }

    final ADNativeModel get(String key) {
        return mMap.get(key);
    }

    /**
     * onCleared runs for every stored model before the map is emptied.
     */
    public final void clear() {
        for (ADNativeModel vm : mMap.values()) {
            vm.onCleared();
        }
        mMap.clear();
    }


    private static class Holder {
        private static final ADModelStore sInstance = new ADModelStore();
    }

}
