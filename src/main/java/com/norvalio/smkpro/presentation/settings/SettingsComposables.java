package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;

import e7.p_2;

public final class SettingsComposables {
  public static final SettingsComposables instance = new SettingsComposables();

  public static p_2<k_2, Integer, w_2> scaffoldContent =
      (p_2<k_2, Integer, w_2>)
          (p_2)
              d0.c_2.c(
                  -1883475766, false, ScaffoldContentLambda.instance);

  public static p_2<k_2, Integer, w_2> switchContent =
      (p_2<k_2, Integer, w_2>)
          (p_2)
              d0.c_2.c(
                  -2050716584, false, SwitchContentLambda.instance);

  public final p_2<k_2, Integer, w_2> getScaffoldContent() {
    return scaffoldContent;
  }

  public final p_2<k_2, Integer, w_2> getSwitchContent() {
    return switchContent;
  }
}
