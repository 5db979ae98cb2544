package com.ixdetro.polymers.ads.tasks;

/**
 * Receives the result on the main thread.
 */
public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
