package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import T.P0_2;

import f7.p_2;

// lambda-5 @line:154
final class ExportNoticeContent extends p_2 implements e7.p_2 
{
	public static final ExportNoticeContent INSTANCE;

	ExportNoticeContent() 
	{
		super(2);
	}

	/**
	 * Shows a fixed literal notice instead of a resource, and passes 6 in the flag slot like "OK"
	 * and "Purchases". Skipped only when changed & 11 equals 2 and v() is true.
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
				V.n_2.U(-1609075950, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-5.<anonymous> (ManageScanHistoryActivity.kt:154)");
			}

			String text = "'Export Scan list' option has not been purchased. You can buy it in the settings.";

			P0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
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
		ExportNoticeContent instance = new ExportNoticeContent();
		INSTANCE = instance;
	}
}
