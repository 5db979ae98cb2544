package com.ixdetro.polymers.common.download;

/**
 * Downloads the update apk; {@link DefaultDownloadManager} is the default one.
 */
public interface DownloadManager {
    void download(String url, String savePath, DownloadCallback callback);
}
