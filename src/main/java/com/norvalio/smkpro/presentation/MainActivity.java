package com.norvalio.smkpro.presentation;

import R6.w_2;

import V.k_2;
import V.n_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Q_2;

import com.norvalio.smkpro.presentation.appstart.AppStartViewModel;
import com.norvalio.smkpro.presentation.iap.IapRemoteActivity;

import f7.E_2;
import f7.o_2;
import f7.p_2;

import o7.g_2;

import q7.J_2;
import q7.K_2;
import q7.u0_2;

import theme.ThemeKt;

import util.InputMethodUtils;

/**
 * Hosts the app-start screen. While the activity lives, it also listens for input-method changes
 * and for the app's purchase broadcast.
 */
public final class MainActivity extends InjectableActivity {
    private final J_2 coroutineScope;
    private final e.d_2<String> activityResultLauncher;
    private final InputMethodReceiver inputMethodReceiver;
    private final PurchasedReceiver purchaseReceiver;

    private final R6.f_2 viewModel;

    private boolean splashVisible;


    public MainActivity() {
        e7.a_2 factoryProducer = new MainActivity$d(this);
        // The view model is read through viewModel.getValue() in getViewModel(). The three lambdas
        // read their values from this activity when they are invoked.
        viewModel = new Q_2(E_2.b(AppStartViewModel.class), new MainActivity$e(this), factoryProducer, new MainActivity$f(null, this));
        // Starts true. The only writer shown is setSplashVisible, which is called with false from
        // the callback given to AppStartScreen.
        splashVisible = true;

        coroutineScope = K_2.a(u0_2.b(null, 1, null));

        inputMethodReceiver = new InputMethodReceiver();
        purchaseReceiver = new PurchasedReceiver();

        activityResultLauncher = this.D(new f.c_2(), MainActivity::onLauncherResult);
    }

    private final AppStartViewModel getViewModel() {
        return (AppStartViewModel) viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        o1.c_2.b.a(this);

        super.onCreate(savedInstanceState);


        // Seeds the dialog state once at start. After that, InputMethodReceiver refreshes it on
        // every input-method change.
        getViewModel().setDialogState(InputMethodUtils.getDialogState(this));

        // From API 33 (Tiramisu), a receiver registered at runtime must pass an export flag.
        // Input-method changes come from the system, so this receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(inputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(inputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
        }

        // The purchase action belongs to this app, so the receiver is not exported. Before API 33
        // no flag is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(purchaseReceiver, new IntentFilter("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(purchaseReceiver, new IntentFilter("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED"));
        }


        // The key here must match the one AppContent passes to its trace call.
        c.e_2.b(this, null, d0.c_2.c(-1277048195, true, new AppContent(this)), 1, null);
    }


    /**
     * Keeps the view model's dialog state in step with the current system input method.
     */
    public final class InputMethodReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            o_2.g(context, "context");
            o_2.g(intent, "intent");

            // Only ACTION_INPUT_METHOD_CHANGED intents update state. Any other action is ignored.
            if (g_2.s(intent.getAction(), Intent.ACTION_INPUT_METHOD_CHANGED, false, 2, null)) {
                getViewModel().setDialogState(InputMethodUtils.getDialogState(MainActivity.this));
            }
        }
    }

    /**
     * Opens IapRemoteActivity when the purchase broadcast arrives. The event extra is forwarded as
     * is, and is null when the sender did not set it.
     */
    public final class PurchasedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            o_2.g(context, "context");
            o_2.g(intent, "intent");

            String action = intent.getAction();
            String extraStr = intent.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA");
            if (g_2.s(action, "com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED", false, 2, null)) {
                Intent launchIntent = new Intent(context, IapRemoteActivity.class);
                // The receiver's context need not be an activity. Starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                launchIntent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", extraStr);

                context.startActivity(launchIntent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both receivers from onCreate are removed here. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so register each one exactly once.
        unregisterReceiver(inputMethodReceiver);
        unregisterReceiver(purchaseReceiver);
    }

    private static final void onLauncherResult(boolean granted) {
    }


    /**
     * Root composable. Applies AppTheme and places the app-start screen inside it.
     */
    public static final class AppContent extends p_2 implements e7.p_2 {
        final MainActivity activity;

        AppContent(MainActivity activity) {
            super(2);
            this.activity = activity;
        }


        public final void a(k_2 composer, int changed) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed & 11) == 2 && composer.v()) {
                composer.C();
            } else {
                if (n_2.I()) {
                    n_2.U(-1277048195, changed, -1, "com.norvalio.smkpro.presentation.MainActivity.onCreate.<anonymous> (MainActivity.kt:68)");
                }

                ThemeKt.AppTheme(false, false, (e7.p_2) d0.c_2.b(composer, 379775947, true, new MainActivity$c$a(activity)), composer, 384, 3);

                if (n_2.I()) {
                    n_2.T();
                }
            }
        }

        @Override
        public Object p(Object composer, Object changed) {
            a((k_2) composer, ((Number) changed).intValue());
            return w_2.a;
        }

    }

    /**
     * Lets the generated content classes reach the private view model.
     */
    public static final AppStartViewModel viewModelOf(MainActivity activity) {
        return activity.getViewModel();
    }

    /**
     * Only caller shown passes false, from the callback invoked by AppStartScreen.
     */
    public static final void setSplashVisible(MainActivity activity, boolean changed) {
        activity.splashVisible = changed;
    }

}
