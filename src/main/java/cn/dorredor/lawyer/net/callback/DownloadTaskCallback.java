package cn.dorredor.lawyer.net.callback;

/**
 * Extends DownloadCallback with progress, finish and cancel hooks; progress passes total, length
 * and a done flag.
 */
public interface DownloadTaskCallback extends DownloadCallback {
    void onProgress(long total, long length, boolean done);
    void onFinish();
    void onCancel();
}
