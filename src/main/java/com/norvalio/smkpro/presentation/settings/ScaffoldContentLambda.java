package com.norvalio.smkpro.presentation.settings;

import R6.w_2;

import V.k_2;
import V.n_2;

import W1.A_2;
import W1.t_2;

import f7.p_2;

import n0.o0_2;

final class ScaffoldContentLambda extends p_2 implements e7.p_2 {
  public static final ScaffoldContentLambda instance = new ScaffoldContentLambda();

  ScaffoldContentLambda() {
    super(2);
  }

  public final void renderContent(k_2 composer, int changed) {
    // Skip only when nothing changed and the composer allows skipping
    if (((changed & 11) != 2 || !composer.v())) {
      if (n_2.I()) {
        n_2.U(-1883475766, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous> (SettingsActivity.kt:33)");
      }

      L2.b_2 state = L2.c_2.a(null, composer, 0, 1);
      final t_2 locals = K2.c_2.a(new A_2[]{state}, composer, 8);
      L2.a_2.a(
          state,
          null,
          w6.d_2.b(),
          0.0F,
          o0_2.b.f(),
          0L,
          0L,
          (e7.p_2) d0.c_2.b(composer, 774719919, true, new ScaffoldBodyLambda(locals)),
          composer,
          L2.b_2.g | 0xc06000,
          106);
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
