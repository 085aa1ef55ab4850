/*
 * App-wide settings held as public static fields, so any class reads them without an instance:
 * names for the cache, the storage folder, the download folder and the key-value config file, a
 * guide version tag, sharing credentials and two URL strings.
 */
package com.brilevik.app.config;

/**
 * 
 * @description:常量
 */
public class CityConstant {
    /**
     * This is the only field here that is not final, so any code can reassign it at runtime and
     * every later reader sees the new value.
     */
    public static boolean IS_SHOW_GUIDE = true;//是否强制只显示指引

    public static final String TEMP_CACHE_NAME = "rmgj_app_cache";

    public static final String APP_SD_FILE_NAME = "rmgj_app";
    public static final String DOWNLOAD_IMG_DOC_NAME = "rmgj_app_download";//图片下载保存路径

    public static final String APP_KV_FILE_NAME = "rmgj_app_config";
    public static final String GUIDE_INDEX_TAG = "v_1.0_guide";//当前引导图版本标记

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信开放平台
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";//微信开放平台

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";

    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    /**
     * Both URL fields hold the same value but are separate constants, so changing one leaves the
     * other as it is.
     */
    public static  final  String APP_LOADURL = "http://www.baidu.cn";
    public static  final  String CUR_APP_HOME = "http://www.baidu.cn";





}
