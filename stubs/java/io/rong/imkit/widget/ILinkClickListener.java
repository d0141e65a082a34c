// Stand-in for RongCloud IMKit's ILinkClickListener (io.rong.imkit.widget.ILinkClickListener).
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** Returns true when the link was handled. */
    boolean onLinkClick(String link);
}
