/*
 * Callback with no arguments and no return value, run through invoke.
 */
package cn.dorredor.lawyer.h;

public interface DismissCallback {
    void invoke();
}
