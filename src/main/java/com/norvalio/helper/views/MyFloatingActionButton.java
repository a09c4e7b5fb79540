/*
 * Floating action button recolored at runtime: its background takes the accent color and its icon
 * a contrast color derived from that accent.
 */
package com.norvalio.helper.views;

import extensions.ColorUtils;
import extensions.ViewTintUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MyFloatingActionButton extends FloatingActionButton {
    public MyFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyFabColors(int textColor, int accentColor, int backgroundColor) {
        this.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        // Computed from the same accent color as the background, so the two change together.
        ViewTintUtils.applyIconTint(this, ColorUtils.getContrastColor(accentColor));
    }
}
