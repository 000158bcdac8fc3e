/*
 * Groups static native methods so that Java code reaches native routines through one class. None
 * of them has a Java body, and a call resolves only once the matching native library is loaded;
 * otherwise it throws UnsatisfiedLinkError.
 */
package util;

/**
 * JavaとJNI関数呼び出しのブリッジとなるクラス
 * 各native関数はこのクラスにまとめておく。
 *
 */
public class JniBridge {

	public static native int addonbilling();

	public static native void getAddonID(int groupid1, int groupid2, boolean failFlg);

	public static native void nifaceCalc(int[] data, int size);

	public static native void nscnCalc();

	public static native void nscnEnd();

	public static native void nscnInit();

	public static native void nsndCtrl();

	public static native void responseErrorCode(int errorCode);

	public static native void setPurchased(boolean purchase);

	public static native void setTitleNewsEnd(boolean exist);

	public static native void setTitleNewsState(int state);

	/**
	 * 購入確認用ダイアログの表示要求
	 * @param typeNo typeNo
	 */
	public static native void PurchaseConfirmationDialog(int typeNo);
}
