package com.ixdetro.polymers.ads.tasks;

/**
 * The work done on the thread pool.
 */
public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(IPublishProgress<Progress> iPublishProgress, Params... params);
}
