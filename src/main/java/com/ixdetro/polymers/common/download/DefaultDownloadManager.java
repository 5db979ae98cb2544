/*
 * Connects the DownloadManager contract to UrlHttpUtil's file download by passing the file
 * callback's failure, completion and progress events on to the given DownloadCallback, which may
 * be null. No event carries the saved File, so callers use the savePath they passed in.
 */
package com.ixdetro.polymers.common.download;

import com.zentabex.baseutils.http.CallBackUtil;
import com.zentabex.baseutils.http.UrlHttpUtil;

import java.io.File;

public class DefaultDownloadManager implements DownloadManager {

    @Override
    public void download(String url, final String savePath, final DownloadCallback callback) {
        UrlHttpUtil.downloadFile(url, new CallBackUtil.CallBackFile(savePath) {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(File response) {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                super.onProgress(progress, total);
                if (callback != null) {
                    // The float progress is truncated to an int, so 42.9 is reported as 42.
                    callback.onProgress((int) progress);
                }
            }
        });
    }

}
