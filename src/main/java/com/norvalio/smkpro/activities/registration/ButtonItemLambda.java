/*
 * Shows one string resource as text in a button's row scope, styled with the current theme's
 * bodyLarge typography. invoke casts its three arguments to the row scope, the composer and the
 * unboxed change bits, then calls Content. Content checks the receiver and decides whether to
 * skip; otherwise it emits the text between optional trace markers.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import forwarders.TextKtFwd;
import androidx.compose.material3.MaterialTheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ButtonItemLambda extends Lambda implements Function3 {
    public static final ButtonItemLambda INSTANCE = new ButtonItemLambda();

    ButtonItemLambda() {
        super(3);
    }

    public final void Content(RowScope Button, Composer composer, int changed) {
        // A null receiver makes checkNotNullParameter throw before the skip check, so no composer
        // call is made for it.
        Intrinsics.checkNotNullParameter(Button, "$this$Button");
        // Worked example: changed 48 gives 48 & 0x51 = 16, so the text may be skipped. Changed 17
        // gives 17, so the text is emitted.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1958391763, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-9.<anonymous> (RegistrationActivity.kt:169)");
        }
        // 65534 sets bits 1 to 15 and clears bit 16, the position of the MaterialTheme value, which is the
        // only argument besides the text that is supplied.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952762, composer, 6), androidx.compose.ui.Modifier.Companion, MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodyLarge(), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Content((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
