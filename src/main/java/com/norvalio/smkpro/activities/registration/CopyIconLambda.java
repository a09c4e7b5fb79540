/*
 * Draws the content-copy icon from the default icon set, labelled "Copy", as a two-argument
 * composable lambda. invoke unboxes the change bits and passes them, with the composer, to
 * Content. Content either skips its group or emits the icon through IconKtFwd.Icon between trace
 * markers.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.IconKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class CopyIconLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final CopyIconLambda INSTANCE = new CopyIconLambda();

    CopyIconLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // Worked example: changed 2 masks to 2, so a composer that reports skipping jumps to the
        // group end and keeps the icon it emitted before.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1098965986, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-11.<anonymous> (RegistrationActivity.kt:240)");
        }
        IconKtFwd.Icon(androidx.compose.material.icons.filled.ContentCopyKt.getContentCopy(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), "Copy", composer, 48);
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
