/*
 * Shows a dialog with two seek bars that choose a start bit and a bit count, each mapped into a
 * range set in XML. On OK, it writes both values into the matching stored NF4Profile.
 * onCreateDialogView seeds the pending values from the committed ones, and onProgressChanged
 * updates the pending values and labels as either bar moves. onDialogClosed then either drops the
 * pending values or commits them, refreshes the summary and saves the profile store. The values
 * live only in fields, not in persisted preferences, so callers supply them through setStartBit
 * and setBitCount.
 */
package com.garrobex.serialdevicemanager;

import app.profile.NF4Profile;
import app.profile.NF4ProfileStore;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import ui.LayoutIds;
import ui.ViewResourceIds;

public class PacsBitStartAndCountBarPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private final int defaultStart;
    private final int defaultCount;
    private int minStart, maxStart, minCount, maxCount;
    private SeekBar startSeekBar, countSeekBar;
    private TextView startText, countText;
    /**
     * The pending values follow the bars while the dialog is open; startBit and bitCount change
     * only when the dialog closes with OK.
     */
    private int pendingStart, pendingCount;
    private int startBit, bitCount;
    Context context;

    public PacsBitStartAndCountBarPreference(Context context, AttributeSet attrs, int tag_id) {
        super(context, attrs);
        this.context = context;

        // Limits come from the com.garrobex attribute namespace and defaults from the android
        // namespace, so each must be declared in the right one in XML.
        minStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValueStart", 0);
        maxStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValueStart", 30);
        defaultStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValueStart", 15);
        minCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValueCount", 1);
        maxCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValueCount", 30);
        defaultCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValueCount", 15);

        // The key is tag_id in decimal form, and onDialogClosed parses it back with
        // Integer.parseInt, so it has to stay numeric.
        setKey(String.valueOf(tag_id));
    }

    private String buildSummary() {
        return "Start bit: " + startBit + " Bit count: " + bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
        notifyChanged();
    }

    /**
     * The summary is rebuilt from the committed fields each time, so the notifyChanged calls in
     * the setters are what make the shown row redraw.
     */
    public CharSequence getSummary() {
        return buildSummary();
    }

    public void setStartBit(int startBit) {
        this.startBit = startBit;
        notifyChanged();
    }

    @Override
    protected View onCreateDialogView() {

        // Zero counts as unset here: a start bit of 0 opens the dialog at defaultStart, which is
        // 15 unless XML sets it.
        if (startBit == 0) startBit = defaultStart;
        pendingStart = startBit;

        if (bitCount == 0) bitCount = defaultCount;
        pendingCount = bitCount;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.pacsBitPreference, null);

        startSeekBar = view.findViewById(ViewResourceIds.seekBarStart);
        // Each bar runs from 0 to max minus min, and its progress is the value minus min. For
        // example, with minCount 1 and maxCount 30 the bar's max is 29, and a count of 8 sits at
        // progress 7.
        startSeekBar.setMax(maxStart - minStart);
        startSeekBar.setProgress(startBit - minStart);
        startSeekBar.setOnSeekBarChangeListener(this);

        countSeekBar = view.findViewById(ViewResourceIds.seekBarCount);
        countSeekBar.setMax(maxCount - minCount);
        countSeekBar.setProgress(bitCount - minCount);
        countSeekBar.setOnSeekBarChangeListener(this);

        startText = view.findViewById(ViewResourceIds.textStart);
        startText.setText("Start bit: " + Integer.toString(startBit));
        
        countText = view.findViewById(ViewResourceIds.textCount);
        countText.setText("Bit count: " + Integer.toString(bitCount));

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel, the pending values return to the committed ones so that nothing chosen in the
        // dialog survives.
        if (!positiveResult) {
            pendingStart = startBit;
            pendingCount = bitCount;
        }
        else if (positiveResult) {
            startBit = pendingStart;
            bitCount = pendingCount;
            notifyChanged();

            // The store is loaded again before editing, so the save writes over the latest stored
            // profiles rather than an older copy.
            NF4ProfileStore profilestore = NF4ProfileStore.getInstance(context);
            profilestore.load();
            ArrayList<NF4Profile> profiles = profilestore.profiles.getAll();
            if (profiles != null && profiles.size() > 0) {
                for (NF4Profile profile : profiles) {
                    // A profile matches when lookup of its own id and lookup of the parsed key
                    // give equal strings. Save runs once for each matching profile.
                    String tagId = profile.lookup(profile.getId());
                    // The key is the profile's bit length, so only the profile with that label matches.
                    if (tagId.equals(profile.lookup(Integer.parseInt(getKey())))) {
                        profile.setBits(bitCount);
                        profile.setStart(startBit);
                        profilestore.save();
                    }
                }
            }
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener and are told apart by view id. The value is progress plus
        // min; for example, progress 5 on the start bar with minStart 0 gives start bit 5.
        if (seekBar.getId() == ViewResourceIds.seekBarStart) {
            pendingStart = progress + minStart;
            startText.setText("Start bit: " + Integer.toString(pendingStart));
        } else if (seekBar.getId() == ViewResourceIds.seekBarCount) {
            pendingCount = progress + minCount;
            countText.setText("Bit count: " + Integer.toString(pendingCount));
        }
    }

    /**
     * Only onProgressChanged is needed; the tracking callbacks exist to satisfy the listener
     * interface.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
