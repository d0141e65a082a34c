/*
 * Parameterless callback whose invoke method takes nothing and returns nothing at all.
 */
package cn.dorredor.lawyer.h;

public interface EventCallback {
    void invoke();
}
