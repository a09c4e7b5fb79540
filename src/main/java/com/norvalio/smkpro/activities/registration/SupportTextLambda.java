/*
 * Shows a single string resource as plain text through TextKtFwd.Text, as a two-argument
 * composable lambda. invoke casts the composer, unboxes the change bits and calls Content, which
 * either skips its group or emits the text.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class SupportTextLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final SupportTextLambda INSTANCE = new SupportTextLambda();

    SupportTextLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // Worked example: changed 2 gives 2 & 0xb = 2, so the text is skipped when the composer
        // allows it. Changed 1 gives 1, so the text is emitted.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // This traceEventStart is always matched by traceEventEnd below under the same ComposerKt.isTraceInProgress() check. Keep the pair
        // balanced if the body gains an early return.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1365371660, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-13.<anonymous> (RegistrationActivity.kt:251)");
        }
        // The string is resolved through the composer on each run of this body, so it is looked up
        // again whenever the body recomposes.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131951995, composer, 6), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
