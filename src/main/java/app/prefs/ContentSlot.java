package app.prefs;

import R6.w_2;

public final class ContentSlot {
    // Returns the slot content only when there is a value to show in it
    public static final e7.p_2<V.k_2, Integer, w_2> contentIfPresent(Object value, final e7.p_2<? super V.k_2, ? super Integer, w_2> content) {
        f7.o_2.g(content, "content");
        // Only null drops the slot; the value itself is never passed to content.
        if (value != null) {
            return (e7.p_2<V.k_2, Integer, w_2>) content;
        }
        return null;
    }
}
