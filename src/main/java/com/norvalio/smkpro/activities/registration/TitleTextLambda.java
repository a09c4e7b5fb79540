/*
 * Shows the title as a single string resource through TextKtFwd.Text, as a two-argument composable
 * lambda. invoke unboxes the change bits and passes them, with the composer, to Content. Content
 * skips or emits the text, with trace markers only while a trace is in progress.
 */
package com.norvalio.smkpro.activities.registration;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class TitleTextLambda extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final TitleTextLambda INSTANCE = new TitleTextLambda();

    TitleTextLambda() {
        super(2);
    }

    public final void Content(Composer composer, int changed) {
        // 0xb keeps bits 0, 1 and 3. The body is skipped through composer.skipToGroupEnd() only when exactly
        // bit 1 (value 2) remains and composer.getSkipping() is true.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(9986011, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-1.<anonymous> (RegistrationActivity.kt:51)");
        }
        // The title string is looked up from its resource id through the composer on each run of
        // this body, not once when the lambda singleton is created.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952768, composer, 6), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Number; otherwise unboxing fails before Content
        // is reached.
        Content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
