/*
 * Debug switches held as public static final booleans, so other code can branch on them as
 * constants.
 */
package debug;

public class LibDebug {
    public static final boolean IS_DEBUG_ROOT = false;       // スロットメイン画面のデバッグボタン表示設定
    /**
     * This is the only switch set to true; every other flag in this class is false.
     */
    public static final boolean IS_LORDETRO_MODE = true;      //ユニ金変更対応
    public static final boolean IS_LOG_DISP = false;         // ログ出力設定
    public static final boolean IS_SKIP_DOWNLOAD = false;        // ダウンロードモードをスキップさせるか
    public static final boolean IS_SKIP_DOWNLOAD_UK = false;    //ユニ金パターンを取る時だけ有効にする
    public static final boolean IS_FPS_DISP = false;         // FPS表示設定
    public static final boolean IS_DIR_DISP = false;         // 演出フラグ表示設定
    public static final boolean IS_DEBUG_MAN = false;      //デバッグロケーション設定

    /** debugging environment setting */
    public static final boolean IS_LORDETRO_DEBUG = false;
    /** add-on flag */
    public static final boolean IS_ADDON = false;
    /** add-on test flag */ 
    public static final boolean IS_ADDON_TEST = false;
}
