package cn.dorredor.lawyer.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that inflates its own row layout into parent and binds items of type T.
 */
public abstract class OneViewHolder<T> extends RecyclerView.ViewHolder {

    public OneViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected abstract void onBind(int position, T item);
}
