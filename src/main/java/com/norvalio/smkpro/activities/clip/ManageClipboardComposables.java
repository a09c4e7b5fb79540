/*
 * Holds the clipboard screen's static composable content. There are seven lambdas, each made once
 * at class initialization by wrapping a shared Lambda singleton in a composableLambdaInstance with
 * a fixed key. Five take only a composer and flags and draw icons or text labels; confirm and
 * cancel also take a RowScope receiver. The instance getters return the current static field
 * values, so callers reach them through INSTANCE.
 */
package com.norvalio.smkpro.activities.clip;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ManageClipboardComposables {
    /**
     * Single instance used to call the getters; the class has no instance state.
     */
    public static final ManageClipboardComposables INSTANCE = new ManageClipboardComposables();
    /**
     * Each key here equals the traceEventStart key in that lambda's render, e.g. 1234880805 in
     * SelectAllLabelContent. Change both together.
     */
    public static Function2<Composer, Integer, Unit> selectAllContent = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1234880805, false, SelectAllLabelContent.instance);
    /**
     * Wraps DeleteSelectedLabelContent. The double cast from raw Function2 is unchecked, so the
     * wrapped lambda still takes Object arguments and casts them inside invoke.
     */
    public static Function2<Composer, Integer, Unit> deleteSelectedContent = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1777332224, false, DeleteSelectedLabelContent.instance);
    /**
     * Wraps DeleteAllLabelContent under the same key as its trace.
     */
    public static Function2<Composer, Integer, Unit> deleteAllContent = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1137358706, false, DeleteAllLabelContent.instance);
    /**
     * These two take a RowScope receiver plus composer and flags, so they are three-argument lambdas.
     */
    public static Function3<RowScope, Composer, Integer, Unit> confirmTextButtonContent = (Function3<RowScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(401659475, false, ConfirmButtonContent.instance);
    /**
     * Wraps CancelButtonContent; key -521507951 equals its trace key.
     */
    public static Function3<RowScope, Composer, Integer, Unit> cancelTextButtonContent = (Function3<RowScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-521507951, false, CancelButtonContent.instance);
    /**
     * Keys 172213292 and 1858113227 equal the trace keys in TextLabelContent6 and
     * TextLabelContent7.
     */
    public static Function2<Composer, Integer, Unit> textLabelContent6 = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(172213292, false, TextLabelContent6.instance);
    public static Function2<Composer, Integer, Unit> textLabelContent7 = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1858113227, false, TextLabelContent7.instance);

    /**
     * The fields are public and not final. A getter therefore returns whatever was last assigned,
     * which may not be the value set at initialization.
     */
    public final Function2<Composer, Integer, Unit> getSelectAllContent() {
        return selectAllContent;
    }

    public final Function2<Composer, Integer, Unit> getDeleteSelectedContent() {
        return deleteSelectedContent;
    }

    public final Function2<Composer, Integer, Unit> getDeleteAllContent() {
        return deleteAllContent;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getConfirmTextButtonContent() {
        return confirmTextButtonContent;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getCancelTextButtonContent() {
        return cancelTextButtonContent;
    }

    public final Function2<Composer, Integer, Unit> getTextLabelContent6() {
        return textLabelContent6;
    }

    public final Function2<Composer, Integer, Unit> getTextLabelContent7() {
        return textLabelContent7;
    }
}
