/*
 * Adds to DownloadCallback the same progress, finish and cancel hooks that DownloadTaskCallback
 * declares.
 */
package cn.dorredor.lawyer.net.callback;

/**
 * 下载任务的 监听接口
 *
 */
public interface DownloadTaskListener extends DownloadCallback {

	// 进度回调   
	void onProgress(long total, long length, boolean done);

	// 完成回调
	void onFinish();

	void onCancel();
}
