// Stand-in for the imooc course module lib_commin_ui's RecyclerView ViewHolder
// (com.imooc.lib_commin_ui.recyclerview.base.ViewHolder); renamed members beside the readable ones.
package com.imooc.lib_commin_ui.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** getView: a view of the item by id, cached. */
    @SuppressWarnings("unchecked")
    public <V extends View> V d(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public <V extends View> V getView(int viewId) {
        return d(viewId);
    }

    /** getConvertView: the item's root view. */
    public View c() {
        return itemView;
    }

    /** setText */
    public ViewHolder w(int viewId, String text) {
        TextView tv = d(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        return w(viewId, text);
    }

    /** setVisible: VISIBLE or GONE. */
    public ViewHolder A(int viewId, boolean visible) {
        d(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        return A(viewId, visible);
    }

    /** setImageResource */
    public ViewHolder l(int viewId, int resId) {
        ImageView iv = d(viewId);
        iv.setImageResource(resId);
        return this;
    }
}
