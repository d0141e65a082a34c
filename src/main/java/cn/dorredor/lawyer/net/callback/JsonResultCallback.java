package cn.dorredor.lawyer.net.callback;

import org.json.JSONObject;

/**
 * 接口请求 回调接口：成功时返回 JSONObject，失败时返回错误信息
 */
public interface JsonResultCallback {

	void onSuccessJson(JSONObject jsonObj); // 请求成功时,JSON回调

	 /**
	  * Unlike JsonCallback, there is no onErrorJson, so error bodies arrive as text.
	  */
	 void onError(String errorInfo);   //请求失败回调

}
