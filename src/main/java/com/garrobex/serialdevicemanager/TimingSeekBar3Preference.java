/*
 * A preference that edits an integer in a seek-bar dialog and shows it with a unit, "sec" unless
 * setUnit changes it. The range comes from the custom minValue and maxValue attributes (defaults 0
 * and 60), and the default from android:defaultValue (10). The dialog reloads the stored value
 * each time it opens; onProgressChanged tracks edits, and only a positive close stores the value.
 * Unlike the timing variants, the value is shown and summarised unscaled.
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

public class TimingSeekBar3Preference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{

    private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";
    /**
     * Namespace of the custom minValue and maxValue attributes read in the constructor.
     */
    private static final String AUTO_NS="http://schemas.android.com/apk/res/com.garrobex";

    private SeekBar seekBar;
    private TextView valueText;

    private final int defaultValue;
    private int minValue;
    private int maxValue;

    private int value;
    private int savedValue;
    private String unit;

    public TimingSeekBar3Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue=attrs.getAttributeIntValue(AUTO_NS, "minValue", 0);
        maxValue=attrs.getAttributeIntValue(AUTO_NS, "maxValue", 60);

        defaultValue=attrs.getAttributeIntValue(ANDROID_NS, "defaultValue", 10);

        unit = "sec";
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int val)
    {
        this.value=val;
    }

    // Get the summary
    @Override
    public CharSequence getSummary() {
        String summary=super.getSummary().toString();
        // The summary text is a format pattern receiving the stored value unchanged.
        int index=getPersistedInt(defaultValue);
        return String.format(summary, index);
    }

    /**
     * Takes effect at the next dialog opening, because the seek bar range is set only in
     * onCreateDialogView.
     */
    public void setMaxValue(int val)
    {
        maxValue = val;
    }

    public void setMinValue(int val)
    {
        minValue = val;
    }

    /**
     * Used only when the value text is written, so a change shows from the next opening or
     * progress change.
     */
    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    @Override
    protected View onCreateDialogView() {
        // Reloading here discards any value left from a cancelled dialog.
        value = getPersistedInt(defaultValue);
        savedValue = value;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.shared_prefs_timing_seek_bar, null);
        seekBar = (SeekBar)view.findViewById(ViewResourceIds.timingSeekBar);
        seekBar.setMax(maxValue-minValue);
        // Progress is offset by minValue; with min 5 and value 10, progress is 5.
        seekBar.setProgress(value-minValue);
        seekBar.setOnSeekBarChangeListener(this);
        valueText=(TextView)view.findViewById(ViewResourceIds.timingValue);
        valueText.setText(Integer.toString(value)+ " " + unit);
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel nothing is stored, and the next opening reloads the stored value.
        if (!positiveResult) {
            savedValue = value;
            return;
        }

        if (shouldPersist())
            persistInt(value);

        // Lets the preference screen redraw, so the summary shows the new value.
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
        // Example with min 0: progress 30 gives 30, shown as "30 sec" with the default unit.
        value = progress+minValue;
        valueText.setText(Integer.toString(value) + " " + unit);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {}

}
