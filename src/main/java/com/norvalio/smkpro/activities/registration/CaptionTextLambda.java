/*
 * Shows a single string resource as plain text through TextKtFwd.Text, as a two-argument
 * composable lambda. invoke unboxes the change bits and hands them, with the composer, to Content,
 * which either skips or emits the text.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class CaptionTextLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final CaptionTextLambda INSTANCE = new CaptionTextLambda();

    CaptionTextLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // Worked example: changed 10 gives 10 & 0xb = 10, not 2, so the text is emitted even when
        // the composer could skip.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1080235757, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-14.<anonymous> (RegistrationActivity.kt:253)");
        }
        // The string is looked up through the composer each time this body runs, not once when the
        // lambda singleton is created.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952677, composer, 6), composer, 0);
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
