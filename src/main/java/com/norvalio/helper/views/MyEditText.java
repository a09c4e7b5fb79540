/*
 * Edit text recolored at runtime by tinting its background drawable with the accent color and
 * setting text, hint and link colors.
 */
package com.norvalio.helper.views;

import extensions.ColorUtils;
import extensions.DrawableUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public final class MyEditText extends AppCompatEditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyEditTextColors(int textColor, int accentColor, int backgroundColor) {
        Drawable background = this.getBackground();
        if (background != null) {
            // Mutated first so the color filter changes only this view's drawable and not one
            // shared with other views built from the same resource.
            Drawable drawable = background.mutate();
            if (drawable != null) {
                DrawableUtils.applyColorFilter(drawable, accentColor);
            }
        }

        int hintColor = ColorUtils.adjustAlpha(textColor, 0.5F);
        this.setTextColor(textColor);
        this.setHintTextColor(hintColor);
        this.setLinkTextColor(accentColor);
    }
}
