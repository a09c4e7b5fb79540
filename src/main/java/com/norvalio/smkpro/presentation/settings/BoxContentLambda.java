package com.norvalio.smkpro.presentation.settings;

import C.z_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import W1.t_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class BoxContentLambda extends p_2 implements q_2 {
  final t_2 locals;

  BoxContentLambda(t_2 locals) {
    super(3);
    this.locals = locals;
  }

  public final void renderContentItem(z_2 paddingValues, k_2 composer, int changed) {
    o_2.g(paddingValues, "it");

    if ((changed & 14) == 0) {
      changed |= composer.R(paddingValues) ? 4 : 2;
    }

    if ((changed & 91) == 18 && composer.v()) {
      composer.C();
    } else {
      if (n_2.I()) {
        n_2.U(-1386770626, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:44)");
      }

      C.d_2.a(androidx.compose.foundation.layout.n_2.f(androidx.compose.ui.e_2.a_5, 0.0F, 1, null), null, false, (q_2) d0.c_2.b(composer, 1597428008, true, new ViewModelBoxLambda(this.locals, paddingValues)), composer, 3078, 6);
      if (n_2.I()) {
        n_2.T();
      }
    }
  }

  @Override
  public Object h(Object paddingValues, Object composer, Object changed) {
    this.renderContentItem((z_2) paddingValues, (k_2) composer, ((Number) changed).intValue());
    return w_2.a;
  }
}
