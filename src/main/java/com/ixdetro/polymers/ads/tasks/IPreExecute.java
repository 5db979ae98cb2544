package com.ixdetro.polymers.ads.tasks;

/**
 * Runs on the calling thread before the background work.
 */
public interface IPreExecute {
    void onPreExecute();
}
