package app.prefs;

import R6.w_2;

/**
 * PrefsScopeImpl appends entries in call order, and nested groups reuse the same scope.
 */
public interface PrefsScope {
    void prefsGroup(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> header, e7.l_2<? super PrefsScope, w_2> items);

    void prefsItem(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> content);
}
