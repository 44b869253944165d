/*
 * Keeps the item list by reference, so the row count follows any later change to that list, plus
 * one optional row listener. Subclasses call listenTo on each new holder to route that row's taps
 * and long presses to the listener.
 */
package recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import viewholder.ItemViewHolder;

/**
 * A RecyclerView adapter over a list, reporting taps and long presses on its rows by position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Row callbacks get the tapped view, its holder and its adapter position; the long-press
     * result decides whether the press is consumed.
     */
    public interface RecyclerItemListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    protected Context context;
    protected List<T> data;
    private RecyclerItemListener listener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The position is read when the row is touched, not when the holder is made, so a reused or
     * moved row reports where it is now. With no listener set, a tap does nothing and a long press
     * returns false, so it is not consumed.
     */
    protected void listenTo(ItemViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v ->
                listener != null && listener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }
}
