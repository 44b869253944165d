/*
 * Wraps one row's root view and offers setters that find a child by id and set its text, image,
 * background, visibility or click listener.
 */
package viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row's views, looked up by id.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The result type is whatever the caller assigns it to, unchecked. The lookup runs on every
     * call, and a wrong type fails with ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextRes(int id, int stringRes) {
        ((TextView) getView(id)).setText(stringRes);
    }

    public void setDrawableRes(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
    }

    public void setImageRes(int id, int drawableRes) {
        ((ImageView) getView(id)).setImageResource(drawableRes);
    }

    /**
     * Hidden means GONE, so the view also gives up its space in the layout.
     */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
