/*
 * Dialog preference that holds an integer interval set with a seek bar, where each step is 5
 * seconds and 0 means disabled. The dialog loads the persisted value, tracks changes in
 * currentValue while the bar moves, and writes the value only when the dialog is closed with the
 * positive button. Cancelling restores the value read when the dialog opened.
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

public class StreamMonitorSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView summaryView;
    /**
     * Read from the custom-namespace attributes, with defaults 0 and 36.
     */
    private int minValue, maxValue;
    private final int defaultValue;
    private int savedValue;
    private int currentValue;

    public int getCurrentValue(){
        return currentValue;
    }
    public void setCurrentValue(int i){
        currentValue = i;
    }

    public StreamMonitorSeekBarPreference(Context context, AttributeSet attrs) {
        super(context,attrs);
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 36);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
    }

    @Override
    public CharSequence getSummary() {
        // The XML summary is used as a format string for the seconds value; for example, a stored
        // 3 fills in 15 and then " sec" is appended.
        String summary= super.getSummary().toString();
        int value = getPersistedInt(defaultValue);
        // Zero or any negative stored value shows "disabled" and skips the summary format
        // entirely.
        if (value > 0) {
            // each step is 5 seconds
            int monitorIntervalSeconds = value * 5;
            return String.format(summary, monitorIntervalSeconds) + " sec";
        }
        return "disabled";
    }

    @Override
    protected View onCreateDialogView() {
        currentValue=this.getPersistedInt(defaultValue);
        // Snapshot taken so that cancelling can undo changes made by moving the bar.
        savedValue=currentValue;

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.seekBarPreference, null);

        seekBar = (SeekBar)view.findViewById(ViewResourceIds.seekBar);
        // Bar progress is offset by minValue. With min 2 and max 36 the bar runs 0 to 34, and
        // progress 0 means a value of 2.
        seekBar.setMax(maxValue-minValue);
        seekBar.setProgress(currentValue-minValue);
        seekBar.setOnSeekBarChangeListener(this);

        summaryView = (TextView)view.findViewById(ViewResourceIds.seekBarValueText);
        String summary = currentValue > 0 ?
                 Integer.toString(currentValue * 5) + " sec" : "disabled";
        summaryView.setText(summary);
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel puts back the snapshot and persists nothing.
        if(!positiveResult) {
            currentValue=savedValue;
            return;
        }
        if(shouldPersist())
            persistInt(currentValue);
        // notifyChanged makes the list show the new summary from getSummary.
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // Converts the bar position back to a value; with minValue 0, progress 4 gives 4, shown as
        // "20 sec".
        currentValue=newValue+minValue;
        String summary = currentValue > 0 ?
                Integer.toString(currentValue * 5) + " sec" : "disabled";
        summaryView.setText(summary);
    }

    @Override public void onStartTrackingTouch(SeekBar seek) {
        // we don't care
    }
    @Override public void onStopTrackingTouch(SeekBar arg0) {}

}
