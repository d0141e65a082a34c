/*
 * Request hooks for the start, a failure with an isOnCallback flag, an info object, and the
 * returned data string.
 */
package cn.dorredor.lawyer.net.callback;

public interface RequestCallback {
	/**启动请求开始调用*/
	void onStart();

	void onError(Throwable error, boolean isOnCallback);  // 请求网络失败时调用	 
	
	void onInfo(o.k.h.a_2.d_2 info);
	
	/**成功回调时返回请求数据*/
	void onSuccess(String data);
}
