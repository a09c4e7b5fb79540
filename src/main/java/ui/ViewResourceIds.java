package ui;

/**
 * Every field is static final int, so callers compile the value into their own code. Changing a
 * value here has no effect on a caller until that caller is recompiled.
 */
public final class ViewResourceIds {
	/**
	 * Each letter names a group: the bare name plus suffixed names 0, 1 and 2. Within every group
	 * the values rise with the suffix.
	 */
	public static final int resourceIdA = 2131361955;
	public static final int resourceIdA0 = 2131362108;
	public static final int resourceIdA1 = 2131362561;
	public static final int resourceIdA2 = 2131362776;

	public static final int resourceIdB = 2131361956;
	public static final int resourceIdB0 = 2131362109;
	public static final int resourceIdB1 = 2131362562;
	public static final int resourceIdB2 = 2131362778;

	public static final int resourceIdC = 2131361957;
	public static final int resourceIdC0 = 2131362135;
	public static final int resourceIdC1 = 2131362563;
	public static final int resourceIdC2 = 2131362779;

	public static final int resourceIdD = 2131361958;
	public static final int resourceIdD0 = 2131362136;
	public static final int resourceIdD1 = 2131362564;
	public static final int resourceIdD2 = 2131362780;

	public static final int resourceIdE = 2131361959;
	public static final int resourceIdE0 = 2131362137;
	public static final int resourceIdE1 = 2131362565;
	public static final int resourceIdE2 = 2131362781;

	public static final int resourceIdF = 2131361960;
	public static final int resourceIdF0 = 2131362138;
	public static final int resourceIdF1 = 2131362611;
	public static final int resourceIdF2 = 2131362782;

	public static final int resourceIdG = 2131361961;
	public static final int resourceIdG0 = 2131362139;
	public static final int resourceIdG1 = 2131362622;
	public static final int resourceIdG2 = 2131362783;

	public static final int resourceIdH = 2131361966;
	public static final int resourceIdH0 = 2131362142;
	public static final int resourceIdH1 = 2131362623;
	public static final int resourceIdH2 = 2131362784;

	public static final int resourceIdI = 2131361967;
	public static final int resourceIdI0 = 2131362143;
	public static final int resourceIdI1 = 2131362628;
	public static final int resourceIdI2 = 2131362786;

	public static final int resourceIdJ = 2131361968;
	public static final int resourceIdJ0 = 2131362144;
	public static final int resourceIdJ1 = 2131362629;
	public static final int resourceIdJ2 = 2131362788;

	public static final int resourceIdK = 2131361969;
	public static final int resourceIdK0 = 2131362145;
	public static final int resourceIdK1 = 2131362631;
	public static final int resourceIdK2 = 2131362789;

	public static final int resourceIdL = 2131361970;
	public static final int resourceIdL0 = 2131362146;
	public static final int resourceIdL1 = 2131362636;
	public static final int resourceIdL2 = 2131362790;

	public static final int resourceIdM = 2131361972;
	public static final int resourceIdM0 = 2131362147;
	public static final int resourceIdM1 = 2131362637;
	public static final int resourceIdM2 = 2131362791;

	public static final int resourceIdN = 2131361973;
	public static final int resourceIdN0 = 2131362148;
	public static final int resourceIdN1 = 2131362644;
	public static final int resourceIdN2 = 2131362795;

	public static final int resourceIdO = 2131361975;
	public static final int resourceIdO0 = 2131362149;
	public static final int resourceIdO1 = 2131362645;
	public static final int resourceIdO2 = 2131362827;

	/**
	 * Groups P through Z have no suffix-2 member.
	 */
	public static final int resourceIdP = 2131361977;
	public static final int resourceIdP0 = 2131362150;
	public static final int resourceIdP1 = 2131362677;

	public static final int resourceIdQ = 2131361981;
	public static final int resourceIdQ0 = 2131362152;
	public static final int resourceIdQ1 = 2131362678;

	public static final int resourceIdR = 2131361982;
	public static final int resourceIdR0 = 2131362153;
	public static final int resourceIdR1 = 2131362684;

	public static final int resourceIdS = 2131361983;
	public static final int resourceIdS0 = 2131362176;
	public static final int resourceIdS1 = 2131362685;

	public static final int resourceIdT = 2131361986;
	public static final int resourceIdT0 = 2131362194;
	public static final int resourceIdT1 = 2131362705;

	public static final int resourceIdU = 2131361987;
	public static final int resourceIdU0 = 2131362224;
	public static final int resourceIdU1 = 2131362706;

	public static final int resourceIdV = 2131361988;
	public static final int resourceIdV0 = 2131362244;
	public static final int resourceIdV1 = 2131362707;

	public static final int resourceIdW = 2131361989;
	public static final int resourceIdW0 = 2131362255;
	public static final int resourceIdW1 = 2131362708;

	public static final int resourceIdX = 2131361990;
	public static final int resourceIdX0 = 2131362265;
	public static final int resourceIdX1 = 2131362710;

	public static final int resourceIdY = 2131361994;
	public static final int resourceIdY0 = 2131362266;
	public static final int resourceIdY1 = 2131362711;

	public static final int resourceIdZ = 2131362000;
	public static final int resourceIdZ0 = 2131362269;
	public static final int resourceIdZ1 = 2131362712;

	/**
	 * The Lc groups follow the same four-member pattern as A through O. Their bare-name values are
	 * all lower than resourceIdA.
	 */
	public static final int resourceIdLcA = 2131361796;
	public static final int resourceIdLcA0 = 2131362001;
	public static final int resourceIdLcA1 = 2131362273;
	public static final int resourceIdLcA2 = 2131362714;

	public static final int resourceIdLcB = 2131361798;
	public static final int resourceIdLcB0 = 2131362006;
	public static final int resourceIdLcB1 = 2131362275;
	public static final int resourceIdLcB2 = 2131362738;

	public static final int resourceIdLcC = 2131361799;
	public static final int resourceIdLcC0 = 2131362007;
	public static final int resourceIdLcC1 = 2131362276;
	public static final int resourceIdLcC2 = 2131362740;

	public static final int resourceIdLcD = 2131361821;
	public static final int resourceIdLcD0 = 2131362008;
	public static final int resourceIdLcD1 = 2131362287;
	public static final int resourceIdLcD2 = 2131362742;

	public static final int resourceIdLcE = 2131361875;
	public static final int resourceIdLcE0 = 2131362009;
	public static final int resourceIdLcE1 = 2131362295;
	public static final int resourceIdLcE2 = 2131362745;

	public static final int resourceIdLcF = 2131361876;
	public static final int resourceIdLcF0 = 2131362010;
	public static final int resourceIdLcF1 = 2131362311;
	public static final int resourceIdLcF2 = 2131362748;

	public static final int resourceIdLcG = 2131361877;
	public static final int resourceIdLcG0 = 2131362011;
	public static final int resourceIdLcG1 = 2131362312;
	public static final int resourceIdLcG2 = 2131362752;

	public static final int resourceIdLcH = 2131361878;
	public static final int resourceIdLcH0 = 2131362012;
	public static final int resourceIdLcH1 = 2131362319;
	public static final int resourceIdLcH2 = 2131362753;

	public static final int resourceIdLcI = 2131361882;
	public static final int resourceIdLcI0 = 2131362013;
	public static final int resourceIdLcI1 = 2131362327;
	public static final int resourceIdLcI2 = 2131362754;

	public static final int resourceIdLcJ = 2131361889;
	public static final int resourceIdLcJ0 = 2131362014;
	public static final int resourceIdLcJ1 = 2131362328;
	public static final int resourceIdLcJ2 = 2131362756;

	public static final int resourceIdLcK = 2131361891;
	public static final int resourceIdLcK0 = 2131362015;
	public static final int resourceIdLcK1 = 2131362330;
	public static final int resourceIdLcK2 = 2131362757;

	public static final int resourceIdLcL = 2131361899;
	public static final int resourceIdLcL0 = 2131362016;
	public static final int resourceIdLcL1 = 2131362332;
	public static final int resourceIdLcL2 = 2131362759;

	public static final int resourceIdLcM = 2131361900;
	public static final int resourceIdLcM0 = 2131362017;
	public static final int resourceIdLcM1 = 2131362335;
	public static final int resourceIdLcM2 = 2131362760;

	public static final int resourceIdLcN = 2131361934;
	public static final int resourceIdLcN0 = 2131362022;
	public static final int resourceIdLcN1 = 2131362337;
	public static final int resourceIdLcN2 = 2131362761;

	public static final int resourceIdLcO = 2131361943;
	public static final int resourceIdLcO0 = 2131362056;
	public static final int resourceIdLcO1 = 2131362338;
	public static final int resourceIdLcO2 = 2131362762;

	public static final int resourceIdLcP = 2131361944;
	public static final int resourceIdLcP0 = 2131362071;
	public static final int resourceIdLcP1 = 2131362412;
	public static final int resourceIdLcP2 = 2131362763;

	public static final int resourceIdLcQ = 2131361945;
	public static final int resourceIdLcQ0 = 2131362080;
	public static final int resourceIdLcQ1 = 2131362414;
	public static final int resourceIdLcQ2 = 2131362764;

	public static final int resourceIdLcR = 2131361946;
	public static final int resourceIdLcR0 = 2131362087;
	public static final int resourceIdLcR1 = 2131362426;
	public static final int resourceIdLcR2 = 2131362765;

	public static final int resourceIdLcS = 2131361947;
	public static final int resourceIdLcS0 = 2131362093;
	public static final int resourceIdLcS1 = 2131362444;
	public static final int resourceIdLcS2 = 2131362766;

	public static final int resourceIdLcT = 2131361948;
	public static final int resourceIdLcT0 = 2131362101;
	public static final int resourceIdLcT1 = 2131362445;
	public static final int resourceIdLcT2 = 2131362767;

	public static final int resourceIdLcU = 2131361949;
	public static final int resourceIdLcU0 = 2131362102;
	public static final int resourceIdLcU1 = 2131362450;
	public static final int resourceIdLcU2 = 2131362768;

	public static final int resourceIdLcV = 2131361950;
	public static final int resourceIdLcV0 = 2131362103;
	public static final int resourceIdLcV1 = 2131362470;
	public static final int resourceIdLcV2 = 2131362769;

	public static final int resourceIdLcW = 2131361951;
	public static final int resourceIdLcW0 = 2131362104;
	public static final int resourceIdLcW1 = 2131362489;
	public static final int resourceIdLcW2 = 2131362770;

	public static final int resourceIdLcX = 2131361952;
	public static final int resourceIdLcX0 = 2131362105;
	public static final int resourceIdLcX1 = 2131362502;
	public static final int resourceIdLcX2 = 2131362771;

	public static final int resourceIdLcY = 2131361953;
	public static final int resourceIdLcY0 = 2131362106;
	public static final int resourceIdLcY1 = 2131362517;
	public static final int resourceIdLcY2 = 2131362772;

	public static final int resourceIdLcZ = 2131361954;
	public static final int resourceIdLcZ0 = 2131362107;
	public static final int resourceIdLcZ1 = 2131362560;
	public static final int resourceIdLcZ2 = 2131362775;
}
