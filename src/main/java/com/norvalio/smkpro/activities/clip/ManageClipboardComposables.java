package com.norvalio.smkpro.activities.clip;

import C.H_2;

import R6.w_2;

import V.k_2;

import e7.p_2;
import e7.q_2;

/**
 * Shared composable lambdas for the clipboard screen, created once at class load and returned by
 * the getters.
 */
public final class ManageClipboardComposables {
    public static final ManageClipboardComposables INSTANCE = new ManageClipboardComposables();
    /**
     * Each key here equals the n_2.U key in that lambda's render, e.g. 1234880805 in
     * SelectAllLabelContent. Change both together.
     */
    public static p_2<k_2, Integer, w_2> selectAllContent = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1234880805, false, SelectAllLabelContent.instance);
    public static p_2<k_2, Integer, w_2> deleteSelectedContent = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1777332224, false, DeleteSelectedLabelContent.instance);
    public static p_2<k_2, Integer, w_2> deleteAllContent = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1137358706, false, DeleteAllLabelContent.instance);
    /**
     * These two take an H_2 receiver plus composer and flags, so they are three-argument lambdas.
     */
    public static q_2<H_2, k_2, Integer, w_2> confirmTextButtonContent = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(401659475, false, ConfirmButtonContent.instance);
    public static q_2<H_2, k_2, Integer, w_2> cancelTextButtonContent = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-521507951, false, CancelButtonContent.instance);
    public static p_2<k_2, Integer, w_2> textLabelContent6 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(172213292, false, TextLabelContent6.instance);
    public static p_2<k_2, Integer, w_2> textLabelContent7 = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1858113227, false, TextLabelContent7.instance);

    public final p_2<k_2, Integer, w_2> getSelectAllContent() {
        return selectAllContent;
    }

    public final p_2<k_2, Integer, w_2> getDeleteSelectedContent() {
        return deleteSelectedContent;
    }

    public final p_2<k_2, Integer, w_2> getDeleteAllContent() {
        return deleteAllContent;
    }

    public final q_2<H_2, k_2, Integer, w_2> getConfirmTextButtonContent() {
        return confirmTextButtonContent;
    }

    public final q_2<H_2, k_2, Integer, w_2> getCancelTextButtonContent() {
        return cancelTextButtonContent;
    }

    public final p_2<k_2, Integer, w_2> getTextLabelContent6() {
        return textLabelContent6;
    }

    public final p_2<k_2, Integer, w_2> getTextLabelContent7() {
        return textLabelContent7;
    }
}
