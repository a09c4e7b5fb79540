package com.norvalio.smkpro.activities.scan;

import C.H_2;

import R6.w_2;

import e7.p_2;
import e7.q_2;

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

	public static q_2<H_2, V.k_2, Integer, w_2> okButtonLambda;
	public static q_2<H_2, V.k_2, Integer, w_2> textButtonLambda;
	public static p_2<V.k_2, Integer, w_2> purchasesLabelLambda;
	public static p_2<V.k_2, Integer, w_2> exportNoticeLambda;

	public static q_2<H_2, V.k_2, Integer, w_2> textButtonLambda2;
	public static q_2<H_2, V.k_2, Integer, w_2> textButtonLambda3;
	public static p_2<V.k_2, Integer, w_2> textLambda;
	public static p_2<V.k_2, Integer, w_2> iconLambda;

	public static p_2<V.k_2, Integer, w_2> saveScansLambda;
	public static p_2<V.k_2, Integer, w_2> iconLambda2;

	public static q_2<H_2, V.k_2, Integer, w_2> textButtonLambda4;
	public static q_2<H_2, V.k_2, Integer, w_2> textButtonLambda5;
	public static p_2<V.k_2, Integer, w_2> textLambda2;
	public static p_2<V.k_2, Integer, w_2> textLambda3;

	public final p_2<V.k_2, Integer, w_2> getSaveScansLambda() {
		return saveScansLambda;
	}

	public final p_2<V.k_2, Integer, w_2> getIconLambda2() {
		return iconLambda2;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getTextButtonLambda4() {
		return textButtonLambda4;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getTextButtonLambda5() {
		return textButtonLambda5;
	}

	public final p_2<V.k_2, Integer, w_2> getTextLambda2() {
		return textLambda2;
	}

	public final p_2<V.k_2, Integer, w_2> getTextLambda3() {
		return textLambda3;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getOkButtonLambda() {
		return okButtonLambda;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getTextButtonLambda() {
		return textButtonLambda;
	}

	public final p_2<V.k_2, Integer, w_2> getPurchasesLabelLambda() {
		return purchasesLabelLambda;
	}

	public final p_2<V.k_2, Integer, w_2> getExportNoticeLambda() {
		return exportNoticeLambda;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getTextButtonLambda2() {
		return textButtonLambda2;
	}

	public final q_2<H_2, V.k_2, Integer, w_2> getTextButtonLambda3() {
		return textButtonLambda3;
	}

	public final p_2<V.k_2, Integer, w_2> getTextLambda() {
		return textLambda;
	}

	public final p_2<V.k_2, Integer, w_2> getIconLambda() {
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
		// The key passed here must equal the key the content class passes to its U call
		// (-549091818 for SaveScansContent). Keep each pair the same when editing either side.
		saveScansLambda = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -549091818, false, saveScansContent );

//-------------------------
// lambda-2 - line 161
//-------------------------

		OkButtonContent okButtonContent = OkButtonContent.INSTANCE;
		okButtonLambda = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( 1693466250, false, okButtonContent );

//-------------------------
// lambda-3 - line 169
//-------------------------

		TextButtonContent textButtonContent = TextButtonContent.INSTANCE;
		textButtonLambda = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( 1523847308, false, textButtonContent );

//-------------------------
// lambda-4 - line 153
//-------------------------

		PurchasesLabelContent purchasesLabelContent = PurchasesLabelContent.INSTANCE;
		purchasesLabelLambda = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -1524266479, false, purchasesLabelContent );

//-------------------------
// lambda-5 - line 154
//-------------------------

		ExportNoticeContent exportNoticeContent = ExportNoticeContent.INSTANCE;
		exportNoticeLambda = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -1609075950, false, exportNoticeContent );

//-------------------------
// lambda-6 - line 339
//-------------------------

		TextButtonContent2 textButtonContent2 = TextButtonContent2.INSTANCE;
		textButtonLambda2 = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( -647627289, false, textButtonContent2 );

//-------------------------
// lambda-7 - line 343
//-------------------------

		TextButtonContent3 textButtonContent3 = TextButtonContent3.INSTANCE;
		textButtonLambda3 = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( 798953577, false, textButtonContent3 );

//-------------------------
// lambda-8 - line 345
//-------------------------

		TextContent textContent = TextContent.INSTANCE;
		textLambda = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( 829475630, false, textContent );

//-------------------------
// lambda-9 - line 402
//-------------------------

		IconContent iconContent = IconContent.INSTANCE;
		iconLambda = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -1827109038, false, iconContent );


//-------------------------
// lambda-10 - line 469
//-------------------------

		IconLambdaContent2 saveLabelContent = IconLambdaContent2.INSTANCE;
		// The local is named saveLabelContent, but it holds IconLambdaContent2, which draws
		// exactly what IconContent draws.
		iconLambda2 = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( 1389097211, false, saveLabelContent );

//-------------------------
// lambda-11 - line 503
//-------------------------

		TextButtonContent4 textButtonContent4 = TextButtonContent4.INSTANCE;
		// textButtonLambda4 and textButtonLambda5 show the same text resources as
		// textButtonLambda2 and textButtonLambda3 (2131952617 and 2131951797). They are separate
		// classes, so changing one leaves the other as it was.
		textButtonLambda4 = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( -1817967351, false, textButtonContent4 );

//-------------------------
// lambda-12 - line 507
//-------------------------

		TextButtonContent5 textButtonContent5 = TextButtonContent5.INSTANCE;
		textButtonLambda5 = (q_2<H_2, V.k_2, Integer, w_2>) d0.c_2.c( 113158283, false, textButtonContent5 );

//-------------------------
// lambda-13 - line 509
//-------------------------

		TextContent2 textContent2 = TextContent2.INSTANCE;
		textLambda2 = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -1052865072, false, textContent2 );

//-------------------------
// lambda-14 - line 510
//-------------------------

		TextContent3 textContent3 = TextContent3.INSTANCE;
		textLambda3 = (p_2<V.k_2, Integer, w_2>) d0.c_2.c( -87302255, false, textContent3 );
	}
}
