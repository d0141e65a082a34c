/*
 * Builds the shared "device" parameter map once per process and reads the saved token from
 * preferences through the application context.
 */
package cn.dorredor.lawyer.cache;

import android.content.Context;

import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;

import d.k.a.a.i_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台提交的公共 device 基本参数，统一由本类生成
 */
public class DeviceParams {

	/**
	 * Filled on the first getCommonParams call and never rebuilt, so the network type and the
	 * other values reflect that first call.
	 */
	private static Map<String, Map<String, Object>> cachedParams;
	public static final String platformCode = "7";

	public static String getToken(){
		Context context = LawpaApplication.getAppContext();
		// Reads the "token" preference with "" as the default and casts the result to String.
		return (String)PreferenceUtil.get(context, "token", "");
	}

	/**
	 * 构建并缓存公共 device 参数
	 */
	public static Map<String, Map<String, Object>> getCommonParams() {

		if (cachedParams == null) {
			Context context = LawpaApplication.getAppContext();

			/**
			 * val 渠道标识
			 */
			String val = i_2.d(context, "official");

			Map<String, Object> device = new HashMap<String, Object>();
			//1：网络类型 wtp
			device.put("wtp", NetworkUtil.getNetworkType(context));
			//2：设备名称 dnm
			device.put("dnm", NetworkUtil.getDeviceName());
			//3：设备标识 did
			device.put("did", NetworkUtil.getDeviceId());
			//4：版本号 ver
			device.put("ver", NetworkUtil.getVersionName(context));
			//5：系统类型  dtp
			device.put("dtp","android");
			//6：系统版本号 dver
			device.put("dver", NetworkUtil.getSystemVersion());
			//7: 当前语言 lang
			device.put("lang", "zh");
			//8: 当前渠道 src
			device.put("src", val);

			// The device map sits under the single key "device", so callers get a two-level map.
			cachedParams = new HashMap<String, Map<String, Object>>();
			cachedParams.put("device", device);
		}
		return cachedParams;
	}
}
