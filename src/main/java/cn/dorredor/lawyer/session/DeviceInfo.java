/*
 * Keeps one process-wide instance that builds a JSON object of device and app details on the first
 * request and returns that same object afterwards. The object holds the network type, model,
 * device id, app version, OS version, the fixed values "android" and "zh", and a source channel,
 * each under a short key.
 */
package cn.dorredor.lawyer.session;

import android.content.Context;

import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.util2.NetworkUtil;

import d.k.a.a.i_2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private static DeviceInfo instance;
    private JSONObject deviceInfo = null;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public JSONObject getDeviceInfo() {
        // The object is built only once, so values such as the network type stay as they were on
        // the first call.
        if (deviceInfo == null) {
            deviceInfo = new JSONObject();
            try {
                Context context = LawpaApplication.getAppContext();
                // The channel is whatever i_2.d returns for the app context, with "official"
                // passed as its second argument.
                String chanel = i_2.d(context, "official");
                deviceInfo.put("wtp", NetworkUtil.getNetworkType(context));
                deviceInfo.put("dnm", NetworkUtil.getDeviceModel());
                deviceInfo.put("did", NetworkUtil.getDeviceId());
                deviceInfo.put("ver", NetworkUtil.getVersionName(context));
                deviceInfo.put("dtp", "android");
                deviceInfo.put("dver", NetworkUtil.getOsVersion());
                deviceInfo.put("lang", "zh");
                deviceInfo.put("src", chanel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }
}
