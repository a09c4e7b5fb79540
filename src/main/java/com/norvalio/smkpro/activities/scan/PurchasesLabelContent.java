package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import T.P0_2;

import f7.p_2;

// lambda-4 @line:153
final class PurchasesLabelContent extends p_2 implements e7.p_2 
{
	public static final PurchasesLabelContent INSTANCE;

	PurchasesLabelContent() 
	{
		super(2);
	}

	/**
	 * Shows the literal "Purchases" rather than text loaded through e_2.a, and passes 6 like the
	 * other literal texts. Skipped only when changed & 11 equals 2 and v() is true.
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
				V.n_2.U(-1524266479, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-4.<anonymous> (ManageScanHistoryActivity.kt:153)");
			}

			String text = "Purchases";

			P0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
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
		PurchasesLabelContent instance = new PurchasesLabelContent();
		INSTANCE = instance;
	}
}
