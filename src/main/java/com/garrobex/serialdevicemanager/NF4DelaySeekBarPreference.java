/*
 * A dialog preference that picks a delay in milliseconds with a seek bar moving in steps of 100
 * ms, and stores the choice as an int. onCreateDialogView loads the stored value, or the
 * defaultValue attribute (1000 if absent), into the bar and its label. onProgressChanged snaps and
 * shows the choice, and onDialogClosed stores it only when the dialog is confirmed. getSummary
 * formats the stored value into the summary text.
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

public class NF4DelaySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private int value;
    private final int defaultValue;
    private int maxValue;
    private int minValue;
    private int savedValue;
    private SeekBar seekBar;
    private TextView valueText;

    public NF4DelaySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 0);
        this.maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 5000);
        this.defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 1000);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int val) {
        this.value = val;
    }

    @Override
    public CharSequence getSummary() {
        // The summary must contain an int placeholder; for example, "Delay %d ms" with a stored
        // value of 1500 gives "Delay 1500 ms".
        return String.format(super.getSummary().toString(), new Object[]{Integer.valueOf(getPersistedInt(this.defaultValue))});
    }

    @Override
    protected View onCreateDialogView() {
        // Both values are reset from storage each time the dialog opens, so a cancelled edit is
        // not shown the next time.
        this.savedValue = this.value = getPersistedInt(this.defaultValue);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        View view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.delaySeekBarDialog, null);
        this.seekBar = (SeekBar) view.findViewById(
                ViewResourceIds.delaySeekBar);
        this.seekBar.setMax(5000);
        this.seekBar.setProgress(this.value);
        // Key presses move the bar by 100, which matches the snapping in onProgressChanged.
        this.seekBar.setKeyProgressIncrement(100);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.valueText = (TextView) view.findViewById(
                ViewResourceIds.delayValueLabel);
        this.valueText.setText(new StringBuilder().append(Integer.toString(this.value)).append(" ms").toString());
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            if (shouldPersist()) {
                persistInt(this.value);
            }
            // notifyChanged lets the preference screen redraw, so the new value appears in the
            // summary.
            notifyChanged();
            return;
        }
        // On cancel nothing is stored, so the stored value stays as it was.
        this.savedValue = this.value;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        // snap to steps of 100 ms
        this.value = (progress / 100) * 100;
        this.valueText.setText(Integer.toString(this.value) + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }
}
