package cn.dorredor.lawyer.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of any items. Each row goes to the first delegate whose
 * matches() takes it; the delegate's index is the view type, so holders are only reused by the
 * delegate that made them.
 */
public class OneAdapter extends RecyclerView.Adapter<OneViewHolder> {

    private final ItemDelegate[] delegates;
    /**
     * The adapter's own list. setItems copies, so a caller may keep filling the list it passed and
     * set it again; getItems returns this list for in-place changes.
     */
    private List<Object> items = new ArrayList<>();

    public OneAdapter(ItemDelegate... delegates) {
        this.delegates = delegates;
    }

    public void setItems(List<?> items) {
        this.items = new ArrayList<Object>(items);
    }

    public void addItems(List<?> items) {
        this.items.addAll(items);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < delegates.length; i++) {
            if (delegates[i].matches(position, item)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemDelegate matches position " + position);
    }

    @NonNull
    @Override
    public OneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates[viewType].createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull OneViewHolder holder, int position) {
        holder.onBind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
