/*
 * Activity whose only job is to show an AlertDialog asking whether to open settings. "Yes" starts
 * SettingsActivity for a result, and this activity finishes when any result arrives. "No" or a
 * cancel finishes it at once.
 */
package com.norvalio.smkpro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norvalio.smkpro.presentation.settings.SettingsActivity;

public class TransparentActivity extends androidx.appcompat.app.AppCompatActivity {
    private void onNegativeClicked(DialogInterface dialog, int id) {
        finish();
    }

    private void onSettingsClicked(DialogInterface dialog, int id) {
        Intent i = new Intent(this, SettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 0);
    }

    /**
     * setCancelable(false) stops the back key and outside touches from cancelling, so this
     * listener runs only if the dialog is cancelled some other way.
     */
    private void onCancelled(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the requestCode and resultCode are.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alias captured by the button and cancel lambdas.
        TransparentActivity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(2131951696)).setMessage(2131951843).setCancelable(false).setIcon(2131231135).setPositiveButton("Yes", (dialog, id) -> {
            activity.onSettingsClicked(dialog, id);
        }).setNegativeButton("No", (dialog, id) -> {
            activity.onNegativeClicked(dialog, id);
        }).setOnCancelListener((dialog) -> {
            activity.onCancelled(dialog);
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
