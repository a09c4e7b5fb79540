package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import forwarders.TextKtFwd;

import kotlin.jvm.internal.Lambda;

// lambda-4 @line:153
final class PurchasesLabelContent extends Lambda implements kotlin.jvm.functions.Function2 
{
	public static final PurchasesLabelContent INSTANCE;

	PurchasesLabelContent() 
	{
		super(2);
	}

	/**
	 * Shows the literal "Purchases" rather than text loaded through stringResource, and passes 6 like the
	 * other literal texts. Skipped only when changed & 11 equals 2 and getSkipping() is true.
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
				ComposerKt.traceEventStart(-1524266479, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-4.<anonymous> (ManageScanHistoryActivity.kt:153)");
			}

			String text = "Purchases";

			TextKtFwd.Text(text, composer, 6);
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
		INSTANCE = new PurchasesLabelContent();
	}
}
