package app.looper

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * 获取主线程的 [HandlerDispatcher]，创建失败时为 null
     */
    @JvmField
    val dispatcher: HandlerDispatcher? = runCatching {
        // Any failure while building the main-thread handler is caught here, so class
        // initialisation does not throw this way and callers must handle a null dispatcher.
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    /**
     * 为 [looper] 创建 [Handler]，[async] 为 true 时尽量创建异步 Handler
     */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)

        // Use the factory API added in API 28 to create an async handler
        if (Build.VERSION.SDK_INT >= 28) {
            val createAsync = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            // createAsync is static, so the receiver passed to invoke is null.
            return createAsync.invoke(null, looper) as Handler
        }
        // Below API 28, use the hidden async constructor via reflection
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType,
            )
            return constructor.newInstance(looper, null, true)
        } catch (_: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
        }
        // Only NoSuchMethodException leads to this fallback; other reflection failures propagate
        // to the caller.
        return Handler(looper)
    }

    /**
     * 创建 [HandlerDispatcher]
     * @param handler [Handler]
     * @param name 调度器名称
     */
    @JvmStatic
    fun createDispatcher(handler: Handler, name: String): HandlerDispatcher {
        return handler.asCoroutineDispatcher(name)
    }
}
