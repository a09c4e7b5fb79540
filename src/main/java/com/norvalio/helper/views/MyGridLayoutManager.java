/*
 * Grid layout manager that turns off predictive item animations for the RecyclerView using it.
 */
package com.norvalio.helper.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public final class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attr, int i, int j) {
        // Forwards all four arguments, so it can be created from XML attributes.
        super(context, attr, i, j);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
