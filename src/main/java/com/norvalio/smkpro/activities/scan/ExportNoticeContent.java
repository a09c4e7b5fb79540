package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import forwarders.TextKtFwd;

import kotlin.jvm.internal.Lambda;

// lambda-5 @line:154
final class ExportNoticeContent extends Lambda implements kotlin.jvm.functions.Function2 
{
	public static final ExportNoticeContent INSTANCE;

	ExportNoticeContent() 
	{
		super(2);
	}

	/**
	 * Shows a fixed literal notice instead of a resource, and passes 6 in the flag slot like "OK"
	 * and "Purchases". Skipped only when changed & 11 equals 2 and getSkipping() is true.
	 */
	public final void render(Composer composer, int changed) 
	{
		if ((changed & 11) == 2 && composer.getSkipping()) 
		{
			composer.skipToGroupEnd();
		} 
		else 
		{
			if (ComposerKt.isTraceInProgress()) 
			{
				ComposerKt.traceEventStart(-1609075950, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-5.<anonymous> (ManageScanHistoryActivity.kt:154)");
			}

			String text = "'Export Scan list' option has not been purchased. You can buy it in the settings.";

			TextKtFwd.Text(text, composer, 6);
			if (ComposerKt.isTraceInProgress()) 
			{
				ComposerKt.traceEventEnd();
			}

		}
	}

	@Override
	public Object invoke(Object arg1, Object arg2) 
	{
		Composer composer = (Composer)arg1;
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new ExportNoticeContent();
	}
}
