package com.norvalio.smkpro.activities.scan;

import F0.e_2;

import R6.w_2;

import T.P0_2;

import f7.p_2;

// lambda-14 @line:510
final class TextContent3 extends p_2 implements e7.p_2 
{
	public static final TextContent3 INSTANCE;

	TextContent3() {
		super(2);
	}

	/**
	 * Shows resource 2131951823, which no other content class here uses. Skipped only when changed
	 * & 11 equals 2 and v() is true. For example, 3 gives 3 and always draws.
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
				V.n_2.U(-87302255, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-14.<anonymous> (ManageScanHistoryActivity.kt:510)");
			}

			String text = e_2.a(2131951823, composer, 6);

			P0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);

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

	static 
	{
		TextContent3 instance = new TextContent3();
		INSTANCE = instance;
	}
}
