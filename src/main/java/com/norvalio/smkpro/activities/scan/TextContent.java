/*
 * Renders the text of string resource 2131952035 as a composable body. invoke unboxes the Composer
 * and change flags, and render looks up the string with stringResource and passes it to
 * TextKtFwd.Text. The single INSTANCE is wrapped by ManageScanHistoryComposables as textLambda
 * under key 829475630, the same key render gives traceEventStart.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import forwarders.TextKtFwd;

import kotlin.jvm.internal.Lambda;

// lambda-8 @line:345
final class TextContent extends Lambda implements kotlin.jvm.functions.Function2 
{
	public static final TextContent INSTANCE;

	TextContent() {
		super(2);
	}

	/**
	 * Shows resource 2131952035, which no other content class here uses. Skipped only when changed
	 * & 11 equals 2 and getSkipping() is true. For example, 3 gives 3 and always draws.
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
				ComposerKt.traceEventStart(829475630, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-8.<anonymous> (ManageScanHistoryActivity.kt:345)");
			}

			String text = StringResources_androidKt.stringResource(2131952035, composer, 6);

			TextKtFwd.Text(text, composer, 0);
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
		// Arguments arrive as Object, so a Composer of another type or a non-Number flag fails
		// with a ClassCastException here, before render runs.
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new TextContent();
	}
}
