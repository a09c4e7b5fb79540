/*
 * Holds one entry's factory, a function from a PrefsScope and an entry index to a composable.
 * PrefsScopeImpl stores one per entry, and itemContent invokes it.
 */
package app.prefs;

public final class PrefsItemContent {
    private final kotlin.jvm.functions.Function2<PrefsScope, Integer, kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>> content;

    public PrefsItemContent(kotlin.jvm.functions.Function2<? super PrefsScope, ? super Integer, ? extends kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit>> content) {
        // A null factory is rejected here with an exception, and the field is final, so getContent
        // never returns null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        this.content = (kotlin.jvm.functions.Function2<PrefsScope, Integer, kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>>) (kotlin.jvm.functions.Function2) content;
    }

    public final kotlin.jvm.functions.Function2<PrefsScope, Integer, kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>> getContent() {
        return content;
    }
}
