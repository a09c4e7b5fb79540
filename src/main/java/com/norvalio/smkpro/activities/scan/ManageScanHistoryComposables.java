package com.norvalio.smkpro.activities.scan;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Holds one shared wrapper per content singleton, all built once when this class initializes. The
 * getters only return those fields and never rebuild them.
 */
public final class ManageScanHistoryComposables 
{
	public static final ManageScanHistoryComposables INSTANCE;

	// ===================================================
	// Lambdas
	// ===================================================

	public static Function3<RowScope, Composer, Integer, Unit> okButtonLambda;
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda;
	public static Function2<Composer, Integer, Unit> purchasesLabelLambda;
	public static Function2<Composer, Integer, Unit> exportNoticeLambda;

	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda2;
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda3;
	public static Function2<Composer, Integer, Unit> textLambda;
	public static Function2<Composer, Integer, Unit> iconLambda;

	public static Function2<Composer, Integer, Unit> saveScansLambda;
	public static Function2<Composer, Integer, Unit> iconLambda2;

	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda4;
	public static Function3<RowScope, Composer, Integer, Unit> textButtonLambda5;
	public static Function2<Composer, Integer, Unit> textLambda2;
	public static Function2<Composer, Integer, Unit> textLambda3;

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

	public final Function2<Composer, Integer, Unit> getIconLambda() {
		return iconLambda;
	}

	/**
	 * Each INSTANCE read below makes that content class initialize first, so no singleton is null
	 * when it is wrapped.
	 */
	static 
	{
		ManageScanHistoryComposables instance = new ManageScanHistoryComposables();
		INSTANCE = instance;

//-------------------------
// lambda-1 - line 137
//-------------------------

		SaveScansContent saveScansContent = SaveScansContent.INSTANCE;
		// The key passed here must equal the key the content class passes to its traceEventStart call
		// (-549091818 for SaveScansContent). Keep each pair the same when editing either side.
		saveScansLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -549091818, false, saveScansContent );

//-------------------------
// lambda-2 - line 161
//-------------------------

		OkButtonContent okButtonContent = OkButtonContent.INSTANCE;
		okButtonLambda = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1693466250, false, okButtonContent );

//-------------------------
// lambda-3 - line 169
//-------------------------

		TextButtonContent textButtonContent = TextButtonContent.INSTANCE;
		textButtonLambda = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1523847308, false, textButtonContent );

//-------------------------
// lambda-4 - line 153
//-------------------------

		PurchasesLabelContent purchasesLabelContent = PurchasesLabelContent.INSTANCE;
		purchasesLabelLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1524266479, false, purchasesLabelContent );

//-------------------------
// lambda-5 - line 154
//-------------------------

		ExportNoticeContent exportNoticeContent = ExportNoticeContent.INSTANCE;
		exportNoticeLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1609075950, false, exportNoticeContent );

//-------------------------
// lambda-6 - line 339
//-------------------------

		TextButtonContent2 textButtonContent2 = TextButtonContent2.INSTANCE;
		textButtonLambda2 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -647627289, false, textButtonContent2 );

//-------------------------
// lambda-7 - line 343
//-------------------------

		TextButtonContent3 textButtonContent3 = TextButtonContent3.INSTANCE;
		textButtonLambda3 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 798953577, false, textButtonContent3 );

//-------------------------
// lambda-8 - line 345
//-------------------------

		TextContent textContent = TextContent.INSTANCE;
		textLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 829475630, false, textContent );

//-------------------------
// lambda-9 - line 402
//-------------------------

		IconContent iconContent = IconContent.INSTANCE;
		iconLambda = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1827109038, false, iconContent );


//-------------------------
// lambda-10 - line 469
//-------------------------

		IconLambdaContent2 saveLabelContent = IconLambdaContent2.INSTANCE;
		// The local is named saveLabelContent, but it holds IconLambdaContent2, which draws
		// exactly what IconContent draws.
		iconLambda2 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 1389097211, false, saveLabelContent );

//-------------------------
// lambda-11 - line 503
//-------------------------

		TextButtonContent4 textButtonContent4 = TextButtonContent4.INSTANCE;
		// textButtonLambda4 and textButtonLambda5 show the same text resources as
		// textButtonLambda2 and textButtonLambda3 (2131952617 and 2131951797). They are separate
		// classes, so changing one leaves the other as it was.
		textButtonLambda4 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1817967351, false, textButtonContent4 );

//-------------------------
// lambda-12 - line 507
//-------------------------

		TextButtonContent5 textButtonContent5 = TextButtonContent5.INSTANCE;
		textButtonLambda5 = (Function3<RowScope, Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( 113158283, false, textButtonContent5 );

//-------------------------
// lambda-13 - line 509
//-------------------------

		TextContent2 textContent2 = TextContent2.INSTANCE;
		textLambda2 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -1052865072, false, textContent2 );

//-------------------------
// lambda-14 - line 510
//-------------------------

		TextContent3 textContent3 = TextContent3.INSTANCE;
		textLambda3 = (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance( -87302255, false, textContent3 );
	}
}
