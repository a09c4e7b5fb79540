package com.norvalio.smkpro.activities.scan;

import C.H_2;

import R6.w_2;

import T.P0_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

// lambda-2 @line:161
final class OkButtonContent extends p_2 implements q_2
{
	public static final OkButtonContent INSTANCE;

	OkButtonContent() {
		super(3);
	}

	/**
	 * Shows the literal "OK" and passes 6 in the flag slot, where the buttons that load their text
	 * through e_2.a pass 0. Skipped only when changed & 81 equals 16 and v() is true.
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
				V.n_2.U(1693466250, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-2.<anonymous> (ManageScanHistoryActivity.kt:161)");
			}

			P0_2.b("OK", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
			if (V.n_2.I())
			{
				V.n_2.T();
			}

		}
	}

	@Override
	public Object h(Object arg1, Object arg2, Object arg3) {
		H_2 scope = (H_2)arg1;
		V.k_2 composer = (V.k_2)arg2;
		int changed = ((Number)arg3).intValue();
		this.render(scope, composer, changed);
		return w_2.a;
	}

	static
	{
		OkButtonContent instance = new OkButtonContent();
		INSTANCE = instance;
	}
}
