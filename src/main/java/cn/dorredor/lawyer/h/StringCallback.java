/*
 * Callback that accepts one String value and returns nothing.
 */
package cn.dorredor.lawyer.h;

public interface StringCallback {
    void accept(String value);
}
