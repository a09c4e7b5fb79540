/*
 * Adds two behaviours to a list preference: the summary shows the label of the entry just chosen,
 * and the title can wrap across several lines.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ListPreferenceShowValueInSummary extends ListPreference {

    public ListPreferenceShowValueInSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachSummaryListener();
    }

    public ListPreferenceShowValueInSummary(Context context) {
        super(context);
        attachSummaryListener();
    }

    private void attachSummaryListener() {
        // The summary is updated only on a change, so it is not set here for the value already
        // stored.
        Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is stored, so the entry is looked up for newValue.
                preference.setSummary(getEntries()[findIndexOfValue((String) newValue)]);
                // Returning true lets the framework store the new value.
                return true;
            }
        };
        setOnPreferenceChangeListener(preferenceChangeListener);
    }

    public CharSequence getTitle() {
        return super.getTitle();
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleTextView = (TextView)view.findViewById(android.R.id.title);
        if (titleTextView != null) {
            // The framework title view is single-line by default; turning that off lets a long
            // title wrap.
            titleTextView.setSingleLine(false);
        }
    }
}
