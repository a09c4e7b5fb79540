package com.norvalio.smkpro.nfc;

import R6.w_2;

import V.k0_2;

import f7.o_2;
import f7.p_2;

/**
 * Each edit only updates the screen state; nothing reaches preferences until SaveTextAction runs.
 */
final class TextChangeHandler extends p_2 implements e7.l_2 {
    final k0_2<String> textState;

    TextChangeHandler(k0_2<String> textState) {
        super(1);
        this.textState = textState;
    }


    public final void invoke(String it) {
        o_2.g(it, "it");
        ShareNdefScreenKt.setText(this.textState, it);
    }

    @Override
    public Object k(Object object) {
        invoke((String) object);
        return w_2.a;
    }
}
