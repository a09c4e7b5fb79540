package app.bluetoothutil;

import android.content.Intent;

import e.c_2;

/**
 * Registers the result contract when constructed. A result that arrives while no callback is set
 * is dropped.
 */
public class ActivityLauncher<Input, Result> {
    private final e.d_2<Input> launcher;
    private ResultCallback<Result> callback;

    private ActivityLauncher(c_2 caller, f.a_2<Input, Result> contract,
                             ResultCallback<Result> callback) {
        this.callback = callback;
        this.launcher = caller.D(contract, result -> {
            deliverResult(result);
        });
    }

    private void deliverResult(Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static ActivityLauncher<Intent, e.a_2> createForIntent(c_2 caller) {
        return create(caller, new f.d_2());
    }

    public static <Input, Result> ActivityLauncher<Input, Result> create(c_2 caller,
                                                                         f.a_2<Input, Result> contract) {
        return createWithCallback(caller, contract, null);
    }

    public static <Input, Result> ActivityLauncher<Input, Result> createWithCallback(c_2 caller,
                                                                                     f.a_2<Input, Result> contract, ResultCallback<Result> callback) {
        return new ActivityLauncher<>(caller, contract, callback);
    }

    /**
     * A null callback keeps the previous one, so a callback given at creation or at an earlier
     * launch stays active.
     */
    public void launch(Input input, ResultCallback<Result> callback) {
        if (callback != null) {
            this.callback = callback;
        }
        launcher.a(input);
    }

    public interface ResultCallback<O> {
        void onResult(O result);
    }
}
