/*
 * Text input layout recolored at runtime: it colors the inner edit text, writes hint colors into
 * private TextInputLayout fields by reflection, and sets the box stroke and helper text colors.
 * All steps share one try block, so the first exception is caught and ignored and the remaining
 * steps are skipped.
 */
package com.norvalio.helper.views;

import extensions.ColorUtils;
import extensions.EditTextUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

public final class MyTextInputLayout extends TextInputLayout {
    public MyTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyInputColors(int textColor, int accentColor, int backgroundColor) {
        TextView editTextView;
        EditText editText;
        try {
            editTextView = this.getEditText();
            editTextView.setTextColor(textColor);
            editTextView = getEditText();
            editTextView.setBackgroundTintList(ColorStateList.valueOf(accentColor));
            editText = getEditText();
            boolean isEmpty;
            // An empty field gets a hint faded by a 0.75 factor; a non-empty one uses the text
            // color unchanged.
            if (EditTextUtils.getValue(editText).length() == 0) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }

            int hintColor;
            if (isEmpty) {
                hintColor = ColorUtils.adjustAlpha(textColor, 0.75F);
            } else {
                hintColor = textColor;
            }

            // private TextInputLayout color fields, set via reflection
            Field textColorField = TextInputLayout.class.getDeclaredField("u0");
            // Without this, set would throw IllegalAccessException on the private field.
            textColorField.setAccessible(true);
            textColorField.set(this, (new ColorStateList(new int[][]{new int[]{0}}, new int[]{hintColor})));
            Field accentColorField = TextInputLayout.class.getDeclaredField("v0");
            accentColorField.setAccessible(true);
            accentColorField.set(this, (new ColorStateList(new int[][]{new int[]{0}}, new int[]{accentColor})));
            int strokeColor = ColorUtils.adjustAlpha(textColor, 0.5F);
            // ColorStateList takes the first matching state set, so an active box uses the
            // half-faded text color even when also focused, and a focused box that is not active
            // uses the accent.
            this.setBoxStrokeColorStateList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_active}, new int[]{android.R.attr.state_focused}}, new int[]{strokeColor, accentColor}));
            textColorField.set(this, (new ColorStateList(new int[][]{new int[]{0}}, new int[]{strokeColor})));
            this.setHelperTextColor(ColorStateList.valueOf(textColor));
        } catch (Exception e) {
        }

    }
}
