/*
 * Listener told that a ScrollNotifyView changed layout, with its previous bounds.
 */
package cn.dorredor.lawyer.h;

import cn.dorredor.lawyer.view.ScrollNotifyView;

public interface LayoutChangeListener {
    void onLayoutChanged(ScrollNotifyView view, int oldLeft, int oldTop, int oldRight, int oldBottom);
}
