/*
 * Turns raw touches on a RecyclerView into tap and long-press callbacks for the item under the
 * finger. Touch events go to a GestureDetectorCompat. Its listener finds the child view at the
 * event position and passes that child's ViewHolder to the abstract methods subclasses implement.
 */
package app.survey.logic;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(RecyclerView view) {
        this.recyclerView = view;
        // The detector uses the view's context and this instance's inner gesture listener.
        gestureDetector = new GestureDetectorCompat(view.getContext(), new GestureListener());
    }

    public abstract void onItemLongPressed(RecyclerView.ViewHolder vh);

    public abstract void onItemTapped(RecyclerView.ViewHolder vh);

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the events to RecyclerView, so scrolling keeps working while the
        // detector only observes them.
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap over empty space finds no child and calls nothing, but still returns true.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                RecyclerItemClickListener.this.onItemTapped(vh);
            }
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            // A long press uses the same lookup; with no child under the point, nothing is called.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                RecyclerItemClickListener.this.onItemLongPressed(vh);
            }
        }
    }
}
