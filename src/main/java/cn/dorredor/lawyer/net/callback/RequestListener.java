package cn.dorredor.lawyer.net.callback;

/**
 * 请求回调 接口 包括重试次数 和 数据
 *
 */
public interface RequestListener {
    /**
     * retryTime is passed both with each retry notice and with the final result.
     */
    void onRetry(int retryTime);

    void onResult(Payload data, int retryTime);
}
