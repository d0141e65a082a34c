package cn.dorredor.lawyer.adapter.base;

import android.view.ViewGroup;

/**
 * One row kind of a OneAdapter: says whether it takes the item at a position and makes its holder.
 */
public interface ItemDelegate {

    boolean matches(int position, Object item);

    OneViewHolder createViewHolder(ViewGroup parent);
}
