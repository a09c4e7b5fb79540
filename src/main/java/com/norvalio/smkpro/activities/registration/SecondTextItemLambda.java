/*
 * Shows a second string resource as centred, full-width text in a lazy-list item. invoke casts the
 * item scope and composer and unboxes the change bits. Content checks the scope and may skip the
 * group; otherwise it passes a fillMaxWidth modifier and TextAlignFwd.center() to TextKtFwd.Text,
 * with trace markers only while a trace runs.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.TextKtFwd;

import forwarders.TextAlignFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SecondTextItemLambda extends Lambda implements Function3 {
    public static final SecondTextItemLambda INSTANCE = new SecondTextItemLambda();

    SecondTextItemLambda() {
        super(3);
    }

    public final void Content(androidx.compose.foundation.lazy.LazyItemScope item, Composer composer, int changed) {
        // A null item scope throws before any composer call.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // Worked example: changed 64 gives 64 & 0x51 = 64, not 16, so the text is emitted even if
        // the composer could skip.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(82160711, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-8.<anonymous> (RegistrationActivity.kt:147)");
        }
        // Full width is needed for centring to show: without it the text would be only as wide as
        // its content, and TextAlignFwd.center() would have no spare space to centre within.
        androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(androidx.compose.ui.Modifier.Companion, 1.0f);
        // This has the same layout as the first text item: 48 goes with the supplied modifier, and
        // 130556 leaves bits 1 and 9 clear for the modifier and the TextAlignFwd.center() value.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952769, composer, 6), modifier, TextAlignFwd.center(), composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Content((androidx.compose.foundation.lazy.LazyItemScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
