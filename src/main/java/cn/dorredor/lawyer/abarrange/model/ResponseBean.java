package cn.dorredor.lawyer.abarrange.model;

/**
 * The reply envelope read on its own: result 1 means success, msg is the server's message.
 */
public class ResponseBean {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
