/*
 * Declares the static native entry points of the slot engine: getters that return counters, state
 * codes or int arrays, button and pause/resume actions, item submission, and evaluation and
 * control-code queries. Java keeps no state here, and calling any of these before the native
 * library that implements it is loaded throws UnsatisfiedLinkError.
 */
package lordetro;

public class ukJniBridge
{
	public static native int nscnGetSetNum();
	public static native int nscnGetAutoMode();
	public static native int nscnGetCntGame();
	public static native int nscnGetNowGame();
	public static native int nscnGetMaxGame();
	public static native int nscnGetPlayIn();
	public static native int nscnGetPlayOut();
	public static native int nscnGetGameState();
	public static native int nscnGetCoinNum();
	public static native void nscnMenuBtnClick();
	public static native void nscnCancelButton();
	public static native void nscnAuto();
	public static native void nscnOKButton();
	public static native void nscnSetting();
	public static native void nscnGamePause();
	public static native void nscnGameResume();
	public static native void nscnDeleteData();
	public static native int[] nscnGetPlayData();
	public static native int[] nscnGetUsedItem();
	public static native int[] nscnGetPanelNum();
	/**
	 * uk_LibMethodListener.setItems calls this once per non-null DataSlot and passes its fields by
	 * position, so this parameter order must stay in step with that call.
	 */
	public static native void nscnItem(int bet, int payout, int effect, int time, int anime_num, int anime_id, int group_num, int group_id, int group_lock, int lamp);
	public static native void nscnSeisanSend();
	public static native int[] nscnGetDebugParameter();
	
	// 評価データを取得する
	public static native int[] EvaluationGet(int[] aiDiv);
	
	// 制御コードを取得する
	public static native int[] ControlCodeGet(int[] aiLogMode, int aiControlDiv);
}
