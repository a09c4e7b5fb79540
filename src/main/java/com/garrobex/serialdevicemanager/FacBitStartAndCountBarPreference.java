/*
 * Provides a settings dialog for one profile field that has a start bit, a bit count and a
 * delimiter character, with two seek bars and a character spinner. The key is the numeric index
 * passed to the constructor. Each time the dialog opens, onCreateDialogView seeds the bars, and
 * the framework then calls onBindDialogView to fill the spinner. Slider moves only change
 * tempStart and tempCount, and the delimiter changes at once, so onDialogClosed either commits all
 * three or rolls them back. On confirm, the values are written into every profile format whose bit
 * label contains the key, and the profile is saved.
 */
package com.garrobex.serialdevicemanager;

import app.config.SdmHandler;
import app.profile.ParamFormat;
import app.profile.ProfileEngine;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ui.LayoutIds;
import ui.ViewResourceIds;

public class FacBitStartAndCountBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Slider ranges and defaults come from the layout attributes, falling back to 0–30 for the
     * start bit and 1–30 for the count, with 15 as the default for each.
     */
    private int maxStart;
    private int minStart;
    private int maxCount;
    private int minCount;

    private final int defaultStart;
    private final int defaultCount;

    private SeekBar startSeekBar;
    private SeekBar countSeekBar;
    private TextView startText;
    private TextView countText;

    /**
     * Committed values shown in the summary; only setters and a confirmed dialog change them.
     */
    private int startBit;
    private int bitCount;
    private String delimiter;
    /**
     * Delimiter captured when the dialog binds, so that Cancel can undo spinner or NONE choices,
     * which write straight into delimiter.
     */
    private String savedDelimiter;

    /**
     * Uncommitted slider positions, mapped back to real values by adding the matching minimum.
     */
    private int tempStart;
    private int tempCount;

    private TextView selectedText;
    private Button noneButton;
    Context context;
    private Spinner charSpinner;
    private ArrayAdapter<String> charAdapter;
    private List<String> charList;

    /**
     * The third argument only becomes the preference key, as its decimal text; it is also the text
     * that onDialogClosed matches against format labels.
     */
    public FacBitStartAndCountBarPreference(Context context, AttributeSet attrs, int i) {
        super(context, attrs);

        this.context = context;

        minStart =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValueStart", 0);
        maxStart =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValueStart", 30);
        defaultStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValueStart", 15);
        minCount =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValueCount", 1);
        maxCount =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValueCount", 30);
        defaultCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValueCount", 15);

        setKey(String.valueOf(i));
    }

    /**
     * With startBit 3, bitCount 8 and delimiter ",", this yields "Start bit: 3 Bit count: 8
     * Delimiter: ,"; a null delimiter is appended as the text "null".
     */
    private String buildSummary() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Start bit: ");
        stringBuilder.append(startBit);
        stringBuilder.append(" ");
        stringBuilder.append("Bit count: ");
        stringBuilder.append(bitCount);
        stringBuilder.append(" ");
        stringBuilder.append("Delimiter: ");
        stringBuilder.append(delimiter);
        return stringBuilder.toString();
    }

    @Override
    public CharSequence getSummary() {
        return buildSummary();
    }

    /**
     * Each setter calls notifyChanged so the list row redraws with a fresh summary.
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
        notifyChanged();
    }

    public void setBitCount(int i) {
        bitCount = i;
        notifyChanged();
    }

    public void setStartBit(int i) {
        startBit = i;
        notifyChanged();
    }

    public void onBindDialogView(View v) {
        // The list is rebuilt on every bind and holds 95 entries, from space (32) to tilde (126).
        charList = new ArrayList<>();

        // printable ASCII characters
        for (int i = 32; i <= 126; i++) {
            charList.add(Character.toString((char)i));
        }

        savedDelimiter = delimiter;
        selectedText = (TextView)v.findViewById(ViewResourceIds.delimiterText);
        selectedText.setText(delimiter);
        charSpinner = (Spinner)v.findViewById(ViewResourceIds.delimiterSpinner);
        noneButton = (Button)v.findViewById(ViewResourceIds.noneButton);
        noneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SdmHandler.logger.log("CustomFACCharDialogPreference onClick NONE\n");
                selectedText.setText("NONE");
                // An empty delimiter is shown as "NONE" and is not in charList.
                delimiter = "";
            }
        });

        charAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, charList);
        charAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        charSpinner.setAdapter(charAdapter);
        // getPosition returns -1 when the delimiter is not in the list, for example after NONE was
        // chosen.
        int index = charAdapter.getPosition(delimiter);
        charSpinner.setSelection(index, true);
        // The listener is registered only after the initial selection is set.
        charSpinner.setOnItemSelectedListener(spinnerListener);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            SdmHandler.logger.log("CustomFACCharDialogPreference spinner onItemSelected\n");
            delimiter = charList.get(i);
            refreshSelectedText();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    void refreshSelectedText() {
        selectedText.setText(delimiter);
    }

    protected View onCreateDialogView() {
        // A value of 0 is treated as unset and replaced by the default, so a start bit of 0 comes
        // back as defaultStart the next time the dialog opens.
        if (startBit == 0)
            startBit = defaultStart;
        tempStart = startBit;
        if (bitCount == 0)
            bitCount = defaultCount;
        tempCount = bitCount;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(LayoutIds.facBitStartCountDialog, null);

        startSeekBar = (SeekBar)view.findViewById(ViewResourceIds.startBitSeekBar);
        // SeekBar progress starts at 0, so the range is shifted by the minimum: with a count range
        // of 1–30 the bar runs 0–29, and bitCount 15 sits at progress 14.
        startSeekBar.setMax(maxStart - minStart);
        startSeekBar.setProgress(startBit - minStart);
        startSeekBar.setOnSeekBarChangeListener(this);

        countSeekBar = (SeekBar)view.findViewById(ViewResourceIds.bitCountSeekBar);
        countSeekBar.setMax(maxCount - minCount);
        countSeekBar.setProgress(bitCount - minCount);
        countSeekBar.setOnSeekBarChangeListener(this);

        startText = (TextView)view.findViewById(ViewResourceIds.startBitText);
        StringBuilder builder1 = new StringBuilder();
        builder1.append("Start bit: ");
        builder1.append(Integer.toString(startBit));
        startText.setText(builder1.toString());

        countText = (TextView)view.findViewById(ViewResourceIds.bitCountText);
        StringBuilder builder2 = new StringBuilder();
        builder2.append("Bit count: ");
        builder2.append(Integer.toString(bitCount));
        countText.setText(builder2.toString());

        return view;
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Cancel resets the temporaries and restores the delimiter saved at bind time; startBit
        // and bitCount were never touched.
        if (!positiveResult) {
            tempStart = startBit;
            tempCount = bitCount;
            delimiter = savedDelimiter;
            return;
        }

        if (positiveResult) {
            startBit = tempStart;
            bitCount = tempCount;
            notifyChanged();
            ProfileEngine profileEngine = ProfileEngine.getInstance(context);
            // The profile is reloaded before it is edited, so the save writes onto the current
            // stored state.
            profileEngine.loadProfile();
            ArrayList<ParamFormat> parmsList = profileEngine.profile.getFormats();

            if (parmsList != null && parmsList.size() > 0) {
                for (ParamFormat paramfmt : parmsList) {
                    String label = paramfmt.bitLabel(paramfmt.getIndex());
                    // Substring match on the key: every format whose label contains the key text
                    // gets the new values, and the profile is saved after each match.
                    if (label.contains(this.getKey())) {
                        paramfmt.setBitCount(bitCount);
                        paramfmt.setStartBit(startBit);
                        paramfmt.setDelimiter(delimiter);
                        profileEngine.saveProfile();
                    }
                }
            }
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener, so the view id decides which value to update. For
        // example, start progress 5 with minStart 0 gives 5, and count progress 7 with minCount 1
        // gives 8.
        if (seekBar.getId() == ViewResourceIds.startBitSeekBar) {
            tempStart = progress + minStart;
            startText.setText("Start bit: " + Integer.toString(tempStart));
            return;
        }
        if (seekBar.getId() == ViewResourceIds.bitCountSeekBar) {
            tempCount = progress + minCount;
            countText.setText("Bit count: " + Integer.toString(tempCount));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
