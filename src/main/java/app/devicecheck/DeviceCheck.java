/*
 * Runs the ADB, debugger and manufacturer checks and turns their results into a title/message pair
 * for display, or null when all pass. Each getResultMessage call triggers a fresh run. The check
 * objects are built, read and released inside runChecks, and only the three flags persist between
 * calls.
 */
package app.devicecheck;

import android.app.Activity;

/**
 * 端末やセキュリティの設定状態をチェックする機構
 */
public final class DeviceCheck {

    /**
     * 0はAdbのチェック
     * 1はDebuggerとエミュレータのチェック
     */
    private static final String[][] messages = {
        {"セキュリティエラー", "USBデバッグがオンになっています。オフにしてから起動して下さい。詳細はダウンロードサイトの説明をご確認下さい。"},
        {"セキュリティエラー", "このプログラムを解析に使用するのはご遠慮願います。"}
    };

    Activity   activity;
    private boolean adbValid      = false;
    private boolean debuggerValid = false;
    private boolean emulatorValid = false;
    private AdbCheck      adbCheck      = null;
    private DebuggerCheck debuggerCheck = null;
    private EmulatorCheck emulatorCheck = null;

    public DeviceCheck(Activity activity) {
        this.activity = activity;
    }

    private boolean runChecks() {
        try {
            adbCheck = new AdbCheck(activity);
            adbValid = adbCheck.getAdbDisabled();
            debuggerCheck = new DebuggerCheck();
            debuggerValid = debuggerCheck.getNotDebugged();
            emulatorCheck = new EmulatorCheck();
            emulatorValid = emulatorCheck.getRealDevice();

            // Failing any flag jumps to the catch path, which releases the checkers just as
            // success does but returns false.
            if (!adbValid || !debuggerValid || !emulatorValid) {
            	throw new Exception();
            }

        } catch (final Exception e) {
            adbCheck      = null;
            debuggerCheck = null;
            emulatorCheck = null;

            return false;
        }

        adbCheck      = null;
        debuggerCheck = null;
        emulatorCheck = null;

        return true;
    }

    /**
     *
     * @return null=正常 else=エラーメッセージ
     */
    public final String[] getResultMessage() {
        runChecks();

        // ADB is reported first, and debugger and emulator failures share messages[1]. For
        // example, ADB on with a debugger attached yields messages[0].
        final String[] resultMsg = (!adbValid) ? messages[0] : (!debuggerValid) ? messages[1] : (!emulatorValid) ? messages[1] : null;

        return resultMsg;
    }
}
