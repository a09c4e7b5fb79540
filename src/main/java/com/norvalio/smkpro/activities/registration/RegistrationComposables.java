package com.norvalio.smkpro.activities.registration;

import C.H_2;

import R6.w_2;

import V.k_2;

import e7.p_2;
import e7.q_2;

// Composable lambda singletons used by the registration screen.
public final class RegistrationComposables {

    /**
     * Single shared instance. The getters only return the static fields, so every caller gets the
     * same lambda objects.
     */
    public static final RegistrationComposables INSTANCE = new RegistrationComposables();

    /**
     * Each field wraps a stateless lambda singleton once, at class load. Its int key equals the
     * key that lambda passes to n_2.U (for example, 9986011 for titleText), so change both
     * together.
     */
    public static p_2<k_2, Integer, w_2> titleText = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(9986011, false, TitleTextLambda.INSTANCE);
    public static p_2<k_2, Integer, w_2> backIcon = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1526299164, false, BackIconLambda.INSTANCE);
    public static q_2<H_2, k_2, Integer, w_2> topAppBar = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-1335097328, false, TopAppBarLambda.INSTANCE);
    /**
     * The q_2 fields take a receiver plus composer and change bits, and the p_2 fields take only
     * the last two. This matches the 3 or 2 each lambda passes to its super constructor.
     */
    public static q_2<D.b_2, k_2, Integer, w_2> imageItem = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(609330348, false, ImageItemLambda.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> firstSpacerItem = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(442580771, false, FirstSpacerItemLambda.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> secondSpacerItem = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-832342875, false, SecondSpacerItemLambda.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> firstTextItem = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(677678950, false, FirstTextItemLambda.INSTANCE);
    public static q_2<D.b_2, k_2, Integer, w_2> secondTextItem = (q_2<D.b_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(82160711, false, SecondTextItemLambda.INSTANCE);
    public static q_2<H_2, k_2, Integer, w_2> buttonItem = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1958391763, false, ButtonItemLambda.INSTANCE);
    public static p_2<k_2, Integer, w_2> clearTextIcon = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-153701469, false, ClearTextIconLambda.INSTANCE);
    public static p_2<k_2, Integer, w_2> copyIcon = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1098965986, false, CopyIconLambda.INSTANCE);
    public static q_2<H_2, k_2, Integer, w_2> textButton = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(758523035, false, TextButtonLambda.INSTANCE);
    public static p_2<k_2, Integer, w_2> supportText = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1365371660, false, SupportTextLambda.INSTANCE);
    public static p_2<k_2, Integer, w_2> captionText = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1080235757, false, CaptionTextLambda.INSTANCE);

    /**
     * The fields are public and not final, so a reassignment is seen by every later getter call.
     */
    public final p_2<k_2, Integer, w_2> getTitleText() {
        return titleText;
    }

    public final p_2<k_2, Integer, w_2> getClearTextIcon() {
        return clearTextIcon;
    }

    public final p_2<k_2, Integer, w_2> getCopyIcon() {
        return copyIcon;
    }

    public final q_2<H_2, k_2, Integer, w_2> getTextButton() {
        return textButton;
    }

    public final p_2<k_2, Integer, w_2> getSupportText() {
        return supportText;
    }

    public final p_2<k_2, Integer, w_2> getCaptionText() {
        return captionText;
    }

    public final p_2<k_2, Integer, w_2> getBackIcon() {
        return backIcon;
    }

    public final q_2<H_2, k_2, Integer, w_2> getTopAppBar() {
        return topAppBar;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getImageItem() {
        return imageItem;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getFirstSpacerItem() {
        return firstSpacerItem;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getSecondSpacerItem() {
        return secondSpacerItem;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getFirstTextItem() {
        return firstTextItem;
    }

    public final q_2<D.b_2, k_2, Integer, w_2> getSecondTextItem() {
        return secondTextItem;
    }

    public final q_2<H_2, k_2, Integer, w_2> getButtonItem() {
        return buttonItem;
    }
}
