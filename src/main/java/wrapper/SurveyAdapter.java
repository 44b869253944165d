/*
 * Passes row count, view types, holder creation and binding through to the wrapped adapter, except
 * when an empty view is set and the wrapped adapter has no items. In that case it reports exactly
 * one row of its own type, whose holder is the empty view itself and which is never bound.
 */
package wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravilor.omnisurvey.bean.SurveyEntity;

import recycler.BaseRecyclerAdapter;
import viewholder.ItemViewHolder;

/**
 * Wraps the survey list adapter and shows the empty view as the only row while the wrapped
 * adapter has no items.
 */
public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the wrapped adapter returns, or its rows would be built as
     * the empty view.
     */
    private static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private final BaseRecyclerAdapter<SurveyEntity> inner;
    private View emptyView;

    public SurveyAdapter(BaseRecyclerAdapter<SurveyEntity> inner) {
        this.inner = inner;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Without an empty view set, an empty list simply shows zero rows.
     */
    private boolean isEmpty() {
        return emptyView != null && inner.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isEmpty()) {
            return;
        }
        // When the list is not empty, every holder comes from the wrapped adapter's
        // onCreateViewHolder, which yields an ItemViewHolder.
        inner.onBindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        return inner.getItemCount();
    }
}
