/*
 * Abstract listener that ignores long clicks by returning false, so subclasses only need to supply
 * the other RecyclerItemListener callbacks.
 */
package app.survey.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import recycler.BaseRecyclerAdapter;

public abstract class ItemClickListener implements BaseRecyclerAdapter.RecyclerItemListener {
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
