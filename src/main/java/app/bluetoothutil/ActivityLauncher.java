package app.bluetoothutil;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Registers the result contract when constructed. A result that arrives while no callback is set
 * is dropped.
 */
public class ActivityLauncher<Input, Result> {
    private final ActivityResultLauncher<Input> launcher;
    private ResultCallback<Result> callback;

    private ActivityLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract,
                             ResultCallback<Result> callback) {
        this.callback = callback;
        this.launcher = caller.registerForActivityResult(contract, result -> {
            deliverResult(result);
        });
    }

    private void deliverResult(Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static ActivityLauncher<Intent, ActivityResult> register(ActivityResultCaller caller) {
        return create(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public static <Input, Result> ActivityLauncher<Input, Result> create(ActivityResultCaller caller,
                                                                         ActivityResultContract<Input, Result> contract) {
        return createWithCallback(caller, contract, null);
    }

    public static <Input, Result> ActivityLauncher<Input, Result> createWithCallback(ActivityResultCaller caller,
                                                                                     ActivityResultContract<Input, Result> contract, ResultCallback<Result> callback) {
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
        launcher.launch(input);
    }

    public interface ResultCallback<O> {
        void onResult(O result);
    }
}
