package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import T.T_2;
import T.o0_2;

import V.k_2;
import V.n_2;

import W1.t_2;

import e7.q_2;

import f7.p_2;

final class ScaffoldBodyLambda extends p_2 implements e7.p_2 {
  final t_2 locals;

  ScaffoldBodyLambda(t_2 locals) {
    super(2);
    this.locals = locals;
  }

  public final void renderContent(k_2 composer, int changed) {
    if (((changed & 11) != 2 || !composer.v())) {
      if (n_2.I()) {
        n_2.U(774719919, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous> (SettingsActivity.kt:41)");
      }

      o0_2.b(null, null, null, null, null, 0, T_2.a.a(composer, T_2.b).a(), 0L, null, (q_2) d0.c_2.b(composer, -1386770626, true, new BoxContentLambda(this.locals)), composer, 805306368, 447);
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
