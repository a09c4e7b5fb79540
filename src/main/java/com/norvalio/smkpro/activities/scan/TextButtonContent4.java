package com.norvalio.smkpro.activities.scan;

import C.H_2;

import F0.e_2;

import R6.w_2;

import T.P0_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

// lambda-11 @line:503
final class TextButtonContent4 extends p_2 implements q_2 
{
	public static final TextButtonContent4 INSTANCE;

	TextButtonContent4() {
		super(3);
	}

	/**
	 * Shows resource 2131952617, the same text as TextButtonContent2. Drawing is skipped only when
	 * changed & 81 equals 16 and v() is true. For example, 16 may skip, while 17 gives 17 and
	 * always draws.
	 */
	public final void render(H_2 $this$TextButton, V.k_2 composer, int changed) 
	{
		o_2.g($this$TextButton, "$this$TextButton");
		if ((changed & 81) == 16 && composer.v()) 
		{
			composer.C();
		} 
		else 
		{
			if (V.n_2.I()) 
			{
				V.n_2.U(-1817967351, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-11.<anonymous> (ManageScanHistoryActivity.kt:503)");
			}

			String text = e_2.a(2131952617, composer, 6);

			P0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
			if (V.n_2.I()) 
			{
				V.n_2.T();
			}

		}
	}

	@Override
	public Object h(Object arg1, Object arg2, Object arg3) 
	{
		H_2 scope = (H_2)arg1;
		V.k_2 composer = (V.k_2)arg2;
		int changed = ((Number)arg3).intValue();
		this.render(scope, composer, changed);

		return w_2.a;
	}

	static {
		TextButtonContent4 instance = new TextButtonContent4();
		INSTANCE = instance;
	}
}
