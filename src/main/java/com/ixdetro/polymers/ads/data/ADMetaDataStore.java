/*
 * Process-wide first-in, first-out queue of ad metadata that different threads can fill and drain
 * at the same time.
 */
package com.ixdetro.polymers.ads.data;

import android.support.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ADMetaDataStore {

    /**
     * The instance is created when this holder class loads, which happens on the first getInstance
     * call.
     */
    private static final class Holder {
        private static ADMetaDataStore adMetaStore = new ADMetaDataStore();
    }

    public static ADMetaDataStore getInstance(){
        return Holder.adMetaStore;
    }

    private ConcurrentLinkedQueue<ADMetaData> adMetas = new ConcurrentLinkedQueue<>();

    /**
     * Nulls are dropped here because the concurrent queue rejects them.
     */
    public final void put(@Nullable ADMetaData metaData){
        if (metaData != null)
            adMetas.offer(metaData);
    }
    @Nullable
    public final ADMetaData get(){
        return adMetas.poll();
    }

    public final void clear(){
        adMetas.clear();
    }

    public final boolean isEmpty(){
        // Peek returns null only on an empty queue, since nulls are never stored.
        return adMetas.peek() == null;
    }

    public final int poolSize(){
        return adMetas.size();
    }
}
