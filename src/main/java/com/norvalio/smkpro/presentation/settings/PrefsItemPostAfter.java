/*
 * Compose lambda singleton with three arguments that renders the edit-text row for the key
 * "key_post_after". invoke unboxes the flags, and renderContent checks the receiver and skips when
 * allowed. Otherwise it looks up three strings with stringResource and passes them to
 * forwarders.PrefsFwd.editTextPref along with true. PrefsItemPostBefore follows the same steps
 * with its own key and string ids.
 */
package com.norvalio.smkpro.presentation.settings;


import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScope;

final class PrefsItemPostAfter extends Lambda implements Function3 {
    public static final PrefsItemPostAfter INSTANCE = new PrefsItemPostAfter();

    PrefsItemPostAfter() {
        super(3);
    }

    public final void renderContent(PrefsScope prefsScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(prefsScope, "$this$prefsItem");
        // Skipped only when (changed & 81) == 16 and composer.getSkipping() is true.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Tracing is opt-in: when isTraceInProgress is false, neither trace call runs and the row
        // renders the same way.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-849307551, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsNewKt.lambda-23.<anonymous> (SettingsNew.kt:561)");
        }
        // The id 2131952849 is looked up twice, for the second and fifth arguments, so both always
        // carry the same text; the third argument comes from 2131952848.
        forwarders.PrefsFwd.editTextPref("key_post_after", androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952849, composer, 6), androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952848, composer, 6), true, androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952849, composer, 6), composer, 0);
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
