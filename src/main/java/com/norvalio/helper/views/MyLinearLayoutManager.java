/*
 * Linear layout manager that turns off predictive item animations for the RecyclerView using it.
 */
package com.norvalio.helper.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context, AttributeSet attr, int i, int j) {
        super(context, attr, i, j);
    }

    /**
     * With false, RecyclerView runs no predictive pre-layout pass for item changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
