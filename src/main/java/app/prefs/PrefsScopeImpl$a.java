package app.prefs;

import R6.w_2;

/**
 * Wraps a group header so that it runs as an ordinary prefsItem entry.
 */
final class PrefsScopeImpl$a extends f7.p_2 implements e7.q_2 {
    final e7.q_2<PrefsScope, V.k_2, Integer, w_2> header;

    PrefsScopeImpl$a(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> header) {
        super(3);
        this.header = (e7.q_2<PrefsScope, V.k_2, Integer, w_2>) header;
    }

    public final void a(PrefsScope $this$prefsItem, V.k_2 composer, int changed) {
        f7.o_2.g($this$prefsItem, "$this$prefsItem");
        if ((changed & 14) == 0) {
            changed |= composer.R($this$prefsItem) ? 4 : 2;
        }

        // 91 keeps bits 0, 1, 3, 4 and 6; the header is skipped only when the result is 18 (bits 1
        // and 4) and composer.v() holds.
        if ((changed & 91) == 18 && composer.v()) {
            composer.C();
            return;
        }

        if (V.n_2.I()) {
            V.n_2.U(-1053481445, changed, -1, "com.example.smkpro.presentation.settings.common.PrefsScopeImpl.prefsGroup.<anonymous> (PrefsDsl.kt:87)");
        }

        // Only the scope slot (bits 1-3) is forwarded to header.
        header.h($this$prefsItem, composer, changed & 14);
        if (V.n_2.I()) {
            V.n_2.T();
        }
    }

    @Override
    public Object h(Object p1, Object p2, Object p3) {
        a((PrefsScope) p1, (V.k_2) p2, ((Number) p3).intValue());
        return w_2.a;
    }
}
