package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import forwarders.TextKtFwd;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// lambda-2 @line:161
final class OkButtonContent extends Lambda implements Function3
{
	public static final OkButtonContent INSTANCE;

	OkButtonContent() {
		super(3);
	}

	/**
	 * Shows the literal "OK" and passes 6 in the flag slot, where the buttons that load their text
	 * through stringResource pass 0. Skipped only when changed & 81 equals 16 and getSkipping() is true.
	 */
	public final void render(RowScope $this$TextButton, Composer composer, int changed)
	{
		Intrinsics.checkNotNullParameter($this$TextButton, "$this$TextButton");
		if ((changed & 81) == 16 && composer.getSkipping())
		{
			composer.skipToGroupEnd();
		}
		else
		{
			if (ComposerKt.isTraceInProgress())
			{
				ComposerKt.traceEventStart(1693466250, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-2.<anonymous> (ManageScanHistoryActivity.kt:161)");
			}

			TextKtFwd.Text("OK", composer, 6);
			if (ComposerKt.isTraceInProgress())
			{
				ComposerKt.traceEventEnd();
			}

		}
	}

	@Override
	public Object invoke(Object arg1, Object arg2, Object arg3) {
		RowScope scope = (RowScope)arg1;
		Composer composer = (Composer)arg2;
		int changed = ((Number)arg3).intValue();
		this.render(scope, composer, changed);
		return Unit.INSTANCE;
	}

	static
	{
		INSTANCE = new OkButtonContent();
	}
}
