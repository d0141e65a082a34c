/*
 * Receives a Message and an int named left, returning a boolean.
 */
package cn.dorredor.lawyer.h;

import io.rong.imlib.model.Message;

public interface MessageReceivedListener {
    boolean onReceived(Message message, int left);
}
