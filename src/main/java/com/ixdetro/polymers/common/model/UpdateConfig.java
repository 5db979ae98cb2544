/*
 * Holds the server-driven app-update settings that DownlandDialog reads. The constructor loads
 * them once from ConfigMapLoader's response map. A numeric key that is missing or empty keeps its
 * default of 0, or 1 for the dialog style, and text fields stay null when absent. getFileSavePath
 * builds the local APK path from the current download URL each time it is called. The download
 * flag ends up true regardless of the parsed value.
 */
package com.ixdetro.polymers.common.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixdetro.polymers.common.data.ConfigMapLoader;

import java.util.Map;

public class UpdateConfig {
    private String titleMessage;
    /**
     * This stays 0 when the key is absent. DownlandDialog compares the app's version code against
     * it to decide whether its dialogs can be dismissed.
     */
    private int updateVersionMin;
    private String updateVersionName;
    private int updateVersionCode;
    private String releaseNote;
    private String downlandUrl;
    private String apkSize;
    /**
     * The default 1 is the value DownlandDialog treats as STYLE_YELLOW.
     */
    private int dialogStyle = 1;
    private boolean needDownland;

    public UpdateConfig(Context context) {
        Map<String, String> map = ConfigMapLoader.getResponseMap(context);
        // DownlandDialog uses this as a String.format pattern and fills it with the version name.
        titleMessage = map.get("update_title_normal_android");
        // A non-numeric value in any of the integer keys throws NumberFormatException from
        // Integer.parseInt out of the constructor.
        if (!TextUtils.isEmpty(map.get("update_version_min_android")))
            updateVersionMin = Integer.parseInt(map.get("update_version_min_android"));
        updateVersionName = map.get("update_version_name_android");
        if (!TextUtils.isEmpty(map.get("update_version_code_android")))
            updateVersionCode = Integer.parseInt(map.get("update_version_code_android"));
        releaseNote = map.get("update_version_log_android");
        downlandUrl = map.get("update_apk_file_url_android");
        // The size is kept as raw text and shown as-is inside a formatted label.
        apkSize = map.get("update_apk_file_size_android");
        if (!TextUtils.isEmpty(map.get("update_style_android")))
            dialogStyle = Integer.parseInt(map.get("update_style_android"));
        if (!TextUtils.isEmpty(map.get("update_download_android")))
            needDownland = Boolean.parseBoolean(map.get("update_download_android"));
        // downloading is always forced, whatever the server says
        needDownland = true;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public int getUpdateVersionMin() {
        return updateVersionMin;
    }

    public void setUpdateVersionMin(int updateVersionMin) {
        this.updateVersionMin = updateVersionMin;
    }

    public String getUpdateVersionName() {
        return updateVersionName;
    }

    public void setUpdateVersionName(String updateVersionName) {
        this.updateVersionName = updateVersionName;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getDownlandUrl() {
        return downlandUrl;
    }

    /**
     * The path is storage root + "/download/" + the text after the last '/' in the URL. For
     * example, "a/b/app.apk" gives <root>/download/app.apk. A URL with no '/' makes lastIndexOf
     * return -1, so the whole URL becomes the file name. A null URL throws NullPointerException.
     */
    public String getFileSavePath(){
        return Environment.getExternalStorageDirectory().getPath() + "/download/" + downlandUrl.substring(downlandUrl.lastIndexOf("/") + 1);
    }

    /**
     * Because getFileSavePath derives the path on every call, changing the URL here also moves the
     * save path.
     */
    public void setDownlandUrl(String downlandUrl) {
        this.downlandUrl = downlandUrl;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public boolean isNeedDownland() {
        return needDownland;
    }

    public void setNeedDownland(boolean needDownland) {
        this.needDownland = needDownland;
    }
}
