/*
 * Listener that receives one integer position through onClick and returns nothing.
 */
package cn.dorredor.lawyer.h;

public interface ClickListener {
    void onClick(int position);
}
