package ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain device-manager tool screens (send command, BlueSnap setup): an AppCompat
 * activity, so they get the app's toolbar theme and dialogs.
 */
public class BaseSettingsActivity extends AppCompatActivity {
}
