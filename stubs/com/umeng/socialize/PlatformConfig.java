// Stand-in for the Umeng share platform keys (not served): keeps the keys; nothing is sent anywhere.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) { CONFIGS.put("weixin", new String[]{appId, appSecret}); }

    public static void setWXFileProvider(String authority) { CONFIGS.put("weixin.provider", new String[]{authority}); }

    public static void setQQZone(String appId, String appKey) { CONFIGS.put("qq", new String[]{appId, appKey}); }

    public static void setQQFileProvider(String authority) { CONFIGS.put("qq.provider", new String[]{authority}); }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setSinaFileProvider(String authority) { CONFIGS.put("sina.provider", new String[]{authority}); }
}
