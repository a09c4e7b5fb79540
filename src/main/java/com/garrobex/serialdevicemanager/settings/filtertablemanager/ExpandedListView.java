/*
 * ListView that sets its own height to fit all rows. On a draw where the item count changed, the
 * height becomes count times the first child's height: 4 rows of 90 px give 360, and zero rows
 * give 0.
 */
package com.garrobex.serialdevicemanager.settings.filtertablemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView
{
    private int lastCount = 0;

    private ViewGroup.LayoutParams layoutParams;

    public ExpandedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }



    @Override
    protected void onDraw(Canvas canvas)
    {
        if(getCount() != lastCount)
        {
            lastCount = getCount();
            layoutParams = getLayoutParams();

            layoutParams.height = getCount() * (lastCount > 0 ? getChildAt(0).getHeight() : 0);

            setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }
}
