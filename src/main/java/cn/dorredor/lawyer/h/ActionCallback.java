/*
 * Callback with no arguments and no result, run through invoke.
 */
package cn.dorredor.lawyer.h;

public interface ActionCallback {
    void invoke();
}
