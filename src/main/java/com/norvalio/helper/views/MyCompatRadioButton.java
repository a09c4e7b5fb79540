/*
 * Radio button recolored at runtime from a text color and an accent color.
 */
package com.norvalio.helper.views;

import extensions.ColorUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public final class MyCompatRadioButton extends AppCompatRadioButton {
    public MyCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"RestrictedApi"})
    public final void applyRadioColors(int textColor, int accentColor, int backgroundColor) {
        this.setTextColor(textColor);
        // A negative state value matches when that state is absent, so the tint is the faded text
        // color in one case and the accent color in the other.
        this.setSupportButtonTintList(new ColorStateList(new int[][]{new int[]{-16842912}, new int[]{16842912}}, new int[]{ColorUtils.adjustAlpha(textColor, 0.6F), accentColor}));
    }
}
