/*
 * A dialog preference that edits an integer with a SeekBar and shows it as a time in 5 ms steps; a
 * value of zero or below shows as Disabled. The constructor reads minValue and maxValue from a
 * custom attribute namespace and defaultValue from the android one. onCreateDialogView loads the
 * persisted value and keeps a copy, and onProgressChanged updates currentValue as the bar moves.
 * onDialogClosed persists the value on the positive button and restores the copy otherwise.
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

public class PacketByTimerSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private int currentValue;
    private final int defaultValue;
    private int maxValue;
    private int minValue;
    private int savedValue;
    private SeekBar seekBar;
    private final String seekbarns = "http://schemas.android.com/apk/res/com.garrobex";
    private final String androidns = "http://schemas.android.com/apk/res/android";
    private TextView valueText;

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int val) {
        currentValue = val;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) {
            // Cancelling restores the value loaded when the dialog opened and discards any
            // movement of the bar.
            currentValue = savedValue;
            return;
        }
        if (shouldPersist()) {
            persistInt(currentValue);
        }
        notifyChanged();
    }

    @Override
    protected View onCreateDialogView() {
        currentValue = getPersistedInt(this.defaultValue);
        savedValue = currentValue;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(LayoutIds.packet_timer_dialog, null);
        seekBar = view.findViewById(ViewResourceIds.seek_bar);
        // The bar runs from 0 to maxValue - minValue, and progress is offset by minValue. With
        // minValue 10 and a stored 20, progress is 10; dragging to 0 gives currentValue 10, shown
        // as 50 ms.
        seekBar.setMax(this.maxValue - this.minValue);
        seekBar.setProgress(this.currentValue - this.minValue);
        // The listener is attached after setProgress, and valueText is looked up after that.
        // Attaching earlier would let the initial setProgress call onProgressChanged before
        // valueText points at this dialog's text view.
        seekBar.setOnSeekBarChangeListener(this);
        valueText = view.findViewById(ViewResourceIds.value_text);
        // Each step of the value stands for 5 ms
        String textSummery;
        if (this.currentValue > 0) {
            textSummery = Integer.toString(currentValue * 5) + " ms";
        } else {
            textSummery = "Disabled";
        }
        valueText.setText(textSummery);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        String textSummery;
        if ((currentValue = newValue + minValue) > 0) {
            textSummery = Integer.toString(currentValue * 5) + " ms";
        } else {
            textSummery = "Disabled";
        }
        valueText.setText(textSummery);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    public PacketByTimerSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without these attributes, the range is 0 to 1000 and the default is 0, which displays as
        // Disabled.
        minValue = attrs.getAttributeIntValue(seekbarns, "minValue", 0);
        maxValue = attrs.getAttributeIntValue(seekbarns, "maxValue", 1000);
        defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
    }

    @Override
    public CharSequence getSummary() {
        // The preference's summary text is used as a format string for the value in ms; for
        // example, a summary of '%d' with a stored 20 returns '100 ms'. The summary reads the
        // persisted value, so it changes only after a positive close.
        int queryMinInventoryTime = getPersistedInt(defaultValue);
        String summary = super.getSummary().toString();
        String textSummery;
        if (queryMinInventoryTime > 0) {
            textSummery = String.format(summary, queryMinInventoryTime * 5) + " ms";
        } else {
            textSummery = "Disabled";
        }
        return textSummery;
    }
}
