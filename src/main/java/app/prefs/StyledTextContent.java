/*
 * Composable that applyTextStyle hands to CompositionLocalProvider, so the wrapped content runs
 * while LocalTextStyle holds the styled value. It skips when the composer allows and otherwise
 * calls content with changed flags of 0.
 */
package app.prefs;

final class StyledTextContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> content;

    StyledTextContent(kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        super(2);
        this.content = (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) content;
    }

    public final void a(androidx.compose.runtime.Composer composer, int i) {
        // This is the same test as in PrefsEntryBody: bits 0, 1 and 3 must equal 2, and
        // getSkipping() must be true.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventStart(82959798, i, -1, "com.example.smkpro.presentation.settings.common.applyTextStyle.<anonymous>.<anonymous> (PrefsListItem.kt:136)");
        }

        // Flags of 0 make content compare its own inputs.
        this.content.invoke(composer, 0);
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
