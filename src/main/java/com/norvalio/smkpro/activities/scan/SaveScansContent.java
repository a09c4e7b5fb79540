package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import forwarders.IconKtFwd;

import kotlin.jvm.internal.Lambda;

// lambda-1 @line:137
final class SaveScansContent extends Lambda implements kotlin.jvm.functions.Function2
{
	public static final SaveScansContent INSTANCE;

	SaveScansContent()
	{
		super(2);
	}

	/**
	 * Draws one icon described as "Save scans". Drawing is skipped only when changed & 11 equals 2
	 * and getSkipping() is true. For example, changed 2 gives 2 and may skip, while 3 gives 3 and always
	 * draws.
	 */
	public final void render(Composer composer, int changed)
	{
		if ((changed & 11) == 2 && composer.getSkipping())
		{
			composer.skipToGroupEnd();
		}
		else
		{
			// traceEventStart and the closing traceEventEnd below share one guard. Keep them paired so every start has its end
			// on the same path.
			if (ComposerKt.isTraceInProgress())
			{
				ComposerKt.traceEventStart(-549091818, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-1.<anonymous> (ManageScanHistoryActivity.kt:137)");
			}

			String contentDescription = "Save scans";

			IconKtFwd.Icon(androidx.compose.material.icons.filled.SaveKt.getSave(androidx.compose.material.icons.Icons.Filled.INSTANCE), contentDescription, composer, 48);
			if (ComposerKt.isTraceInProgress())
			{
				ComposerKt.traceEventEnd();
			}

		}
	}

	@Override
	public Object invoke(Object arg1, Object arg2) {
		Composer composer = (Composer)arg1;
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new SaveScansContent();
	}
}
