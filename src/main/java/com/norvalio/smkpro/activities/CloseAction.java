/*
 * Zero-argument Kotlin function that finishes the held SelectLanguageActivity and returns Unit, so
 * it can be passed wherever a Function0 callback is expected.
 */
package com.norvalio.smkpro.activities;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class CloseAction extends Lambda implements kotlin.jvm.functions.Function0 {
    final SelectLanguageActivity activity;

    CloseAction(SelectLanguageActivity activity) {
        // Arity 0 matches Function0.
        super(0);
        this.activity = activity;
    }

    public final void close() {
        this.activity.finish();
    }

    @Override
    public Object invoke() {
        close();
        return Unit.INSTANCE;
    }
}
