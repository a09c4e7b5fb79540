package app.prefs;

public final class ContentSlot {
    // Returns the slot content only when there is a value to show in it
    public static final kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> contentIfPresent(Object value, final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        // Only null drops the slot; the value itself is never passed to content.
        if (value != null) {
            return (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) content;
        }
        return null;
    }
}
