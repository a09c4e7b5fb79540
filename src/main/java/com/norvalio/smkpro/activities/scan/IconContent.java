package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import T.J_2;
import T.N_2;

import androidx.compose.ui.e_2;

import f7.p_2;

// lambda-9 @line:402
final class IconContent extends p_2 implements e7.p_2
{
	public static final IconContent INSTANCE;

	IconContent() 
	{
		super(2);
	}

	/**
	 * Draws the same icon as IconLambdaContent2, with a null description, unlike SaveScansContent.
	 * Edit both to keep them alike. Skipped only when changed & 11 equals 2 and v() is true.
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
				V.n_2.U(-1827109038, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-9.<anonymous> (ManageScanHistoryActivity.kt:402)");
			}

			N_2.b(P.g_2.a(N.b_2.a.a()), null, androidx.compose.foundation.layout.n_2.p(e_2.a_5, J_2.a.j()), 0L, composer, 48, 8);
			if (V.n_2.I()) 
			{
				V.n_2.T();
			}

		}
	}

	@Override
	public Object p(Object arg1, Object arg2) 
	{
		V.k_2 composer = (V.k_2)arg1;
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);

		return w_2.a;
	}

	static {
		IconContent instance = new IconContent();
		INSTANCE = instance;
	}
}
