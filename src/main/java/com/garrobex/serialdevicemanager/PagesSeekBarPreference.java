/*
 * Lets the user pick a page count with a seek bar in a dialog and stores it as an int preference
 * when the dialog is confirmed. onCreateDialogView reads the persisted value, or 2 unless XML sets
 * another default, and keeps a copy in savedPages. onProgressChanged tracks the bar.
 * onDialogClosed either restores that copy or persists the new value and refreshes the row.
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

public class PagesSeekBarPreference extends DialogPreference
		implements SeekBar.OnSeekBarChangeListener {
	
	private final int defaultValue;
    private int minValue, maxValue;
	private SeekBar pagesSeekBar;
	private TextView pagesText;
	private int pages, savedPages;

	public PagesSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "minValue", 1);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex", "maxValue", 17);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 2);
    }

    public int getPages() {
    	return this.pages;
    }

    /**
     * The field set here is replaced by the persisted value when the dialog opens.
     */
    public void setPages(int pages) {
    	this.pages = pages;
    }

    @Override
    public CharSequence getSummary() {
        // The summary from XML is used as a format string with the stored int as its one argument,
        // so "%d pages" with 3 stored shows "3 pages". It reads storage, not the value in the open
        // dialog.
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }

	@Override
	protected View onCreateDialogView() {
        // Both fields start at the stored value so that a cancel can put pages back.
        savedPages = pages = getPersistedInt(defaultValue);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.seekBarPreference, null);

		pagesSeekBar = view.findViewById(ViewResourceIds.seekBar);
		// With the defaults 1 and 17, the bar runs from 0 to 16, and 2 pages sit at progress 1.
		pagesSeekBar.setMax(maxValue - minValue);
		pagesSeekBar.setProgress(pages - minValue);
		pagesSeekBar.setOnSeekBarChangeListener(this);

		pagesText = view.findViewById(ViewResourceIds.textValue);
		pagesText.setText(Integer.toString(pages));

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			pages = savedPages;
		} else if (positiveResult) {
            // notifyChanged makes getSummary run again, and getSummary re-reads the value just
            // persisted.
            if (shouldPersist()) persistInt(pages);
            notifyChanged();
        }
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pages = progress + minValue;
        pagesText.setText(Integer.toString(pages));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	    // not used
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	    // not used
	}
}
