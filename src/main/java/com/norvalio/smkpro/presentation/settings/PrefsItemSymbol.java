/*
 * Compose lambda singleton with three arguments that renders the switch row for the key
 * "key_long_press_symbol". It null-checks the PrefsScope receiver, skips when allowed, and
 * otherwise resolves a summary and a title with stringResource. It then calls
 * forwarders.PrefsFwd.switchPref with false as the fourth argument.
 */
package com.norvalio.smkpro.presentation.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScope;

final class PrefsItemSymbol extends Lambda implements Function3 {
    public static final PrefsItemSymbol INSTANCE = new PrefsItemSymbol();

    PrefsItemSymbol() {
        super(3);
    }

    public final void renderContent(PrefsScope prefsScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(prefsScope, "$this$prefsItem");
        // The mask 81 keeps bits 0, 4 and 6: changed = 16 gives 16 and can skip if getSkipping()
        // is true, while changed = 17 gives 17 and always renders.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1107562146, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-16.<anonymous> (SettingsNew.kt:390)");
        }
        // The summary is resolved before the title; both lookups run on every call that is not
        // skipped.
        String summary = androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952312, composer, 6);
        // This call passes false as the fourth argument, where PrefsItemBorder passes true.
        forwarders.PrefsFwd.switchPref("key_long_press_symbol", androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952311, composer, 6), summary, false, composer, 0);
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
