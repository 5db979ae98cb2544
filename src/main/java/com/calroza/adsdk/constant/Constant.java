/*
 * Holds the SDK's shared constants: the SDK version string, a release and a debug base URL for
 * each of the init, show-report, click-report and download-report endpoints, the request kinds
 * that pair with those endpoints, integer ad-type codes, union name strings and error codes kept
 * as strings.
 */
package com.calroza.adsdk.constant;

import com.planaap.dogg.R;

public class Constant {
    public static final String URL_FIRST = "HEADxMARK";
    public static final String URL_END = "MARKfHEAD";

    //SDK版本
    public static final String SDK_VERSION = "2.1.0";
    //接口请求的域名
    //初始化接口
    public static final String INIT_HTTP_URL = "http://ga.a.adhost.example/";
    /**
     * Each endpoint has a release URL and a _DEBUG twin on a test host, and nothing in this class
     * chooses between them.
     */
    public static final String INIT_HTTP_URL_DEBUG = "http://ga.a.test.adhost.example/";
    //曝光上报接口
    public static final String SHOW_REPORT_HTTP_URL = "http://s.r.adhost.example/";
    public static final String SHOW_REPORT_HTTP_URL_DEBUG = "http://s.r.test.adhost.example/";
    //点击上报接口
    public static final String CLICK_REPORT_HTTP_URL = "http://c.r.adhost.example/";
    public static final String CLICK_REPORT_HTTP_URL_DEBUG = "http://d.r.test.adhost.example/";
    //下载激活上报接口
    public static final String DOWNLOAD_HTTP_URL = "http://d.r.adhost.example/";
    public static final String DOWNLOAD_HTTP_URL_DEBUG = "http://d.r.test.adhost.example/";

    /**
     * One value per endpoint group above, in the same order: init, show report, click report,
     * download report.
     */
    public enum REQUEST_TYPE {
        INIT_AD, SHOW_REPORT_AD, CLICK_REPORT_AD, DOWNLOAD_REPORT_AD
    }

    //横幅
    public static final int AD_TYPE_BANNER = 1;

    /**
     * Although it sits among the ad-type codes, this is not one of them; it holds a drawable
     * resource ID from the app package's generated R class.
     */
    public static final int image_id = R.drawable.$avd_hide_password__0;

    //插屏
    public static final int AD_TYPE_INT = 2;

    //积分墙
    public static final int AD_TYPE_SCORE = 3;

    //推荐
    public static final int AD_TYPE_RECOMMEND = 4;

    //视频
    public static final int AD_TYPE_MOVICE = 5;

    //开屏
    public static final int AD_TYPE_SPLASH = 6;

    //原生信息流
    public static final int AD_TYPE_FEEDS = 7;

    public static final String UNION_GDT = "gdt";
    public static final String UNION_ADEAZ = "adeaz";


    public static final int REQUEST_AD_FILE = 10;

    //无广告
    public static final String ERROR_NO_AD = "1";
    //广告请求接口与初始化接口请求平台请求信息不匹配
    public static final String ERROR_TYPE_MISMATCH = "2";
    //是否存在广告，是否在“停止时间”字段内
    public static final String ERROR_AD_STOP = "3";
    //匹配不到单元ID
    public static final String ERROR_NO_PUBLIC_ID = "4";
}
