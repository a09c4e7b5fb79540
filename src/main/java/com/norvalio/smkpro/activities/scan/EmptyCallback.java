/*
 * Shared do-nothing callback, used as the export dialog's dismiss request. invoke calls the empty
 * run and returns Unit through one static instance.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class EmptyCallback extends Lambda implements Function0 {
    public static final EmptyCallback instance = new EmptyCallback();

    EmptyCallback() {
        super(0);
    }

    public final void run() {
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}
