/*
 * Records an uncaught exception in the app log, starting that log first when needed. It then shows
 * the message in a toast posted to the main thread and hands the exception to the saved default
 * handler.
 */
package ui;

import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.ToastHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.config.DeviceConstants;
import app.config.SdmHandler;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  Context context;

  public CrashHandler(Context ctx) {
    context = ctx;
  }

  private void showCrashToast(final Throwable ex)
  {
    ToastHelper.showMessage(context, "SDM exception:\n" + ex.getMessage(), Toast.LENGTH_LONG);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {

    // start the log if not done already
    if (SdmHandler.logger.isStarted() == false)
    {
      // The header lines are written only when the log actually starts.
      if (SdmHandler.logger.start(DeviceConstants.exportDir, true))
      {
        SdmHandler.logger.log("=== Start log ===\n");
        SdmHandler.logger.logFormat("OS Version: %s\n", System.getProperty("os.version"));
      }
    }

    SdmHandler.logger.logFormat("CustomUncaughtExceptionHandler.uncaughtException: \n\tThread %d \n\tMessage %s\r\n", thread.getId(),  ex.getMessage());
    SdmHandler.logger.logFormat("Stack trace:\r\n%s\n", Log.getStackTraceString(ex));

    // attempt to flag the exception in the UI
    if (this.context != null) {
      // run in UI thread

      Handler handler = new Handler(Looper.getMainLooper());

      // The crash may happen on a background thread, so the toast is posted to the main looper.
      handler.post(() -> CrashHandler.this.showCrashToast(ex));

    }

    // The saved default handler runs after logging, so the stack trace is already written.
    SdmHandler.defaultExceptionHandler.uncaughtException(thread, ex);
    BluetoothUtils.clearUncaughtHandler();
  }

}
