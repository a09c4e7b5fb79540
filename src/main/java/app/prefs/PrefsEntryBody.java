/*
 * Composable body that PrefsEntryFactory builds for one entry. It runs the stored content with the
 * captured PrefsScope as receiver, unless the composer reports it can skip.
 */
package app.prefs;

final class PrefsEntryBody extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit> content;
    /**
     * The scope that itemContent passed in, used as the content's receiver on every run.
     */
    final PrefsScope scope;

    PrefsEntryBody(kotlin.jvm.functions.Function3<? super PrefsScope, ? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content, PrefsScope scope) {
        super(2);
        this.content = (kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit>) content;
        this.scope = scope;
    }

    public final void a(androidx.compose.runtime.Composer composer, int i) {
        // 11 keeps bits 0, 1 and 3; a masked value of 2 together with getSkipping() lets the whole
        // body be skipped.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventStart(752001864, i, -1, "com.example.smkpro.presentation.settings.common.PrefsScopeImpl.prefsItem.<anonymous>.<anonymous> (PrefsDsl.kt:50)");
        }

        // Changed flags of 0 leave content to compare its own inputs.
        content.invoke(scope, composer, 0);
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        a((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
