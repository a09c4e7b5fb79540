package com.norvalio.smkpro.activities;

import R6.w_2;

import f7.p_2;

/**
 * Zero-argument callback. Each invocation finishes the captured activity and returns w_2.a.
 */
final class CloseAction extends p_2 implements e7.a_2 {
    final SelectLanguageActivity activity;

    CloseAction(SelectLanguageActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void close() {
        this.activity.finish();
    }

    @Override
    public Object d() {
        close();
        return w_2.a;
    }
}
