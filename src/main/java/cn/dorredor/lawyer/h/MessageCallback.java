/*
 * Callback that accepts one Rong IM Message and returns nothing.
 */
package cn.dorredor.lawyer.h;

import io.rong.imlib.model.Message;

public interface MessageCallback {
    void accept(Message message);
}
