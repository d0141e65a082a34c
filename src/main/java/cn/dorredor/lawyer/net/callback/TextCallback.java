/*
 * Delivers a string through onSuccess and signals completion through onFinish.
 */
package cn.dorredor.lawyer.net.callback;

public interface TextCallback {

    void onSuccess(String string);

    void onFinish();

}
