/*
 * Text view recolored at runtime from a text color, used for the text, and an accent color, used
 * for links.
 */
package com.norvalio.helper.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class MyTextView extends AppCompatTextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyTextColors(int textColor, int accentColor, int backgroundColor) {
        this.setTextColor(textColor);
        this.setLinkTextColor(accentColor);
    }
}
