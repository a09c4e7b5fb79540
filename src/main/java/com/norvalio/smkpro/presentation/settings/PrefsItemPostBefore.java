/*
 * Compose lambda singleton with three arguments that renders the edit-text row for the key
 * "key_post_before". After the receiver check and the skip rule, it resolves three strings with
 * stringResource and passes them with true to forwarders.PrefsFwd.editTextPref. The shape matches
 * PrefsItemPostAfter.
 */
package com.norvalio.smkpro.presentation.settings;


import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScope;

final class PrefsItemPostBefore extends Lambda implements Function3 {
    public static final PrefsItemPostBefore INSTANCE = new PrefsItemPostBefore();

    PrefsItemPostBefore() {
        super(3);
    }

    public final void renderContent(PrefsScope prefsScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(prefsScope, "$this$prefsItem");
        // Skipped only when (changed & 81) == 16 and composer.getSkipping() is true.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // traceEventStart and traceEventEnd sit behind separate isTraceInProgress checks; the skip
        // return comes before both, so a skipped call starts no trace.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-834546909, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-22.<anonymous> (SettingsNew.kt:530)");
        }
        // 2131952846 is resolved twice, for the second and fifth arguments, and 2131952845 for the
        // third; this mirrors PrefsItemPostAfter's pattern with different ids.
        forwarders.PrefsFwd.editTextPref("key_post_before", androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952846, composer, 6), androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952845, composer, 6), true, androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952846, composer, 6), composer, 0);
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
