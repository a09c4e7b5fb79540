package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;


/**
 * Runs all tasks on the thread of the given looper
 */
public class MainThreadExecutor implements Executor {
    /**
     * Handler that queues every task on the looper passed to the constructor.
     */
    private final Handler handler;

    public MainThreadExecutor(Looper mainLooper) {
        handler = new Handler(mainLooper);
    }

    @Override
    public final void execute(Runnable r) {
        // The task is always queued, never run inline, even when execute is called from the
        // looper's own thread.
        handler.post(r);
    }
}
