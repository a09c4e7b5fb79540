/*
 * Short-lived activity that asks for RECORD_AUDIO on creation, showing a toast first when the
 * system says a rationale should be shown. When the result for request code 100 arrives, it
 * broadcasts whether the first result was a grant, and then finishes.
 */
package com.norvalio.smkpro.services;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public final class PermissionRequestActivity extends androidx.appcompat.app.AppCompatActivity {
  public static final Companion COMPANION = new Companion(null);

  private final void requestAudioPermission() {
    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
      Toast.makeText(this, "Audio recording permission is required for voice input.", Toast.LENGTH_SHORT).show();
    }
    // The request is made even after the rationale toast; 100 is the code matched in
    // onRequestPermissionsResult.
    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestAudioPermission();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults)
  {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 100) {
      // An empty result array counts as denied; 0 is PackageManager.PERMISSION_GRANTED.
      boolean granted = !(grantResults.length == 0) && grantResults[0] == 0;
      // Listeners must register for this exact action string and read the boolean extra
      // permission_granted.
      Intent intent = new Intent("com.yourapp.PERMISSION_RESULT");
      intent.putExtra("permission_granted", granted);
      this.sendBroadcast(intent);
    }

    // Finishing happens for every request code, not only 100.
    this.finish();
  }

  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {

    }
  }
}
