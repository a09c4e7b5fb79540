package com.norvalio.smkpro.activities.scan;

import R6.Unit;

import e7.Function0;

import f7.Lambda;

/**
 * A callback that does nothing, used as the delete dialog's handler for outside requests to
 * dismiss.
 */
final class EmptyAction extends Lambda implements Function0 {
    public static final EmptyAction instance = new EmptyAction();

    EmptyAction() {
        super(0);
    }

    public final void run() {
    }

    @Override
    public Object invoke() {
        run();
        return Unit.a;
    }
}
