/*
 * Builds a debug list screen of lamp pattern entries and sends the index of the chosen entry to
 * native code. The constructor fills the list from a fixed string array, labels each row with its
 * array index followed by its name, and hides the footer area. A tap on a row copies that row's
 * label into the selection view, then passes the row position to the native dispatchData method.
 * Only the position crosses to the native side; the label text is there for display and is never
 * parsed back.
 */
package debug.sub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import debug.Lib.AbstractDebugList;
import debug.Lib.TextListData;

/**
 * Declared final, so the click handling and the fixed list below can't be overridden; the list is
 * filled only in the constructor, and each instance builds its own copy of it.
 */
public final class DebugLamp extends AbstractDebugList {

	/**
	 * Runs when a row is tapped, with position as the zero-based row index. Because the method is
	 * synchronized on the instance, two taps on the same screen can't interleave, so the label
	 * update and the native dispatch for one tap both finish before the next tap's run begins.
	 */
	@Override
	public final synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because every item this constructor adds is a TextListData. The shown
		// text carries the index prefix, so tapping row 17 puts "17:PAY" into the selection view.
		mSelectView.setText(((TextListData)mListView.getItem(position)).text);
		// The command sent is the raw list position, not a number parsed from the label, so row
		// order alone decides what each name triggers: tapping row 0 sends 0 for "Off", and row 20
		// sends 20 for "ERROR". The label is set before the native call, so it already shows the
		// new choice while the call runs.
		dispatchData(position);
	}
	/**
	 * Declared native, so its body is supplied by a native library through JNI. Calling it before
	 * that library is loaded throws UnsatisfiedLinkError, which would surface from the click
	 * handler.
	 */
	private native void dispatchData(final int command);

	/**
	 * コンストラクタ
	 * @param context
	 */
	public DebugLamp(final Context context) {
		// Java requires the superclass constructor to run first. mListView, mSelectView and
		// mFooterViewGroup are not declared in this class, so they come from the superclass and
		// are used below only after it has run.
		super(context);

		setTitle("[ アプリ専用 ] ランプ");

		// The array order is the command numbering: the entry at index i becomes row i and
		// dispatches i. Inserting, deleting or reordering an entry therefore shifts the command of
		// every entry after it, so new entries keep existing numbers only when appended at the
		// end. The trailing index comments let positions be checked by eye; any edit above one of
		// them makes that marker, and every later one, wrong until it is renumbered.
		String[] str = {
			"Off",
			"Off2",
			"Off3",
			"Off4",
			"Off5",
			"Off6",
			"Off7",
			"Off8",
			"Off9",
			"Off10",
			"Off11",
			"Off12",
			"Off13",
			"Off14",
			"Off15",
			"RxRlOff",
			"ON",
			"PAY",
			"REELx",
			"REEL",
			"ERROR",		// 20(カウントは0スタート)
			"WARNING",
			"TestPnl",
			"TestFrm",
			"TestCtl",
			"TestInr",
			"TestGrd",
			"AllOnCh3",
			"ScJoto",
			"ScRabw",
			"ScInJoto",
			"ScInArt",
			"ScInCt",		// 32(カウントは0スタート)
			"ScInRabw",
			"AzRl1",
			"AzRl2",
			"AzRl3",
			"AzRl4",
			"AzRl5",
			"AzRl6",
			"AzRl7",
			"AzRl8",
			"AzRl9",
			"LptnLED_ART_SIDE_OFF_C14_B12",		// 43(カウントは0スタート)
			"LptnLED_ART_SIDE_C14_B12",
			"LptnLED_ERR_OUT_C1_B20",
			"LptnLED_ERR_IN_C2_B21",
			"LptnLED_LOGO_C3_B20",
			"LptnLED_ATTENTION_C3_B20",
			"LptnLED_DEMO_C3_B20",
			"LptnLED_PUSH_WHITE_C13_B8",
			"LptnLED_PUSH_RED_C13_B8",
			"LptnLED_PUSH_RAINBOW_C13_B8",		// 53(カウントは0スタート)
			"LptnLED_CHIRI_L1_C4_B16",
			"LptnLED_CHIRI_L2_C4_B16",
			"LptnLED_CHIRI_H1_C4_B16",
			"LptnLED_CHIRI_H2_C4_B16",
			"LptnLED_CHANCE_KAK_C3_B18",
			"LptnLED_TORI_C3_B13",
			"LptnLED_CHANCE_L1_C4_B18",
			"LptnLED_CHANCE_L2_C4_B18",
			"LptnLED_CHANCE_H1_C4_B18",
			"LptnLED_CHANCE_H2_C4_B18",			// 63(カウントは0スタート)
			"LptnLED_PANEL_OFF_L_C4_B1",
			"LptnLED_PANEL_OFF_H_C4_B1",
			"LptnLED_BGMOFF_OUT_C1_B20",
			"LptnLED_BGMOFF_IN_C2_B21",
			"LptnLED_CHIRI_C8_B16",
			"LptnLED_ARTLAMP_IN_C9_B14",
			"LptnLED_CHIREP1_C5_B6",
			"LptnLED_CHIREP2_C5_B6",
			"LptnLED_CHIREP3_C5_B6",
			"LptnLED_CHIREP4_C5_B6",			// 73(カウントは0スタート)
			"LptnLED_VFLASH_C5_B6",
			"LptnLED_BB_VFLASH_C5_B6",
			"LptnLED_BB_HIT_C5_B6",
			"LptnLED_BB_LOOP_C5_B6",
			"LptnLED_SBB_HIT1_C5_B6",
			"LptnLED_SBB_LOOP1_C5_B6",
			"LptnLED_SBB_HIT2_C5_B6",
			"LptnLED_SBB_LOOP2_C5_B6",
			"LptnLED_NML_REP_C5_B6",
			"LptnLED_ART_REP_C5_B6",			// 83(カウントは0スタート)
			"LptnLED_CT_REP_C5_B6",
			"LptnLED_SCT_REP_C5_B6",
			"LptnLED_BB_REP_C5_B6",
			"LptnLED_NML_BEL_C5_B6",
			"LptnLED_ART_BEL_C5_B6",
			"LptnLED_CT_BEL_C5_B6",
			"LptnLED_SCT_BEL_C5_B6",
			"LptnLED_BB_BEL_C5_B6",
			"LptnLED_NML_SABO_C5_B6",
			"LptnLED_ART_SABO_C5_B6",			// 93(カウントは0スタート)
			"LptnLED_CT_SABO_C5_B6",
			"LptnLED_SCT_SABO_C5_B6",
			"LptnLED_BB_SABO_C5_B6",
			"LptnLED_NML_LCH_C5_B6",
			"LptnLED_ART_LCH_C5_B6",
			"LptnLED_CT_LCH_C5_B6",
			"LptnLED_SCT_LCH_C5_B6",
			"LptnLED_BB_LCH_C5_B6",
			"LptnLED_NML_HCH_C5_B6",
			"LptnLED_ART_HCH_C5_B6",			// 103(カウントは0スタート)
			"LptnLED_CT_HCH_C5_B6",
			"LptnLED_SCT_HCH_C5_B6",
			"LptnLED_BB_HCH_C5_B6",
			"LptnLED_NML_SPCH_C5_B6",
			"LptnLED_ART_SPCH_C5_B6",
			"LptnLED_CT_SPCH_C5_B6",
			"LptnLED_SCT_SPCH_C5_B6",
			"LptnLED_BB_SPCH_C5_B6",
			"LptnLED_NML_CHN_C5_B6",
			"LptnLED_ART_CHN_C5_B6",			// 113(カウントは0スタート)
			"LptnLED_CT_CHN_C5_B6",
			"LptnLED_SCT_CHN_C5_B6",
			"LptnLED_BB_CHN_C5_B6",
			"LptnLED_NAVI_OFF_C6_B22",
			"LptnLED_1st_WHITE_C6_B3",
			"LptnLED_2nd_WHITE_C6_B4",
			"LptnLED_3rd_WHITE_C6_B5",
			"LptnLED_3off_WHITE_C6_B22",
			"LptnLED_1st_BULE_C6_B3",
			"LptnLED_2nd_BULE_C6_B4",			// 123(カウントは0スタート)
			"LptnLED_3rd_BULE_C6_B5",
			"LptnLED_3off_BULE_C6_B22",
			"LptnLED_1st_YELLOW_C6_B3",
			"LptnLED_2nd_YELLOW_C6_B4",
			"LptnLED_3rd_YELLOW_C6_B5",
			"LptnLED_3off_YELLOW_C6_B22",
			"LptnLED_1st_PURPLE_C6_B3",
			"LptnLED_2nd_PURPLE_C6_B4",
			"LptnLED_3rd_PURPLE_C6_B5",
			"LptnLED_3off_PURPLE_C6_B22",		// 133(カウントは0スタート)
			"LptnLED_Lev_CHANCE_C6_B22",
			"LptnLED_3off_CHANCE_C6_B22",
			"LptnLED_Lev_Order_L_C6_B7",
			"LptnLED_Lev_Order_H_C6_B7",
			"LptnLED_Lev_Order_SP_C6_B7",
			"LptnLED_3off_Order_C6_B22",
			"LptnLED_PRE_CONTI_JNG_C11_B11",
			"LptnLED_FREEZE_HIT_C7_B20",
			"LptnLED_FREEZE_LOOP_C7_B20",
			"LptnLED_CT_WIN_JNG_HIT_C7_B11",	// 143(カウントは0スタート)
			"LptnLED_CT_WIN_JNG_LOOP_C7_B11",
			"LptnLED_ART_HTN_JNG_HIT_C7_B11",
			"LptnLED_ART_HTN_JNG_LOOP_C7_B11",
			"LptnLED_CZ_WIN_HIT_C7_B11",
			"LptnLED_CZ_WIN_LOOP_C7_B11",
			"LptnLED_CZ_TOTU_HIT_C7_B11",
			"LptnLED_CZ_TOTU_LOOP_C7_B11",
			"LptnLED_CZ1_INT_HIT_C7_B11",
			"LptnLED_CZ1_INT_LOOP_C7_B11",		// 153(カウントは0スタート)
			"LptnLED_CZ2_INT_HIT_C7_B11",
			"LptnLED_CZ2_INT_LOOP_C7_B11",
			"LptnLED_CZ3_INT_HIT_C7_B11",
			"LptnLED_CZ3_INT_LOOP_C7_B11",
			"LptnLED_TOTU_CZ_JNG_HIT_C7_B11",
			"LptnLED_TOTU_CZ_JNG_LOOP_C7_B11",
			"LptnLED_NML_CZ_JNG_HIT_C7_B11",
			"LptnLED_NML_CZ_JNG_LOOP_C7_B11",
			"LptnLED_NML_WIN_JNG_HIT_C7_B11",
			"LptnLED_NML_WIN_JNG_LOOP_C7_B11",	// 163(カウントは0スタート)
			"LptnLED_CZ_HKT_JNG1_C7_B11",
			"LptnLED_CZ_HKT_JNG2_C7_B11",
			"LptnLED_CZ_HKT_JNG3_C7_B11",
			"LptnLED_CZ_HKT_JNG4_C7_B11",
			"LptnLED_HTN_LOSEJNG_C7_B11",
			"LptnLED_NML_SUCCESS_HIT_C7_B11",
			"LptnLED_NML_SUCCESS_LOOP_C7_B11",
			"LptnLED_NML_HTN_JNG_HIT_C7_B11",
			"LptnLED_NML_HTN_JNG_LOOP_C7_B11",
			"LptnLED_NML_MSN_JNG_HIT_C7_B11",	// 173(カウントは0スタート)
			"LptnLED_NML_MSN_JNG_LOOP_C7_B11",
			"LptnLED_NML_SZ_JNG_HIT_C7_B11",
			"LptnLED_NML_SZ_JNG_LOOP_C7_B11",
			"LptnLED_SPBB_JNG1_C7_B11",
			"LptnLED_SPBB_JNG2_C7_B11",
			"LptnLED_SVN1_JNG_C7_B11",
			"LptnLED_CUTIN_SE_NML_C11_B11",
			"LptnLED_CUTIN_SE_PRE_C11_B11",
			"LptnLED_CZ1_WIN_SE1_C11_B11",
			"LptnLED_CZ2_WIN_SE1_C11_B11",		// 183(カウントは0スタート)
			"LptnLED_CZ3_WIN_SE1_C11_B11",
			"LptnLED_HTN1_WIN_SE1_C11_B11",
			"LptnLED_HTN1_WIN_SE2_C11_B11",
			"LptnLED_HTN2_WIN_SE1_C11_B11",
			"LptnLED_HTN3_WIN_SE1_C11_B11",
			"LptnLED_HTN4_WIN_SE1_C11_B11",
			"LptnLED_HTN4_WIN_SE2_C11_B11",
			"LptnLED_HTN4_WIN_SE3_C11_B11",
			"LptnLED_HTN4_WIN_SE4_C11_B11",
			"LptnLED_TANSAKU_SE_C11_B11",		// 193(カウントは0スタート)
			"LptnLED_HEKIGA_SE_C11_B11",
			"LptnLED_KURUMA_SE_C11_B11",
			"LptnLED_WARNING_SE1_C11_B11",
			"LptnLED_WARNING_SE2_C11_B11",
			"LptnLED_NML_NANA_SE1_C11_B11",
			"LptnLED_NML_NANA_SE2_C11_B11",
			"LptnLED_NML_NANA_SE3_C11_B11",
			"LptnLED_NML_YUWAKU_PRE_C12_B11",
			"LptnLED_NML_ACT_PRE1_C12_B11",
			"LptnLED_NML_ACT_PRE2_C12_B11",		// 203(カウントは0スタート)
			"LptnLED_NML_KEIJI_PRE_C12_B11",
			"LptnLED_NML_NANIMITE_PRE_C12_B11",
			"LptnLED_NML_KIZUATO_PRE_C12_B11",
			"LptnLED_NML_BRAKING_PRE_C12_B11",
			"LptnLED_NML_MAP_PRE_C12_B11",
			"LptnLED_NML_KEIKAI_PRE_C12_B11",
			"LptnLED_NML_HOUKOU_PRE_C12_B11",
			"LptnLED_NML_KAIMONO_PRE_C12_B11",
			"LptnLED_NML_BOMFISH_PRE_C12_B11",
			"LptnLED_NML_TEA_PRE_C12_B11",		// 213(カウントは0スタート)
			"LptnLED_NML_SOUSAKU_PRE_C12_B11",
			"LptnLED_NML_DANGAN_PRE_C12_B11",
			"LptnLED_NML_ZAKO1_PRE_C12_B11",
			"LptnLED_NML_ZAKO2_PRE_C12_B11",
			"LptnLED_NML_ZAKO3_PRE_C12_B11",
			"LptnLED_NML_ZAKO4_PRE_C12_B11",
			"LptnLED_NML_WIN_SE_C12_B11",
			"LptnLED_NML_CZ_SE_C12_B11",
			"LptnLED_NML_HTN_SE_C12_B11",
			"LptnLED_NML_CHANCE_SE_C12_B11",	// 223(カウントは0スタート)
			"LptnLED_NML_GEKIATU_SE_C12_B11",
			"LptnLED_NML_HNB_JNG1_C11_B11",
			"LptnLED_NML_HNB_JNG2_C11_B11",
			"LptnLED_NML_ACT_SE1_C11_B11",
			"LptnLED_NML_ACT_SE2_C11_B11",
			"LptnLED_NML_ACT_LEV1_C11_B11",
			"LptnLED_NML_ACT_LEV2_C11_B11",
			"LptnLED_NML_BRAKING_LEV1_C11_B11",
			"LptnLED_NML_BRAKING_LEV2_C11_B11",
			"LptnLED_NML_TURBO_SE3_C11_B11",	// 233(カウントは0スタート)
			"LptnLED_NML_TURBO_SE2_C11_B11",
			"LptnLED_NML_TURBO_SE1_C11_B11",
			"LptnLED_NML_TURBO_INT1_C11_B11",
			"LptnLED_NML_TURBO_INT2_C11_B11",
			"LptnLED_NML_MAP_LEV1_C11_B11",
			"LptnLED_NML_MAP_LEV2_C11_B11",
			"LptnLED_NML_KEIJI_LEV_C11_B11",
			"LptnLED_SCT_BGM2_C7_B11",
			"LptnLED_SCT_BGM1_C7_B11",
			"LptnLED_CT_BGM_HIT_C7_B11",		// 243(カウントは0スタート)
			"LptnLED_CT_BGM_LOOP_C7_B11",
			"LptnLED_ART_HIT_C7_B11",
			"LptnLED_ART_LOOP_C7_B11",
			"LptnLED_SCT_INT_HIT_C7_B11",
			"LptnLED_SCT_INT_LOOP_C7_B11",
			"LptnLED_CT_INT_HIT_C7_B11",
			"LptnLED_CT_INT_LOOP_C7_B11",
			"LptnLED_ART_BB_HIT_C7_B11",
			"LptnLED_ART_BB_LOOP_C7_B11",
			"LptnLED_ART_BB_END_C7_B11",		// 253(カウントは0スタート)
			"LptnLED_ART_SONG_HIT2_C7_B11",
			"LptnLED_ART_SONG_HIT_C7_B11",
			"LptnLED_ART_SONG_LOOP_C7_B11",
			"LptnLED_ART_SONG_END_C7_B11",
			"LptnLED_ART_BAKUDAN_C7_B11",
			"LptnLED_ART_DANGAN_C7_B11",
			"LptnLED_ART_KAKUSEI_C7_B11",
			"LptnLED_ART_TOPPA_C7_B11",
			"LptnLED_ART_BGM4_HIT_C7_B11",
			"LptnLED_ART_BGM4_LOOP_C7_B11",		// 263(カウントは0スタート)
			"LptnLED_ART_BGM4_END_C7_B11",
			"LptnLED_ART_BGM3_HIT_C7_B11",
			"LptnLED_ART_BGM3_LOOP_C7_B11",
			"LptnLED_ART_BGM3_END_C7_B11",
			"LptnLED_ART_BGM2_HIT_C7_B11",
			"LptnLED_ART_BGM2_LOOP_C7_B11",
			"LptnLED_ART_BGM2_END_C7_B11",
			"LptnLED_ART_BGM1_HIT_C7_B11",
			"LptnLED_ART_BGM1_LOOP_C7_B11",
			"LptnLED_ART_BGM1_END_C7_B11",		// 273(カウントは0スタート)
			"LptnLED_SP_BB_HIT_C7_B11",
			"LptnLED_SP_BB_LOOP_C7_B11",
			"LptnLED_SP_BB_END_C7_B11",
			"LptnLED_NML_BB_HIT_C7_B11",
			"LptnLED_NML_BB_LOOP_C7_B11",
			"LptnLED_NML_BB_END_C7_B11",
			"LptnLED_WINPICT_HIT_C7_B11",
			"LptnLED_WINPICT_LOOP_C7_B11",
			"LptnLED_HTN_REVIVE_C7_B11",
			"LptnLED_CZ1_BGM_HIT_C7_B11",		// 283(カウントは0スタート)
			"LptnLED_CZ1_BGM_LOOP_C7_B11",
			"LptnLED_CZ2_BGM_HIT_C7_B11",
			"LptnLED_CZ2_BGM_LOOP_C7_B11",
			"LptnLED_CZ3_BGM_HIT_C7_B11",
			"LptnLED_CZ3_BGM_LOOP_C7_B11",
			"LptnLED_HTN4_BGM_HIT_C7_B11",
			"LptnLED_HTN4_BGM_LOOP_C7_B11",
			"LptnLED_HTN3_BGM_HIT_C7_B11",
			"LptnLED_HTN3_BGM_LOOP_C7_B11",		// 293(カウントは0スタート)
			"LptnLED_HTN2_BGM_HIT_C7_B11",
			"LptnLED_HTN2_BGM_LOOP_C7_B11",
			"LptnLED_HTN1_BGM_HIT_C7_B11",
			"LptnLED_HTN1_BGM_LOOP_C7_B11",
			"LptnLED_NML_BGM2_HIT_C7_B11",
			"LptnLED_NML_BGM2_LOOP_C7_B11",
			"LptnLED_NML_BGM1_C7_B11",
			"LptnLED_NML_BOMFISH_C7_B11",
			"LptnLED_NML_ZAKO1_HIT_C7_B11",
			"LptnLED_NML_ZAKO1_LOOP_C7_B11",	// 303(カウントは0スタート)
			"LptnLED_NML_ZAKO2_HIT_C7_B11",
			"LptnLED_NML_ZAKO2_LOOP_C7_B11",
			"LptnLED_NML_ZAKO3_HIT_C7_B11",
			"LptnLED_NML_ZAKO3_LOOP_C7_B11",
			"LptnLED_NML_ZAKO4_HIT_C7_B11",
			"LptnLED_NML_ZAKO4_LOOP_C7_B11",
			"LptnLED_NML_KAIMONO_C7_B11",
			"LptnLED_NML_KIZUATO_C7_B11",
			"LptnLED_NML_NANIMITE_C7_B11",
			"LptnLED_NML_TEA_HIT_C7_B11",		// 313(カウントは0スタート)
			"LptnLED_NML_TEA_LOOP_C7_B11",
			"LptnLED_NML_KAKUSEI_C7_B11",
			"LptnLED_NML_SOUSAKU_C7_B11",
			"LptnLED_NML_DANGAN_C7_B11",
			"LptnLED_NML_BAKUDAN_C7_B11",
			"LptnLED_NML_YUWAKU_HIT_C7_B11",
			"LptnLED_NML_YUWAKU_LOOP_C7_B11",
			"LptnLED_NML_YOCHOU1_C7_B11",
			"LptnLED_NML_YOCHOU2_C7_B11",
			"LptnLED_NML_YOCHOU3_C7_B11",		// 323(カウントは0スタート)
			"LptnLED_NML_GIJI1_C7_B11",
			"LptnLED_NML_GIJI2_C7_B11",
			"LptnLED_NML_GIJI3_C7_B11",
			"LptnLED_NML_GIJI4_HIT_C7_B11",
			"LptnLED_NML_GIJI4_LOOP_C7_B11",
			"LptnLED_NML_GIJI_WIN_C7_B11",
			"LptnLED_NML_NEXT_C7_B11",
			"LptnLED_NML_KURUMA_C7_B11",
			"LptnLED_NML_OUT_C1_B20",
			"LptnLED_FREEZE_IN_C2_B21",			// 333(カウントは0スタート)
			"LptnLED_SBB_IN_HIT_C2_B21",
			"LptnLED_SBB_IN_LOOP_C2_B21",
			"LptnLED_SBB_IN_END_C2_B21",
			"LptnLED_SCT_IN_C2_B21",
			"LptnLED_CZ3_IN_C2_B21",
			"LptnLED_NML_IN_C2_B21"
		};

		// Visits each entry once in array order, so list positions 0 to length-1 match array
		// indexes one to one, which is what lets onItemClick send the position as the command. An
		// empty array would leave the list empty, and no tap could then reach dispatchData.
		for (int i = 0; i < str.length; i++) {
			// Builds the label from the index and the name, so index 43 becomes
			// "43:LptnLED_ART_SIDE_OFF_C14_B12". This prefix is what the user sees, both in the
			// list and in the selection view after a tap.
			mListView.add(new TextListData(i + ":" + str[i]));
		}

		// GONE hides the footer and also removes its space from the layout, unlike INVISIBLE,
		// which keeps the space empty.
		mFooterViewGroup.setVisibility(View.GONE);
	}

}
