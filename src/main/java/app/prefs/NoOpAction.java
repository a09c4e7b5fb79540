package app.prefs;

import R6.w_2;

/**
 * Shared do-nothing click action that TextPref uses when no onClick is given.
 */
final class NoOpAction extends f7.p_2 implements e7.a_2 {
    public static final NoOpAction instance = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    @Override
    public Object d() {
        invoke2();
        return w_2.a;
    }

    public final void invoke2() {
    }
}
