/*
 * Reports the outcome of a request as either a result string or an error message.
 */
package cn.dorredor.lawyer.net.callback;

public interface StringResultCallback {
    /**
     * 请求成功时result回调
     *
     * @param result
     */
    void onSuccess(String result);

    void onError(String errorInfo);
}
