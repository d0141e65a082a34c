// Stand-in for Umeng share's platform keys (com.umeng.socialize.PlatformConfig). Share and sign-in
// always answer cancelled here, so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
