/*
 * Compose lambda singleton with three arguments that renders one switch row. invoke unboxes the
 * int flags and calls renderContent, which null-checks the PrefsScope receiver and skips the group
 * when allowed. Otherwise it calls forwarders.PrefsFwd.switchPref with the key
 * "key_show_key_boarder" and a title from stringResource.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScope;

final class PrefsItemBorder extends Lambda implements Function3 {
    public static final PrefsItemBorder INSTANCE = new PrefsItemBorder();

    PrefsItemBorder() {
        super(3);
    }

    public final void renderContent(PrefsScope prefsScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(prefsScope, "$this$prefsItem");
        // Skipped only when (changed & 81) == 16 and composer.getSkipping() is true.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            // skipToGroupEnd must come before any trace or content call so the runtime keeps what
            // the group emitted last time; returning straight after it prevents emitting the row
            // twice.
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1078040862, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-20.<anonymous> (SettingsNew.kt:452)");
        }
        // This row passes null as the third argument and true as the fourth, where PrefsItemSymbol
        // passes a summary string and false.
        forwarders.PrefsFwd.switchPref("key_show_key_boarder", androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952963, composer, 6), null, true, composer, 0);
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
