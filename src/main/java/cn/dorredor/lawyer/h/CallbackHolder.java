/*
 * Nests a handler interface whose single method receives a b_2 popup.
 */
package cn.dorredor.lawyer.h;

import q.a.b_2;

public interface CallbackHolder {

    interface ResultHandler {
        void handle(b_2 popup);
    }
}
