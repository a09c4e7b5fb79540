/*
 * Edits a single integer preference with a seek bar dialog and stores it with the framework's int
 * persistence. The range and default come from layout attributes, which fall back to 0–64 and 0.
 * The summary is the preference's own summary text, used as a format string filled with the stored
 * value.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ui.LayoutIds;
import ui.ViewResourceIds;

public class IDBitSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private final int defaultValue;
    private final int maxValue;
    private final int minValue;
    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Current dialog value, reloaded from storage each time the dialog opens and updated live
     * while the bar moves.
     */
    private int value;
    private int tempValue;

    public IDBitSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 64);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int i) {
        value = i;
    }

    public CharSequence getSummary() {
        // The summary text acts as a format pattern: a summary "%d bits" with a stored 12 shows
        // "12 bits".
        return String.format(super.getSummary().toString(), Integer.valueOf(getPersistedInt(defaultValue)));
    }

    protected View onCreateDialogView() {
        value = getPersistedInt(defaultValue);
        tempValue = value;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(LayoutIds.idBitSeekBarDialog, null);
        seekBar = (SeekBar)view.findViewById(ViewResourceIds.idBitSeekBar);
        seekBar.setMax(maxValue - minValue);
        // The bar is offset by minValue: with a range of 0–64 and value 10, the bar max is 64 and
        // the progress is 10.
        seekBar.setProgress(value - minValue);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView)view.findViewById(ViewResourceIds.idBitValueText);
        valueText.setText(Integer.toString(value));

        return view;
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            tempValue = value;
            return;
        }

        // Only a confirmed dialog writes to storage, and only when the preference is set to
        // persist; value already holds the last slider position.
        if (shouldPersist())
            persistInt(value);

        notifyChanged();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is mapped back by adding the minimum, so progress 10 with minValue 0 gives 10.
        int newValue = progress + minValue;
        value = newValue;
        valueText.setText(Integer.toString(newValue));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
