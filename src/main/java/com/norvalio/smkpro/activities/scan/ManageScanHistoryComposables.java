/*
 * Holds fourteen Compose lambda instances for the scan history screen. Each is built once in the
 * static initializer by wrapping a content class's INSTANCE with composableLambdaInstance, and the
 * getters on INSTANCE expose them. Entries typed Function3 take a RowScope receiver and wrap the
 * OK and TextButton content classes. Function2 entries wrap the text, label, notice and icon
 * classes. Every getter reads a static field, and the first use of the class runs the initializer,
 * which fills all fields before any getter can return.
 */
package com.norvalio.smkpro.activities.scan;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ManageScanHistoryComposables 
{
	/**
	 * Created first in the static block, before any lambda field is assigned. The getters only
	 * read static fields, so calling them on INSTANCE needs no other state from the object.
	 */
	public static final ManageScanHistoryComposables INSTANCE;

	// ===================================================
	// Lambdas
	// ===================================================

	public static Function3<RowScope, Composer, Integer, Unit> okButtonLambda;
	/**
	 * These fields are public and not final, so code outside the class can replace them after
	 * initialization, and the getters then return the new value.
	 */
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda;
	public static Function2<Composer, Integer, Unit> purchasesLabelLambda;
	public static Function2<Composer, Integer, Unit> exportNoticeLambda;

	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda2;
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda3;
	public static Function2<Composer, Integer, Unit> textLambda;
	public static Function2<Composer, Integer, Unit> iconLambda;

	/**
	 * Assigned first in the static block although declared later. The fields have no initializers,
	 * so their declaration order has no effect on the order in which they are set.
	 */
	public static Function2<Composer, Integer, Unit> saveScansLambda;
	public static Function2<Composer, Integer, Unit> iconLambda2;

	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda4;
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda5;
	public static Function2<Composer, Integer, Unit> textLambda2;
	public static Function2<Composer, Integer, Unit> textLambda3;

	/**
	 * Like every getter here, returns the static field as it stands. A read made during the static
	 * initializer, before that field's assignment, would see null.
	 */
	public final Function2<Composer, Integer, Unit> getSaveScansLambda() {
		return saveScansLambda;
	}

	public final Function2<Composer, Integer, Unit> getIconLambda2() {
		return iconLambda2;
	}

	public final Function3<RowScope, Composer, Integer, Unit> getTextButtonLambda4() {
		return textButtonLambda4;
	}

	public final Function3<RowScope, Composer, Integer, Unit> getTextButtonLambda5() {
		return textButtonLambda5;
	}

	public final Function2<Composer, Integer, Unit> getTextLambda2() {
		return textLambda2;
	}

	public final Function2<Composer, Integer, Unit> getTextLambda3() {
		return textLambda3;
	}

	/**
	 * okButtonLambda wraps OkButtonContent under key 1693466250, the same number that class passes
	 * to traceEventStart.
	 */
	public final Function3<RowScope, Composer, Integer, Unit> getOkButtonLambda() {
		return okButtonLambda;
	}

	public final Function3<RowScope, Composer, Integer, Unit> getTextButtonLambda() {
		return textButtonLambda;
	}

	public final Function2<Composer, Integer, Unit> getPurchasesLabelLambda() {
		return purchasesLabelLambda;
	}

	public final Function2<Composer, Integer, Unit> getExportNoticeLambda() {
		return exportNoticeLambda;
	}

	public final Function3<RowScope, Composer, Integer, Unit> getTextButtonLambda2() {
		return textButtonLambda2;
	}

	public final Function3<RowScope, Composer, Integer, Unit> getTextButtonLambda3() {
		return textButtonLambda3;
	}

	public final Function2<Composer, Integer, Unit> getTextLambda() {
		return textLambda;
	}

	/**
	 * iconLambda and iconLambda2 wrap two content classes that draw the same icon. They remain
	 * separate instances with separate keys, -1827109038 and 1389097211.
	 */
	public final Function2<Composer, Integer, Unit> getIconLambda() {
		return iconLambda;
	}

	/**
	 * All fourteen entries pass false as the tracked argument of composableLambdaInstance. The
	 * cast through Object lets each result be stored as either Function2 or Function3, so the
	 * declared field type must match the arity of the wrapped class.
	 */
	static 
	{
		// INSTANCE is built before any lambda. Each later statement reads a content class's
		// INSTANCE, which first runs that class's static initializer to create it.
		INSTANCE = new ManageScanHistoryComposables();

//-------------------------
// lambda-1 - line 137
//-------------------------

		// The key passed here must equal the key the content class passes to its traceEventStart call
		// (-549091818 for SaveScansContent). Keep each pair the same when editing either side.
		saveScansLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -549091818, false, SaveScansContent.INSTANCE );

//-------------------------
// lambda-2 - line 161
//-------------------------

		okButtonLambda = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1693466250, false, OkButtonContent.INSTANCE );

//-------------------------
// lambda-3 - line 169
//-------------------------

		textButtonLambda = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1523847308, false, TextButtonContent.INSTANCE );

//-------------------------
// lambda-4 - line 153
//-------------------------

		purchasesLabelLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1524266479, false, PurchasesLabelContent.INSTANCE );

//-------------------------
// lambda-5 - line 154
//-------------------------

		exportNoticeLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1609075950, false, ExportNoticeContent.INSTANCE );

//-------------------------
// lambda-6 - line 339
//-------------------------

		textButtonLambda2 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -647627289, false, TextButtonContent2.INSTANCE );

//-------------------------
// lambda-7 - line 343
//-------------------------

		textButtonLambda3 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 798953577, false, TextButtonContent3.INSTANCE );

//-------------------------
// lambda-8 - line 345
//-------------------------

		textLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 829475630, false, TextContent.INSTANCE );

//-------------------------
// lambda-9 - line 402
//-------------------------

		iconLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1827109038, false, IconContent.INSTANCE );


//-------------------------
// lambda-10 - line 469
//-------------------------

		iconLambda2 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1389097211, false, IconLambdaContent2.INSTANCE );

//-------------------------
// lambda-11 - line 503
//-------------------------

		textButtonLambda4 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1817967351, false, TextButtonContent4.INSTANCE );

//-------------------------
// lambda-12 - line 507
//-------------------------

		textButtonLambda5 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 113158283, false, TextButtonContent5.INSTANCE );

//-------------------------
// lambda-13 - line 509
//-------------------------

		textLambda2 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1052865072, false, TextContent2.INSTANCE );

//-------------------------
// lambda-14 - line 510
//-------------------------

		textLambda3 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -87302255, false, TextContent3.INSTANCE );
	}
}
