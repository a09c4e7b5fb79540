/*
 * Draws the auto-mirrored filled back-arrow icon, labelled "Back" for accessibility, as a
 * two-argument composable lambda. invoke casts the composer, unboxes the change bits and passes
 * both to Content. Content either skips its group or emits the icon through IconKtFwd.Icon, with
 * trace markers around it only while a trace is in progress.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.IconKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class BackIconLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final BackIconLambda INSTANCE = new BackIconLambda();

    BackIconLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // Worked example: changed 6 gives 6 & 0xb = 2, so the icon is skipped if the composer
        // allows it. Changed 3 gives 3, so the icon is emitted.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1526299164, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-2.<anonymous> (RegistrationActivity.kt:57)");
        }
        IconKtFwd.Icon(androidx.compose.material.icons.automirrored.filled.ArrowBackKt.getArrowBack(androidx.compose.material.icons.Icons.AutoMirrored.Filled.INSTANCE), "Back", composer, 48);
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
