package com.ixdetro.polymers.ads.tasks;

/**
 * Progress channel handed to the background work (no caller publishes progress).
 */
public interface IPublishProgress<Progress> {
}
