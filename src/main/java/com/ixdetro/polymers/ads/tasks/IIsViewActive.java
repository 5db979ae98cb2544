package com.ixdetro.polymers.ads.tasks;

/**
 * Asked on the main thread before the result is delivered.
 */
public interface IIsViewActive {
    boolean isViewActive();
}
