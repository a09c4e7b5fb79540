/*
 * Adapts a MyRecyclerView to its Callbacks interface. Each method forwards to a static
 * MyRecyclerView accessor, passing the held view, and the class keeps no state of its own.
 */
package com.norvalio.helper.views;

public final class RecyclerViewCallbacks implements MyRecyclerView.Callbacks {
    /**
     * The view that every callback reads from or writes to; it is set once in the constructor.
     */
    final MyRecyclerView view;

    RecyclerViewCallbacks(MyRecyclerView view) {
        this.view = view;
    }

    @Override
    public long getLongValue() {
        return MyRecyclerView.getLongValue(this.view);
    }

    @Override
    public void setFloatValue(float value) {
        MyRecyclerView.setFloatValue(this.view, value);
    }

    @Override
    public float getFloatValue() {
        return MyRecyclerView.getFloatValue(this.view);
    }

    @Override
    public MyRecyclerView.Listener getListener() {
        MyRecyclerView.getListener(this.view);
        return MyRecyclerView.getListener(this.view);
    }
}
