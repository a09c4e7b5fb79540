/*
 * Renders the text of string resource 2131951797 as the content of a button row. Compose calls
 * invoke with a RowScope, a Composer and boxed change flags; invoke unboxes them, and render looks
 * up the string with stringResource and passes it to TextKtFwd.Text. The single INSTANCE is
 * wrapped by ManageScanHistoryComposables as textButtonLambda5 under key 113158283, matching the
 * traceEventStart key below.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.RowScope;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import forwarders.TextKtFwd;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// lambda-12 @line:507
final class TextButtonContent5 extends Lambda implements Function3 
{
	public static final TextButtonContent5 INSTANCE;

	TextButtonContent5() {
		// Arity 3 matches invoke: receiver scope, Composer and flags.
		super(3);
	}

	/**
	 * Shows resource 2131951797, shared with TextButtonContent and TextButtonContent3. Skipped
	 * only when changed & 81 equals 16 and getSkipping() is true. For example, 16 may skip, while 17 gives
	 * 17 and always draws.
	 */
	public final void render(RowScope $this$TextButton, Composer composer, int changed) 
	{
		// A null scope throws here before any composing starts, even though render never reads the
		// scope again.
		Intrinsics.checkNotNullParameter($this$TextButton, "$this$TextButton");
		if ((changed & 81) == 16 && composer.getSkipping()) 
		{
			composer.skipToGroupEnd();
		} 
		else 
		{
			if (ComposerKt.isTraceInProgress()) 
			{
				ComposerKt.traceEventStart(113158283, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-12.<anonymous> (ManageScanHistoryActivity.kt:507)");
			}

			String text = StringResources_androidKt.stringResource(2131951797, composer, 6);

			TextKtFwd.Text(text, composer, 0);

			if (ComposerKt.isTraceInProgress()) 
			{
				ComposerKt.traceEventEnd();
			}

		}
	}

	@Override
	public Object invoke(Object arg1, Object arg2, Object arg3) 
	{
		RowScope scope = (RowScope)arg1;
		Composer composer = (Composer)arg2;
		int changed = ((Number)arg3).intValue();
		this.render(scope, composer, changed);

		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new TextButtonContent5();
	}
}
