package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import T.J_2;
import T.N_2;

import androidx.compose.ui.e_2;

import f7.p_2;

// lambda-10 @line:469
final class IconLambdaContent2 extends p_2 implements e7.p_2
{
	public static final IconLambdaContent2 INSTANCE;

	IconLambdaContent2()
	{
		super(2);
	}

	/**
	 * Draws the same icon, with the same modifier and flags, as IconContent. Edit both to keep
	 * them alike. Skipped only when changed & 11 equals 2 and v() is true.
	 */
	public final void render(V.k_2 composer, int changed)
	{
		if ((changed & 11) == 2 && composer.v())
		{
			composer.C();
		}
		else
		{
			if (V.n_2.I())
			{
				V.n_2.U(1389097211, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-10.<anonymous> (ManageScanHistoryActivity.kt:469)");
			}

			N_2.b(P.g_2.a(N.b_2.a.a()), null, androidx.compose.foundation.layout.n_2.p(e_2.a_5, J_2.a.j()), 0L, composer, 48, 8);
			if (V.n_2.I())
			{
				V.n_2.T();
			}

		}
	}

	@Override
	public Object p(Object arg1, Object arg2) {
		V.k_2 composer = (V.k_2)arg1;
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);
		return w_2.a;
	}

	static {
		IconLambdaContent2 instance = new IconLambdaContent2();
		INSTANCE = instance;
	}
}
