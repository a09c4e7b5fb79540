/*
 * Draws one Done icon from the default Material icon set, sized by
 * FilterChipDefaultsFwd.iconSize() and with no content description. It is a composable body backed
 * by a single shared INSTANCE. ManageScanHistoryComposables wraps INSTANCE as iconLambda2 under
 * key 1389097211, the same key render passes to traceEventStart. Compose calls invoke, which
 * unboxes the arguments and hands them to render.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import forwarders.FilterChipDefaultsFwd;
import forwarders.IconKtFwd;

import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Lambda;

// lambda-10 @line:469
final class IconLambdaContent2 extends Lambda implements kotlin.jvm.functions.Function2
{
	public static final IconLambdaContent2 INSTANCE;

	IconLambdaContent2()
	{
		// Arity 2 matches the two arguments invoke takes: the Composer and the boxed change flags.
		super(2);
	}

	/**
	 * Draws the same icon, with the same modifier and flags, as IconContent. Edit both to keep
	 * them alike. Skipped only when changed & 11 equals 2 and getSkipping() is true.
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
				ComposerKt.traceEventStart(1389097211, changed, -1, "com.norvalio.smkpro.activities.scan.ComposableSingletons$ManageScanHistoryActivityKt.lambda-10.<anonymous> (ManageScanHistoryActivity.kt:469)");
			}

			IconKtFwd.Icon(androidx.compose.material.icons.filled.DoneKt.getDone(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), null, forwarders.SizeKtFwd.size(Modifier.Companion, FilterChipDefaultsFwd.iconSize()), composer, 48);
			if (ComposerKt.isTraceInProgress())
			{
				ComposerKt.traceEventEnd();
			}

		}
	}

	@Override
	public Object invoke(Object arg1, Object arg2) {
		Composer composer = (Composer)arg1;
		// The flags arrive boxed, so a non-Number argument fails here with a ClassCastException
		// before render runs.
		int changed = ((Number)arg2).intValue();
		this.render(composer, changed);
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new IconLambdaContent2();
	}
}
