package extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    /** Shows a short toast, posted to the main thread (callers may be on a background thread). */
    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
    }
}
