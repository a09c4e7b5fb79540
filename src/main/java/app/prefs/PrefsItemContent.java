package app.prefs;

import R6.w_2;

public final class PrefsItemContent {
    private final e7.p_2<PrefsScope, Integer, e7.p_2<V.k_2, Integer, w_2>> content;

    public PrefsItemContent(e7.p_2<? super PrefsScope, ? super Integer, ? extends e7.p_2<? super V.k_2, ? super Integer, w_2>> content) {
        f7.o_2.g(content, "content");
        // An unchecked cast narrows the wildcard type; the stored function is the same object.
        this.content = (e7.p_2<PrefsScope, Integer, e7.p_2<V.k_2, Integer, w_2>>) (e7.p_2) content;
    }

    public final e7.p_2<PrefsScope, Integer, e7.p_2<V.k_2, Integer, w_2>> getContent() {
        return content;
    }
}
