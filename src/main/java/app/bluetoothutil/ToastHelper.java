package app.bluetoothutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ui.LayoutIds;
import ui.ViewResourceIds;

/**
 * The static toast field always points at the most recently shown toast. Each call replaces it.
 */
public class ToastHelper extends Toast {
    static Toast toast;

    protected ToastHelper() {
        // Callers use the static helpers; this constructor passes no context.
        super(null);
    }

    public static void showResMessage(Context ctx, int resId, int duration)
    {
        showMessage(ctx, ctx.getResources().getString(resId), duration);
    }

    public static void showMessage(Context ctx, String message, int duration)
    {
        showTitledMessage(ctx, "", message, duration);
    }

    public static void showTitledMessage(Context ctx, String title, String message, int duration)
    {
        showIconMessage(ctx, title, message, duration, null);
    }

    public static void showIconMessage(Context ctx, String title, String message, int duration, Drawable icon)
    {
        // Work is posted to the main looper, so callers may be on any thread. The toast is built
        // and shown later, after this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(LayoutIds.customToast, null);
            // Without an icon, the layout's own image stays as it is.
            if (icon != null)
            {
                ImageView iv = layout.findViewById(ViewResourceIds.toastIcon);
                iv.setImageDrawable(icon);
            }
            TextView titleText = layout.findViewById(ViewResourceIds.toastTitle);
            // The title must not be null. An empty title hides the title view, which is what
            // showMessage passes.
            if (title.length() == 0)
                titleText.setVisibility(View.GONE);
            else
                titleText.setText(title);
            TextView messageText = layout.findViewById(ViewResourceIds.toastMessage);
            messageText.setText(message);

            // A new Toast is created on every call.
            toast = new Toast(ctx);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        });
    }
}
