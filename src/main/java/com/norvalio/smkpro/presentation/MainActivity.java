/*
 * Holds a splash screen until AppStartScreen calls its hide callback, then hosts the Compose start
 * screen. The constructor sets up a lazily created AppStartViewModel and two broadcast receivers.
 * onCreate installs the splash, seeds the view model's dialog state from the input method
 * utilities, registers the receivers and sets the themed AppStartScreen content. The input method
 * receiver refreshes that dialog state on each input method change broadcast, the purchase
 * receiver forwards its event extra to IapRemoteActivity, and onDestroy unregisters both.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ViewModelLazy;

import com.norvalio.smkpro.presentation.appstart.AppStartViewModel;
import com.norvalio.smkpro.presentation.iap.IapRemoteActivity;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import theme.ThemeKt;

import util.InputMethodUtils;

public final class MainActivity extends InjectableActivity {
    private final CoroutineScope coroutineScope;
    private final androidx.activity.result.ActivityResultLauncher<String> activityResultLauncher;
    private final InputMethodReceiver inputMethodReceiver;
    private final PurchasedReceiver purchaseReceiver;

    /**
     * Resolved on first getValue, which reads the activity's view model store, so it must not be
     * read before the activity is attached to its application; onCreate is the first reader.
     */
    private final kotlin.Lazy viewModel;

    /**
     * Read by the splash keep-on-screen condition; it starts true and is cleared only through
     * setSplashVisible.
     */
    private boolean splashVisible;


    public MainActivity() {
        kotlin.jvm.functions.Function0 factoryProducer = new MainActivity$d(this);
        viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AppStartViewModel.class), new MainActivity$e(this), factoryProducer, new MainActivity$f(null, this));
        splashVisible = true;

        coroutineScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));

        inputMethodReceiver = new InputMethodReceiver();
        purchaseReceiver = new PurchasedReceiver();

        activityResultLauncher = this.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), MainActivity::onLauncherResult);
    }

    private final AppStartViewModel getViewModel() {
        return (AppStartViewModel) viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash is installed before super.onCreate and setContent. Its condition is checked
        // while drawing, so the splash stays until splashVisible turns false.
        androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen(this).setKeepOnScreenCondition(() -> splashVisible);

        super.onCreate(savedInstanceState);


        // The first view model read happens here and creates the model. After this the dialog
        // state changes only when an input method change broadcast arrives.
        getViewModel().setDialogState(InputMethodUtils.getDialogState(this));

        // RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED exist only from API 33, so older versions
        // use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(inputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(inputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
        }

        // Not exported from API 33 on, so broadcasts sent by other apps are not delivered to this
        // receiver there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(purchaseReceiver, new IntentFilter("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(purchaseReceiver, new IntentFilter("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED"));
        }


        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1277048195, true, new AppContent(this)));
    }


    public final class InputMethodReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");

            // The comparison is case-sensitive and null-safe, so an intent without an action is
            // ignored.
            if (StringsKt.equals(intent.getAction(), Intent.ACTION_INPUT_METHOD_CHANGED, false)) {
                getViewModel().setDialogState(InputMethodUtils.getDialogState(MainActivity.this));
            }
        }
    }

    public final class PurchasedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");

            String action = intent.getAction();
            // A missing extra is read as null and forwarded as null.
            String extraStr = intent.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA");
            if (StringsKt.equals(action, "com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED", false)) {
                Intent launchIntent = new Intent(context, IapRemoteActivity.class);
                // NEW_TASK lets the start succeed from a context that is not an Activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                launchIntent.putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", extraStr);

                context.startActivity(launchIntent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is registered once in onCreate and unregistered once here; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(inputMethodReceiver);
        unregisterReceiver(purchaseReceiver);
    }

    private static final void onLauncherResult(boolean granted) {
    }


    public static final class AppContent extends Lambda implements kotlin.jvm.functions.Function2 {
        final MainActivity activity;

        AppContent(MainActivity activity) {
            super(2);
            this.activity = activity;
        }


        public final void a(Composer composer, int changed) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed & 11) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1277048195, changed, -1, "com.norvalio.smkpro.presentation.MainActivity.onCreate.<anonymous> (MainActivity.kt:68)");
                }

                // AppTheme gets two false flags and the AppStartScreen content lambda, which is
                // remembered in the composer under a fixed key so recomposition reuses it.
                ThemeKt.AppTheme(false, false, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 379775947, true, new MainActivity$c$a(activity)), composer, 384, 3);

                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            a((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }

    }

    /**
     * Static accessors let the separate lambda classes reach the private view model getter and the
     * private splash flag.
     */
    public static final AppStartViewModel viewModelOf(MainActivity activity) {
        return activity.getViewModel();
    }

    public static final void setSplashVisible(MainActivity activity, boolean changed) {
        activity.splashVisible = changed;
    }

}
