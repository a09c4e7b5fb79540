/*
 * Renders one string resource as text inside a text button's row scope. invoke casts the row scope
 * and composer and unboxes the change bits. Content checks the receiver, may skip its group, and
 * otherwise emits the text through TextKtFwd.Text between optional trace markers.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TextButtonLambda extends Lambda implements Function3 {
    public static final TextButtonLambda INSTANCE = new TextButtonLambda();

    TextButtonLambda() {
        super(3);
    }

    public final void Content(RowScope TextButton, Composer composer, int changed) {
        // A null row scope throws here, before the skip test, so nothing is skipped or traced for
        // it.
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // 0x51 keeps bits 0, 4 and 6. The body is skipped only when exactly bit 4 (value 16)
        // remains and composer.getSkipping() is true.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(758523035, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-12.<anonymous> (RegistrationActivity.kt:258)");
        }
        // No modifier or style is passed, so the look of this text depends on what TextKtFwd.Text
        // and the enclosing button supply.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952617, composer, 6), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The receiver is cast to RowScope, so invoking this lambda with another receiver type
        // fails here with a ClassCastException.
        Content((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
