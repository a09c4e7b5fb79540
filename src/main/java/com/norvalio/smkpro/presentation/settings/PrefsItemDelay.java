/*
 * Compose lambda singleton with three arguments that renders the long-press delay row. After the
 * receiver null check and the skip rule, it resolves the title with stringResource. It then calls
 * forwarders.PrefsFwd.longPressDelayPref with the key "key_long_press_delay", the int 400 and
 * DelayChangeLogger.INSTANCE as the callback.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScope;

final class PrefsItemDelay extends Lambda implements Function3 {
    public static final PrefsItemDelay INSTANCE = new PrefsItemDelay();

    PrefsItemDelay() {
        super(3);
    }

    public final void renderContent(PrefsScope prefsScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(prefsScope, "$this$prefsItem");
        // The same skip rule as the other prefs rows: (changed & 81) == 16 and composer.getSkipping() true.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // traceEventStart runs only while isTraceInProgress is true, and traceEventEnd is
            // guarded by the same check, so each start has one matching end.
            ComposerKt.traceEventStart(1100181825, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-17.<anonymous> (SettingsNew.kt:423)");
        }
        // The shared DelayChangeLogger.INSTANCE is passed on every call rather than a new
        // callback, and it logs each int it is invoked with.
        forwarders.PrefsFwd.longPressDelayPref("key_long_press_delay", androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952310, composer, 6), 400, DelayChangeLogger.INSTANCE, composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override // e7.q_2
    public Object invoke(Object obj, Object obj2, Object obj3) {
        renderContent((PrefsScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
