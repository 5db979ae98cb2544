/*
 * Downloads images over plain HttpURLConnection, either straight to a file or as a Bitmap scaled
 * down for a given ImageView. Neither method throws: each prints any exception and signals failure
 * through its return value, false or null. The Bitmap path decodes the stream twice, once for the
 * bounds and once for the pixels, and rewinds between the two passes.
 */
package com.calroza.adsdk.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    /**
     * 根据Url下载图片
     */
    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            LogUtils.i(DownloadImgUtils.class.getName(), "==========urlStr==" + urlStr);
            // The URL goes through StringUtils.utf8Encode before it is parsed, and both the raw
            // and the encoded form are logged.
            String str = StringUtils.utf8Encode(urlStr);
            LogUtils.i(DownloadImgUtils.class.getName(), "==========str==" + str);
            URL url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            fos = new FileOutputStream(file);
            // The body is copied in 512-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[512];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // True is returned only after the whole body has been written and flushed; any failure
            // before that falls through to false, and whatever bytes were already written stay in
            // the file.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The two streams are closed independently, so a failed close on one still lets the
            // other close, and close errors are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView) {
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // The mark limit of Integer.MAX_VALUE lets the buffered stream keep every byte read
            // during the bounds pass, so the reset below can rewind to the start.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass only fills opts.outWidth and outHeight and
            // allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
            // ImageSizeUtil works out the sample size from those bounds and from the target view's
            // width and height.
            opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
            opts.inJustDecodeBounds = false;
            // Rewinds to the mark so the real decode starts at the first byte of the image again.
            is.reset();
            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
            conn.disconnect();
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // Any exception ends here with null; the decode above can also return null on its own.
        return null;
    }
}
