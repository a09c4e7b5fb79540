package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import T.N_2;

import f7.p_2;

// lambda-1 @line:137
final class SaveScansContent extends p_2 implements e7.p_2
{
	public static final SaveScansContent INSTANCE;

	SaveScansContent()
	{
		super(2);
	}

	/**
	 * Draws one icon described as "Save scans". Drawing is skipped only when changed & 11 equals 2
	 * and v() is true. For example, changed 2 gives 2 and may skip, while 3 gives 3 and always
	 * draws.
	 */
	public final void render(V.k_2 composer, int changed)
	{
		if ((changed & 11) == 2 && composer.v())
		{
			composer.C();
		}
		else
		{
			// U and the closing T below share the I() guard. Keep them paired so every U has its T
			// on the same path.
			if (V.n_2.I())
			{
				V.n_2.U(-549091818, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-1.<anonymous> (ManageScanHistoryActivity.kt:137)");
			}

			String contentDescription = "Save scans";

			N_2.b(P.h_2.a(N.b_2.a_2.a), contentDescription, null, 0L, composer, 48, 12);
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
		SaveScansContent instance = new SaveScansContent();
		INSTANCE = instance;
	}
}
