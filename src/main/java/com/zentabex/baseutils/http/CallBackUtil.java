/*
 * Base for HTTP response callbacks. The worker thread that made the request calls onSuccess or
 * onError. On that same thread, the subclass's onParseResponse turns the open connection into a
 * value. The result, the failure or the download progress is then posted to the main looper. One
 * variant reads the body into a UTF-8 string, and the other writes it to a file at a given path
 * and reports percentage progress. An IOException during parsing becomes onFailure with code -1.
 */
package com.zentabex.baseutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Callback of {@link UrlHttpUtil}: the body is read on the worker thread,
 * onResponse/onFailure/onProgress run on the main thread.
 */
public abstract class CallBackUtil<T> {

    static void post(Runnable runnable) {
        // The Handler is bound to the main looper, so the runnable runs on the main thread
        // whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onProgress(float progress, long total) {
    }

    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    /** Reads the response body (worker thread). */
    abstract T onParseResponse(HttpURLConnection conn) throws IOException;

    void onSuccess(HttpURLConnection conn) {
        try {
            // Parsing happens here on the calling worker thread. Only the finished value crosses
            // to the main thread, so onResponse does no I/O.
            final T response = onParseResponse(conn);
            post(new Runnable() {
                @Override
                public void run() {
                    onResponse(response);
                }
            });
        } catch (IOException e) {
            onError(-1, e.toString());
        }
    }

    void onError(final int code, final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(code, errorMessage);
            }
        });
    }

    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(HttpURLConnection conn) throws IOException {
            // Reads to the end of the stream in 4 KB chunks and decodes the whole body as UTF-8.
            // The stream is closed even when reading throws.
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                is.close();
            }
        }
    }

    /** Saves the body to savePath; progress is in percent (0..100). */
    public abstract static class CallBackFile extends CallBackUtil<File> {
        private final String mSavePath;

        public CallBackFile(String savePath) {
            mSavePath = savePath;
        }

        @Override
        File onParseResponse(HttpURLConnection conn) throws IOException {
            // getContentLength is -1 when the server sends no length, and in that case progress is
            // never reported.
            final long total = conn.getContentLength();
            File file = new File(mSavePath);
            File dir = file.getParentFile();
            // Missing parent directories are created first so that FileOutputStream can open the
            // file.
            if (dir != null && !dir.exists()) dir.mkdirs();
            InputStream is = conn.getInputStream();
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long sum = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    sum += len;
                    // Progress is reported only when the length is known and positive. For
                    // example, 2048 of 8192 bytes gives 25.0. One runnable is posted per chunk
                    // read, so the main thread may receive many updates for one download.
                    if (total > 0) {
                        final float progress = sum * 100f / total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(progress, total);
                            }
                        });
                    }
                }
                os.flush();
                return file;
            } catch (IOException e) {
                // a partial file would pass later as a finished download
                if (os != null) os.close();
                // Setting os to null keeps the finally block from closing it a second time.
                os = null;
                file.delete();
                throw e;
            } finally {
                is.close();
                if (os != null) os.close();
            }
        }
    }
}
