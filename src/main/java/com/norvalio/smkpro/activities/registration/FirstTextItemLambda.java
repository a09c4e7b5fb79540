/*
 * Shows one string resource as centred, full-width text in a lazy-list item. invoke casts the item
 * scope and composer and unboxes the change bits. Content checks the scope and may skip; otherwise
 * it builds a fillMaxWidth modifier and passes it, with TextAlignFwd.center(), to TextKtFwd.Text
 * between optional trace markers.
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

final class FirstTextItemLambda extends Lambda implements Function3 {
    public static final FirstTextItemLambda INSTANCE = new FirstTextItemLambda();

    FirstTextItemLambda() {
        super(3);
    }

    public final void Content(androidx.compose.foundation.lazy.LazyItemScope item, Composer composer, int changed) {
        // A null item scope throws before any composition work begins.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // Worked example: changed 80 gives 80 & 0x51 = 80, not 16, so the text is emitted.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(677678950, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-7.<anonymous> (RegistrationActivity.kt:138)");
        }
        // Filling the full width with fraction 1.0f gives the text the whole row. That is what
        // lets centre alignment place it in the middle of the item rather than within the text's
        // own width.
        androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(androidx.compose.ui.Modifier.Companion, 1.0f);
        // 130556 is 131070 with bits 1 and 9 cleared, matching the two supplied arguments: the
        // modifier at position 1 and TextAlignFwd.center() at position 9. Supplying another argument means
        // clearing its bit as well.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131951947, composer, 6), modifier, TextAlignFwd.center(), composer, 48);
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
