/*
 * A preference that edits an integer step count in a seek-bar dialog and shows it as milliseconds,
 * ten per step. minValue and maxValue come from the custom namespace (defaults 0 and 50) and the
 * default from android:defaultValue (0). The dialog reloads the stored value on each opening,
 * onProgressChanged tracks edits, and only a positive close stores the value and refreshes the
 * summary.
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

public class TimingSeekBar2Preference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{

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

    public TimingSeekBar2Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue=attrs.getAttributeIntValue(AUTO_NS, "minValue", 0);
        maxValue=attrs.getAttributeIntValue(AUTO_NS, "maxValue", 50);

        defaultValue=attrs.getAttributeIntValue(ANDROID_NS, "defaultValue", 0);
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
        // The summary text is a format pattern receiving the stored steps times 10; stored 5 gives
        // 50.
        int index=10*getPersistedInt(defaultValue);
        return String.format(summary, index);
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
        // Progress is offset by minValue; with min 2 and value 5, progress is 3.
        seekBar.setProgress(value-minValue);
        seekBar.setOnSeekBarChangeListener(this);
        valueText=(TextView)view.findViewById(ViewResourceIds.timingValue);
        valueText.setText(Integer.toString(10*value)+ " ms");
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel the edited value is not stored, and the next opening reloads the stored one.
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
        // Example with min 0: progress 12 gives 12 steps, shown as "120 ms".
        value = progress+minValue;
        valueText.setText(Integer.toString(10*value) + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {}

}
