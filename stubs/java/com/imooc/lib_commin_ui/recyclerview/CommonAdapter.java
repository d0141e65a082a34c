// Stand-in for lib_commin_ui's CommonAdapter (com.imooc.lib_commin_ui.recyclerview.CommonAdapter): a
// MultiItemTypeAdapter with one row layout, bound by o() (renamed) or convert() (readable).
package com.imooc.lib_commin_ui.recyclerview;

import android.content.Context;

import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.a_2;

import java.util.List;

public class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        e(new a_2<T>() {
            @Override
            public int c() {
                return layoutId;
            }

            @Override
            public boolean a(T item, int position) {
                return true;
            }

            @Override
            public void b(ViewHolder holder, T item, int position) {
                o(holder, item, position);
            }
        });
    }

    /** convert (renamed); hands on to convert(). */
    protected void o(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    protected void convert(ViewHolder holder, T item, int position) {
    }
}
