package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import f7.p_2;

final class SwitchContentLambda extends p_2 implements e7.p_2 {
  public static final SwitchContentLambda instance = new SwitchContentLambda();

  SwitchContentLambda() {
    super(2);
  }

  public final void renderContent(k_2 composer, int changed) {
    if (((changed & 11) != 2 || !composer.v())) {
      if (n_2.I()) {
        n_2.U(-2050716584, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-2.<anonymous> (SettingsActivity.kt:32)");
      }

      w6.d_2.a(false, false, SettingsComposables.instance.getScaffoldContent(), composer, 384, 3);
      if (n_2.I()) {
        n_2.T();
      }
    } else {
      composer.C();
    }
  }

  @Override
  public Object p(Object composer, Object changed) {
    this.renderContent((k_2) composer, ((Number) changed).intValue());
    return w_2.a;
  }
}
