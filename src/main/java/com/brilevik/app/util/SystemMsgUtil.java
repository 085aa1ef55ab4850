/*
 * Reads device facts from android.os.Build. It maps the manufacturer to a small numeric code and
 * returns the release, model and brand with each space replaced by an underscore.
 */
package com.brilevik.app.util;

import android.os.Build;

public class SystemMsgUtil {

    /**
     * 判断手机品牌 1:小米   2:华为  3:魅族
     */
    public static int getManufacturer(){
        String data = Build.MANUFACTURER;
        if("xiaomi".equalsIgnoreCase(data))
            return 1;
        else if("huawei".equalsIgnoreCase(data))
            return 2;
        else if("meizu".equalsIgnoreCase(data))
            return 3;
        // Matching ignores case, so "Xiaomi" and "HUAWEI" also match; any other maker gives 0.
        return 0;
    }

    /**
     * 获取系统版本
     * @return 返回系统版本
     */
    public static String getSystemVersion(){
        String data = Build.VERSION.RELEASE;
        return data.replace(" ","_");
    }

    /**
     * 手机型号
     */
    public static String getSystemModel(){
        String data = Build.MODEL;
        return data.replace(" ","_");
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand(){
        String data = Build.BRAND;
        return data.replace(" ","_");
    }
}
