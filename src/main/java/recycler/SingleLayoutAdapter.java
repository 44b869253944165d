/*
 * Inflates every row from the one layout id and, for each bound position, hands the holder and
 * that position's item to the subclass's bindItem.
 */
package recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import viewholder.ItemViewHolder;

/**
 * Every row is the same layout; subclasses fill one row from one item.
 */
public abstract class SingleLayoutAdapter<T> extends BaseRecyclerAdapter<T> {
    private final int layoutId;

    public SingleLayoutAdapter(Context context, int layoutId, List<T> data) {
        super(context, data);
        this.layoutId = layoutId;
    }

    protected abstract void bindItem(ItemViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters only; attachToRoot false leaves attaching the row
        // to the RecyclerView.
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Listeners are set once per created holder, not again on each bind.
        listenTo(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, data.get(position), position);
    }
}
