/*
 * Draws one row of the preference list. Given a row index, it renders that entry's content from
 * the shared PrefsScopeImpl and may then draw a divider below it, using the thickness and indent
 * captured at construction.
 */
package app.prefs;

final class ItemContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function4 {
    final PrefsScopeImpl $prefsScope;
    final float $dividerIndent;
    final float $dividerThickness;

    ItemContent(PrefsScopeImpl prefsScope, float f, float f2) {
        super(4);
        this.$prefsScope = prefsScope;
        this.$dividerThickness = f;
        this.$dividerIndent = f2;
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2, Object o3) {
        invoke((androidx.compose.foundation.lazy.LazyItemScope) o, ((Number) o1).intValue(), (androidx.compose.runtime.Composer) o2, ((Number) o3).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(androidx.compose.foundation.lazy.LazyItemScope items, final int i, androidx.compose.runtime.Composer composer, int i2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "$this$items");
        // The index slot of the flags is bits 16 to 64. If the caller left it empty, 32 is
        // recorded when the composer sees a new index and 16 when the index is the same.
        if ((i2 & 112) == 0) {
            i2 |= composer.changed(i) ? 32 : 16;
        }
        // 721 keeps the bits 1, 16, 64, 128 and 512. The row is skipped only when exactly 16 and
        // 128 remain, so a changed index or a set lowest bit always redraws it.
        if ((i2 & 721) == 144 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventStart(-2094707603, i2, -1, "com.example.app.presentation.settings.common.PrefsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PrefsScreen.kt:41)");
        }
        final PrefsScopeImpl prefsScope = $prefsScope;
        final float f = $dividerThickness;
        final float f2 = $dividerIndent;
        prefsScope.itemContent(i).invoke(composer, 0);
        // Divider after every item except the last one, group starts, items before a group start and sticky items
        if (!(Float.compare(f, 0.0F) == 0) && i != prefsScope.getEntries().size() - 1 && !prefsScope.getGroupStarts().contains(i) && !prefsScope.getGroupStarts().contains(i + 1) && !prefsScope.getStickyIndices().contains(i)) {
            // Example with five entries, group starts {0, 3}, no sticky rows and thickness 1: only
            // row 1 gets a divider. Thickness 0 drops every divider, and the 3 defaults Divider's
            // first two arguments.
            DividerKt.Divider(null, 0L, f, f2, composer, 0, 3);
        }
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventEnd();
        }
    }
}
