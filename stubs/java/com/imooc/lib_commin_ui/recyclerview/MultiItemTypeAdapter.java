// Stand-in for lib_commin_ui's MultiItemTypeAdapter (com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter):
// a RecyclerView adapter whose rows are built by the first registered delegate that accepts the item.
package com.imooc.lib_commin_ui.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.a_2;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /** The items. */
    protected List<T> b;
    private final SparseArray<a_2<T>> delegates = new SparseArray<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        b = datas != null ? datas : new ArrayList<T>();
    }

    /** addItemViewDelegate(viewType, delegate) */
    public MultiItemTypeAdapter<T> d(int viewType, a_2<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    /** addItemViewDelegate(delegate), under the next free view type. */
    public MultiItemTypeAdapter<T> e(a_2<T> delegate) {
        return d(delegates.size(), delegate);
    }

    /** getDatas */
    public List<T> g() {
        return b;
    }

    public List<T> getDatas() {
        return g();
    }

    /** addData: appends the items and refreshes the list. */
    public void c(List<T> items) {
        if (items != null) {
            b.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> items) {
        c(items);
    }

    @Override
    public int getItemViewType(int position) {
        T item = b.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).a(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(delegates.get(viewType).c(), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        f(holder, b.get(position));
    }

    /** convert: binds the item with the delegate that accepts it. */
    protected void f(ViewHolder holder, T item) {
        int position = holder.getLayoutPosition();
        for (int i = 0; i < delegates.size(); i++) {
            a_2<T> delegate = delegates.valueAt(i);
            if (delegate.a(item, position)) {
                delegate.b(holder, item, position);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return b.size();
    }
}
