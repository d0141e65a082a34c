/*
 * Declares download hooks for the start, a failure with an isOnCallback flag, an info object, the
 * finished File and its save path.
 */
package cn.dorredor.lawyer.net.callback;

import java.io.File;

/**
 * 下载回调 接口
 */
public interface DownloadCallback {
	/**启动请求开始调用*/
		void onStart();

		/**请求网络失败时调用*/
		void onError(Throwable error, boolean isOnCallback);

		void onInfo(o.k.h.a_2.d_2 info);

		void onFileReady(File file);
		
		void onSuccess(String savePath);

}
