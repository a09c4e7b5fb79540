/*
 * Base screen that hosts a preference fragment supplied by the subclass under a toolbar with an Up
 * arrow, and hands Up presses to the subclass's onHomeSelected.
 */
package app.filter;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public abstract class PreferenceHostActivity extends MainBroadcastActivity {

	public abstract PreferenceFragment createPreferenceFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.layoutPreferenceHost);

        getFragmentManager()
            .beginTransaction()
            .replace(ViewResourceIds.preferenceContainer, createPreferenceFragment())
            .commit();
		
        // The toolbar must be installed before getSupportActionBar is called below, otherwise that
        // call has no action bar to return.
        setSupportActionBar((Toolbar) findViewById(ViewResourceIds.toolbar));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onHomeSelected();
            // Returning true marks the Up press as handled so the superclass does not also process
            // it.
            return true;
        }
		return super.onOptionsItemSelected(item);
	}
	
	public abstract void onHomeSelected();
}
