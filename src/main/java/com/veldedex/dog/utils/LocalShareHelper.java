/*
 * Shares text or file URIs with another installed app through an Android send intent. Callers fill
 * a ShareConfig with chained calls and end with launch(), which copies each setting into this
 * class's static fields and then calls shareImage. shareImage and its helpers read those statics
 * rather than the config, so a share uses whatever the latest launch stored. shareImage picks the
 * target activity for the chosen platform constant and checks that its package is installed. It
 * then builds a text, single-file or multi-file intent and starts it directly, or through a
 * chooser for SYSTEMSHARE.
 */
package com.veldedex.dog.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到本地APP的帮助类
 */

public class LocalShareHelper {
    /**
     * The constants start at 1 because 0 is the unset value that makes shareImage do nothing.
     */
    public static final int WECHAT = 1;
    public static final int WECHAT_TIMELINE = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int SINA = 5;
    public static final int INSTAGRAM = 6;
    public static final int FACEBOOK = 7;
    public static final int WHATSAPP = 8;
    public static final int TWITTER = 9;
    public static final int GMAIL = 10;
    public static final int SYSTEMSHARE = 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

    /**
     * Written by ShareConfig.launch and read by shareImage; launch overwrites each of these fields
     * on every call.
     */
    private static String contentDesc;
    private static String contentTitle;
    private static ArrayList<Uri> picUris;
    private static String fileType;
    private static int platform;
    private static String appName;


    /**
     * 获取分享的组件名
     */
    private static ComponentName getComponentName(Context context) {
        // Returns the explicit activity for the current platform, or null when its package isn't
        // installed or the platform has no case here, as with SYSTEMSHARE.
        ComponentName comp = null;
        switch (platform) {
            case WECHAT:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                if (!isInstalled(context, "com.tencent.mm")) return null;
                break;
            case WECHAT_TIMELINE:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                if (!isInstalled(context, "com.tencent.mm")) return null;
                break;
            case QQ:
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                if (!isInstalled(context, "com.tencent.mobileqq")) return null;
                break;
            case QZONE:
                comp = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                if (!isInstalled(context, "com.qzone")) return null;
                break;
            case SINA:
                comp = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                if (!isInstalled(context, "com.sina.weibo")) return null;
                break;
            case INSTAGRAM:
                comp = new ComponentName("com.instagram.android", "com.instagram.share.common.ShareHandlerActivity");
                if (!isInstalled(context, "com.instagram.android")) return null;
                break;
            case FACEBOOK:
                comp = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                if (!isInstalled(context, "com.facebook.katana")) return null;
                break;
            case WHATSAPP:
                comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                if (!isInstalled(context, "com.whatsapp")) return null;
                break;
            case TWITTER:
                comp = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerShareActivity");
                if (!isInstalled(context, "com.twitter.android")) return null;
                break;
            case GMAIL:
                comp = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmailExternal");
                if (!isInstalled(context, "com.google.android.gm")) return null;
                break;
        }
        return comp;
    }


    private static boolean isSimpleText() {
        return picUris == null;
    }

    private static boolean isSingleFile() {
        return picUris != null && picUris.size() == 1;
    }


    public static void shareImage(Context context) {

        if (context == null) return;

        // A platform of 0, the ShareConfig default, means no target was chosen, so nothing is
        // shared.
        if (platform == 0) return;

        //创建intent
        Intent intent = new Intent();

        //获取组件名
        ComponentName comp = getComponentName(context);

        //组件名为null且并非系统分享，直接返回
        if (comp == null && platform != SYSTEMSHARE) return;

        // A missing app or an unlisted platform number has already ended the call above, so past
        // that check comp is null only for SYSTEMSHARE. The SINA case also pins the package,
        // besides the component set at the end.
        if (platform == SINA) {
            intent.setPackage("com.sina.weibo");
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (isSimpleText()) {
            intent.setAction(Intent.ACTION_SEND);
            // Text shares carry the title and description as extras, and a null field is simply
            // left out. The description goes under both EXTRA_TEXT and a custom Kdescription key.
            intent.setType("text/*");
            if (contentTitle != null) {
                intent.putExtra(Intent.EXTRA_TITLE, contentTitle);
            }
            if (contentDesc != null) {
                intent.putExtra(Intent.EXTRA_TEXT, contentDesc);
                intent.putExtra("Kdescription", contentDesc);
            }
        } else {
            if (fileType != null) {
                intent.setType(fileType);
            } else {
                intent.setType("*/*");
            }
            // One URI is sent as a single EXTRA_STREAM Uri with ACTION_SEND; two or more go as an
            // ArrayList under the same key with ACTION_SEND_MULTIPLE.
            if (isSingleFile()) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, picUris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, picUris);
            }
        }
        // NEW_TASK lets startActivity run from a non-Activity context, and the read flag asks the
        // system to grant the receiving app read access to the shared URIs.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (comp != null) {
            intent.setComponent(comp);
            context.startActivity(intent);
        } else {
            // Only SYSTEMSHARE reaches the chooser, which lets the user pick the receiving app.
            context.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    public static ShareConfig getBuilder() {
        return new ShareConfig();
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Scans the installed packages by name; a null list counts as not installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo info = packages.get(i);
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds one share request. Its values stay here until launch copies them to the statics, so a
     * config that is built but never launched changes nothing.
     */
    public static class ShareConfig {
        private Context context = null;
        private String appName = null;
        /**
         * Starts as an empty list so addImageUri can append without a null check. setPicUris
         * replaces it with the caller's own list, not a copy.
         */
        private ArrayList<Uri> picUris = new ArrayList<>();
        private String fileType = null;
        private String contentDesc = null;
        private String contentTitle = null;
        private int platform = 0;

        public ShareConfig from(Context context){
            this.context = context;
            return this;
        }

        public ShareConfig to(@Platform int platform){
            this.platform = platform;
            return this;
        }

        public ShareConfig setContentDesc(String contentDesc){
            this.contentDesc = contentDesc;
            return this;
        }

        public ShareConfig setContentTitle(String contentTitle){
            this.contentTitle = contentTitle;
            return this;
        }

        public ShareConfig setPicUris(ArrayList<Uri> picUris){
            this.picUris = picUris;
            return this;
        }

        public ShareConfig setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Appends to the current list, so calling it after setPicUris adds to the caller's list
         * itself.
         */
        public ShareConfig addImageUri(Uri uri){
            this.picUris.add(uri);
            return this;
        }

        public ShareConfig setFileType(String fileType){
            this.fileType = fileType;
            return this;
        }

        /**
         * This must be the last call: it publishes every field to the statics and shares at once,
         * using the context given to from(). Without from(), shareImage stops at its null check.
         */
        public void launch(){
            LocalShareHelper.appName = appName;
            LocalShareHelper.contentTitle = contentTitle;
            LocalShareHelper.platform = platform;
            LocalShareHelper.contentDesc = contentDesc;
            if (picUris.size() > 0){
                LocalShareHelper.picUris = picUris;
            } else {
                // 没有文件时按纯文本分享，不沿用上次的文件
                LocalShareHelper.picUris = null;
            }
            LocalShareHelper.fileType = fileType;
            shareImage(context);
        }
    }

}
