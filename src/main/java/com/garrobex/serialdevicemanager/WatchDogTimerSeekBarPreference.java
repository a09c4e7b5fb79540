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

/**
 * Dialog preference that picks a whole number of seconds between minValue and maxValue. A value of
 * 0 or less is shown as "Disabled".
 */
public class WatchDogTimerSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    // Final instance variables for default values
    private final int defaultValue;

    // Instance variables for min/max values
    private int minValue;
    private int maxValue;

    // Instance variables for UI elements
    private SeekBar seekBar;
    private TextView valueText;

    // Current value and original value for restoration purposes
    private int currentValue;
    private int originalValue;

    public WatchDogTimerSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get values from attributes or use defaults
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 20);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
    }

    public int getCurrentValue() {return currentValue;}

    public void setCurrentValue(int value) {
        currentValue = value;
    }

    /**
     * Reads the persisted value, not currentValue, so moving the bar in an open dialog does not
     * change the summary. The base summary is used as a format pattern for the int, e.g. "%d" with
     * 10 gives "10 sec".
     */
    @Override
    public CharSequence getSummary() {
        // Get the original summary
        String baseSummary = super.getSummary().toString();

        // Get the current value
        int currentValue = this.getPersistedInt(defaultValue);

        // Append " sec" to the formatted value
        if (currentValue > 0) {
            return String.format(baseSummary, currentValue) + " sec";
        } else {
            return "Disabled";
        }
    }

    @Override
    protected View onCreateDialogView() {
        // originalValue is kept so a cancelled dialog can restore currentValue.
        originalValue = currentValue = this.getPersistedInt(defaultValue);
        // Inflate the SeekBar layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View seekBarView = inflater.inflate(LayoutIds.watchdogSeekBar, null);

        // Initialize SeekBar
        seekBar = (SeekBar) seekBarView.findViewById(ViewResourceIds.seekBar);
        // The SeekBar runs from 0, so the range is shifted by minValue. With min 2 and max 20,
        // value 5 sits at progress 3 of 18.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        // Initialize TextView to display current value
        valueText = (TextView) seekBarView.findViewById(ViewResourceIds.textSeekBarValue);
        String valueText2 = "Disabled";
        if (currentValue > 0) {
            valueText2 = Integer.toString(currentValue) + " sec";
        } else {
            valueText2 = "Disabled";
        }
        valueText.setText(valueText2);

        return seekBarView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // On cancel nothing is persisted and listeners are not notified.
        if (!positiveResult) {
            currentValue = originalValue;
            return;
        }

        if (shouldPersist()) {
            persistInt(currentValue);
        }
        // Lets the summary be redrawn with the new persisted value.
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Update the current value and TextView when the SeekBar is changed
        currentValue = progress + minValue;
        String valueText2 = "Disabled";
        if (currentValue > 0) {
            valueText2 = Integer.toString(currentValue) + " sec";
        } else {
            valueText2 = "Disabled";
        }
        valueText.setText(valueText2);
    }

    // SeekBar change listener methods (not used in this implementation)
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
