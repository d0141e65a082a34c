package cn.dorredor.lawyer.net.callback;

import org.json.JSONObject;

/**
 * api接口 请求回调
 * 
 */
public interface JsonCallback {

    /**
     * Server-reported errors arrive as JSON, while transport failures arrive only as text.
     */
    void onSuccessJson(JSONObject jsonObj); //请求成功时 JSON 回调

    //接口返回错误时 JSON回调
    void onErrorJson(JSONObject jsonObj);

    //请求失败回调
    void onError(String errorInfo);

}
