/*
 * Wraps each settings lambda singleton once, at class initialization, through d0.c_2.c, and
 * exposes the results as public static fields plus instance getters on the shared instance. Each
 * field's integer key equals the key the wrapped class passes to its own trace-start call, so the
 * two must be changed together. Text-button fields take an H_2 receiver, prefs row and header
 * fields take an m_2 receiver, and the text and icon placeholder fields take two arguments.
 */
package com.norvalio.smkpro.presentation.settings;

import C.H_2;

import R6.w_2;

import V.k_2;

import e7.p_2;
import e7.q_2;

import app.prefs.m_2;

public final class SettingsComposables2 {
    /**
     * The instance is created before the fields below are assigned, and its getters only read
     * those statics, so getters called after class initialization return the wrapped values.
     */
    public static final SettingsComposables2 instance = new SettingsComposables2();

    /**
     * d0.c_2.c receives 981210721, false and the singleton; TextButtonPrimary passes the same
     * 981210721 to n_2.U, and every field below follows that pairing, with false as the second
     * argument.
     */
    public static q_2<H_2, k_2, Integer, w_2> textButtonPrimary = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(981210721, false, TextButtonPrimary.INSTANCE);

    public static q_2<H_2, k_2, Integer, w_2> textButtonSecondary = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-426515229, false, TextButtonSecondary.INSTANCE);

    /**
     * The placeholder fields hold two-argument wrappers, matching the super(2) of TextPlaceholderA
     * through D and IconPlaceholderA through C.
     */
    public static p_2<k_2, Integer, w_2> textPlaceholderA = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1536592472, false, TextPlaceholderA.INSTANCE);

    public static p_2<k_2, Integer, w_2> textPlaceholderB = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(2054511849, false, TextPlaceholderB.INSTANCE);

    public static q_2<H_2, k_2, Integer, w_2> textButtonThird = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1736885021, false, TextButtonThird.INSTANCE);

    public static q_2<H_2, k_2, Integer, w_2> textButtonFourth = (q_2<H_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(868957659, false, TextButtonFourth.INSTANCE);

    public static p_2<k_2, Integer, w_2> textPlaceholderC = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(1136800822, false, TextPlaceholderC.INSTANCE);

    public static p_2<k_2, Integer, w_2> textPlaceholderD = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(702837141, false, TextPlaceholderD.INSTANCE);

    /**
     * The header fields wrap PrefsGroupLast, PrefsGroupHeader, PrefsGroupHeaderTwo and
     * PrefsGroupAdvanced, which all render a themed title through P0_2.b.
     */
    public static q_2<m_2, k_2, Integer, w_2> prefsGroupLast = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-131760442, false, PrefsGroupLast.INSTANCE);

    public static p_2<k_2, Integer, w_2> iconPlaceholderA = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-1563016676, false, IconPlaceholderA.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsGroupHeader = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(648069693, false, PrefsGroupHeader.INSTANCE);

    public static p_2<k_2, Integer, w_2> iconPlaceholderB = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-399636461, false, IconPlaceholderB.INSTANCE);

    public static p_2<k_2, Integer, w_2> iconPlaceholderC = (p_2<k_2, Integer, w_2>) (p_2) d0.c_2.c(-176099396, false, IconPlaceholderC.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsGroupHeaderTwo = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-1294039362, false, PrefsGroupHeaderTwo.INSTANCE);

    /**
     * The prefs row fields wrap two kinds of class: PrefsItemNumRow, PrefsItemVibrate and
     * PrefsItemPopup call t6.q_2.a, while PrefsItemSymbol, PrefsItemDelay, PrefsItemBorder,
     * PrefsItemPostBefore and PrefsItemPostAfter call forwarders.PrefsFwd.
     */
    public static q_2<m_2, k_2, Integer, w_2> prefsItemNumRow = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-157385671, false, PrefsItemNumRow.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemSymbol = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1107562146, false, PrefsItemSymbol.INSTANCE);

    /**
     * The class wrapped here is the one that passes DelayChangeLogger.INSTANCE to
     * longPressDelayPref.
     */
    public static q_2<m_2, k_2, Integer, w_2> prefsItemDelay = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1100181825, false, PrefsItemDelay.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemVibrate = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1092801504, false, PrefsItemVibrate.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemPopup = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1085421183, false, PrefsItemPopup.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemBorder = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1078040862, false, PrefsItemBorder.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsGroupAdvanced = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(1058818879, false, PrefsGroupAdvanced.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemPostBefore = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-834546909, false, PrefsItemPostBefore.INSTANCE);

    public static q_2<m_2, k_2, Integer, w_2> prefsItemPostAfter = (q_2<m_2, k_2, Integer, w_2>) (q_2) d0.c_2.c(-849307551, false, PrefsItemPostAfter.INSTANCE);

    /**
     * The getters are instance methods but read the public static, non-final fields, so a later
     * reassignment of a field is returned by every getter call after it.
     */
    public final q_2<H_2, k_2, Integer, w_2> getTextButtonPrimary() {
        return textButtonPrimary;
    }

    public final p_2<k_2, Integer, w_2> getIconPlaceholderA() {
        return iconPlaceholderA;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsGroupHeader() {
        return prefsGroupHeader;
    }

    public final p_2<k_2, Integer, w_2> getIconPlaceholderB() {
        return iconPlaceholderB;
    }

    public final p_2<k_2, Integer, w_2> getIconPlaceholderC() {
        return iconPlaceholderC;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsGroupHeaderTwo() {
        return prefsGroupHeaderTwo;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemNumRow() {
        return prefsItemNumRow;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemSymbol() {
        return prefsItemSymbol;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemDelay() {
        return prefsItemDelay;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemVibrate() {
        return prefsItemVibrate;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemPopup() {
        return prefsItemPopup;
    }

    public final q_2<H_2, k_2, Integer, w_2> getTextButtonSecondary() {
        return textButtonSecondary;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemBorder() {
        return prefsItemBorder;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsGroupAdvanced() {
        return prefsGroupAdvanced;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemPostBefore() {
        return prefsItemPostBefore;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsItemPostAfter() {
        return prefsItemPostAfter;
    }

    public final p_2<k_2, Integer, w_2> getTextPlaceholderA() {
        return textPlaceholderA;
    }

    public final p_2<k_2, Integer, w_2> getTextPlaceholderB() {
        return textPlaceholderB;
    }

    public final q_2<H_2, k_2, Integer, w_2> getTextButtonThird() {
        return textButtonThird;
    }

    public final q_2<H_2, k_2, Integer, w_2> getTextButtonFourth() {
        return textButtonFourth;
    }

    public final p_2<k_2, Integer, w_2> getTextPlaceholderC() {
        return textPlaceholderC;
    }

    public final p_2<k_2, Integer, w_2> getTextPlaceholderD() {
        return textPlaceholderD;
    }

    public final q_2<m_2, k_2, Integer, w_2> getPrefsGroupLast() {
        return prefsGroupLast;
    }
}
