/*
 * Lets the user pick a power level with a seek bar dialog and persists it as an int preference on
 * OK. It writes the live value into the summary either in dB or, after configureMilliwatts(true,
 * max), as a percentage with its milliwatt figure. Range limits come from XML but can be replaced
 * through setMinValue and setMaxValue before the dialog opens, because onCreateDialogView reads
 * them to size the bar. The summary is rewritten when the dialog opens, on every bar move and on
 * cancel.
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

public class PowerSeekBarPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private final int defaultValue;
    private int minValue, maxValue;
    private SeekBar powerSeekBar;
    private TextView powerText;
    private int power, savedPower;

    /**
     * showMilliwatts picks the summary format, and maxMilliwatts is the milliwatt figure at 100
     * percent.
     */
    boolean showMilliwatts = false;
    int maxMilliwatts = 150;

    public PowerSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 30);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 15);
    }

    public int getPower() {
        return power;
    }

    public void configureMilliwatts(boolean showMilliwatts, int maxMilliwatts) {
        this.maxMilliwatts = maxMilliwatts;
        this.showMilliwatts = showMilliwatts;
    }

    @Override
    public CharSequence getSummary() {
        // Returns whatever setSummary stored last, so the row shows the most recent value written
        // by this class or by XML.
        return super.getSummary().toString();
    }


    public void setPower(int power) {
        this.power = power;
    }
    public void setMaxValue(int power) {
        this.maxValue = power;
    }
    public void setMinValue(int power) {
        this.minValue = power;
    }

    @Override
    protected View onCreateDialogView() {
        // The dialog opens at the persisted value, or 15 by default, and keeps a copy for cancel.
        savedPower = power = getPersistedInt(defaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.seekBarPreference, null);

        powerSeekBar = view.findViewById(ViewResourceIds.seekBar);
        powerSeekBar.setMax(maxValue - minValue);
        powerSeekBar.setProgress(power - minValue);
        powerSeekBar.setOnSeekBarChangeListener(this);

        powerText = view.findViewById(ViewResourceIds.textValue);
        powerText.setText(Integer.toString(power));

        if(showMilliwatts) {
            // The milliwatt figure uses integer division and truncates: with a max of 150 and
            // power 33, 4950/100 gives 49 mW.
            super.setSummary(String.format("Current value is: %d%% (%d mW)",power, ((int)(maxMilliwatts*power)/100)));
        } else {
            super.setSummary(String.format("Current value is: %s dB", power));
        }

        return view;

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) {
            // Cancel restores the value the dialog opened with and rewrites the summary, because
            // dragging the bar has already changed both.
            power = savedPower;
            if(showMilliwatts) {
                super.setSummary(String.format("Current value is: %d%% (%d mW)",power, ((int)(maxMilliwatts*power)/100)));
            } else {
                super.setSummary(String.format("Current value is: %s dB", power));
            }
        } else if (positiveResult) {
            if (shouldPersist()) persistInt(power);
            notifyChanged();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With the default range of 0 to 30, the progress equals the power, since min is 0.
        power = progress + minValue;
        powerText.setText(Integer.toString(power));
        if(showMilliwatts) {
            super.setSummary(String.format("Current value is: %d%% (%d mW)",power, ((int)(maxMilliwatts*power)/100)));
        } else {
            super.setSummary(String.format("Current value is: %s dB", power));
        }
    }

    /**
     * Only onProgressChanged is needed; the tracking callbacks satisfy the interface.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not used
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // not used
    }
}
