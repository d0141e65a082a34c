// Stand-in for lib_commin_ui's ItemViewDelegate (com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate),
// called here by its obfuscated name a_2: one kind of row of a MultiItemTypeAdapter.
package com.imooc.lib_commin_ui.recyclerview.base;

public interface a_2<T> {

    /** getItemViewLayoutId */
    int c();

    /** isForViewType */
    boolean a(T item, int position);

    /** convert: binds the item to the row. */
    void b(ViewHolder holder, T item, int position);
}
