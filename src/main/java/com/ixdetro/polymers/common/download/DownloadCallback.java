package com.ixdetro.polymers.common.download;

/**
 * Progress and result of a {@link DownloadManager#download} call.
 */
public interface DownloadCallback {
    /** @param progress percent, 0..100 */
    void onProgress(int progress);

    void onCompleted();

    void onError();
}
