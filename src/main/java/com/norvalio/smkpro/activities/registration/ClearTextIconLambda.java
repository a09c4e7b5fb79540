/*
 * Draws the filled clear icon, with the accessibility label "Clear text", as a two-argument
 * composable lambda. invoke casts the composer and unboxes the change bits for Content. Content
 * skips the group when allowed and otherwise emits the icon through IconKtFwd.Icon, inside trace
 * markers only while a trace runs.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.IconKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class ClearTextIconLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final ClearTextIconLambda INSTANCE = new ClearTextIconLambda();

    ClearTextIconLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // Worked example: changed 0 gives 0 & 0xb = 0, so the icon is emitted. Only a masked value
        // of exactly 2, with a composer that reports skipping, reaches skipToGroupEnd.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-153701469, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-10.<anonymous> (RegistrationActivity.kt:207)");
        }
        IconKtFwd.Icon(androidx.compose.material.icons.filled.ClearKt.getClear(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Clear text", composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A null or non-Number second argument fails here, with a NullPointerException or
        // ClassCastException, before Content runs.
        Content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
