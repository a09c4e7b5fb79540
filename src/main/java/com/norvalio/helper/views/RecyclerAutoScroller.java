/*
 * Runnable that scrolls a MyRecyclerView while it is flagged to auto-scroll up or down,
 * rescheduling itself on the view's handler after each step.
 */
package com.norvalio.helper.views;

public final class RecyclerAutoScroller implements Runnable {
    final MyRecyclerView recyclerView;

    RecyclerAutoScroller(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // Up is checked first, so it wins if both flags are set; when neither is set the runnable
        // does not repost, which ends the loop.
        if (MyRecyclerView.isAutoScrollingUp(this.recyclerView)) {
            MyRecyclerView view = this.recyclerView;
            view.scrollBy(0, -MyRecyclerView.getAutoScrollSpeed(view));
            MyRecyclerView.getAutoScrollHandler(this.recyclerView).postDelayed(this, MyRecyclerView.getAutoScrollDelay(this.recyclerView));
        } else if (MyRecyclerView.isAutoScrollingDown(this.recyclerView)) {
            MyRecyclerView view = this.recyclerView;
            view.scrollBy(0, MyRecyclerView.getAutoScrollSpeed(view));
            MyRecyclerView.getAutoScrollHandler(this.recyclerView).postDelayed(this, MyRecyclerView.getAutoScrollDelay(this.recyclerView));
        }

    }
}
