/*
 * File loading hooks: progress with total, length and a done flag, then finish, error, and the
 * resulting File on success.
 */
package cn.dorredor.lawyer.net.callback;

import java.io.File;

/**
 * 文件 回调接口
 * 
 */
public interface FileCallback {

    void onProgress(long total, long length, boolean done);
    
    void onFinish();

    void onError(Throwable error, boolean isOnCallback);

    void onSuccess(File file);  //加载完毕
}
