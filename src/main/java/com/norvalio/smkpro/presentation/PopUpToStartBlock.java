/*
 * Empty popUpTo configuration. It only checks its receiver and sets nothing, so the pop keeps the
 * builder's defaults and the start destination stays on the back stack.
 */
package com.norvalio.smkpro.presentation;

import kotlin.Unit;

import androidx.navigation.PopUpToBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PopUpToStartBlock extends Lambda<Unit> implements Function1<PopUpToBuilder, Unit> {
    public static final PopUpToStartBlock INSTANCE = new PopUpToStartBlock();

    PopUpToStartBlock() {
        super(1);
    }

    @Override // Function1
    public Unit invoke(PopUpToBuilder popUpTo) {
        Intrinsics.checkNotNullParameter(popUpTo, "$this$popUpTo");
        return Unit.INSTANCE;
    }
}
