package cn.dorredor.lawyer.abarrange.model.common;

/**
 * The reply envelope {result, msg, data}. result 1 means success and data holds the payload.
 */
public class CommonApiResult<T> {
    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
