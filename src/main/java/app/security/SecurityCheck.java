/*
 * Runs five environment checks in a fixed order (certificate match, ADB, debugger, manufacturer,
 * DEX integrity) and stores one boolean per check. It then maps the first failing check to a
 * two-string title/message entry, or returns null when all pass. getResultMessage calls runChecks
 * itself, so each call re-evaluates everything. Checker instances live only for the duration of a
 * run, and the flags are logged through LOG.D before the message is chosen.
 */
package app.security;

import android.app.Activity;

import debug.LOG;

import mlib.env.AdbEnabledChecker;
import mlib.env.DebuggerChecker;
import mlib.env.DexIntegrityChecker;
import mlib.env.EmptyChecker;
import mlib.env.ManufacturerChecker;
import mlib.env.SignatureChecker;

/**
 * 端末やセキュリティの設定状態をチェックする機構
 */
public final class SecurityCheck {

    /**
     * Expected certificate as a hex string, handed to SignatureChecker on every run.
     */
    private final String certificateHex;
    Activity   activity;

    /**
     * Each flag is true when its check passed in the latest run; all start false.
     */
    private boolean proofValid;
    private boolean adbValid;
    private boolean debuggerValid;
    private boolean emulatorValid;
    private boolean analysisValid;

    private EmptyChecker hookCheck;
    private SignatureChecker signatureCheck;
    private AdbEnabledChecker adbCheck;
    private DebuggerChecker debuggerCheck;
    private ManufacturerChecker emulatorCheck;
    public  DexIntegrityChecker analysisChecker;

    /**
     * 0はAdbのチェック
     * 1はDebuggerとエミュレータのチェック
     * 2は署名不一致と解析のチェック
     * 3は未使用
     */
    final static String[][] messages = {
        {"セキュリティエラー", "USBデバッグがオンになっています。オフにしてから起動して下さい。詳細はダウンロードサイトの説明をご確認下さい。"},
        {"セキュリティエラー", "このプログラムを解析に使用するのはご遠慮願います。"},
        {"セキュリティエラー", "このプログラムは改ざんされている可能性があります。お手数をおかけ致しますが正規版の再インストールをお願いします。"},
        {"セキュリティエラー",  "このプログラムを不正使用されている可能性があるため終了します。"}
    };

    boolean enabled = true;

    public SecurityCheck(Activity activity) {
        certificateHex = "3082037f30820267a003020102020405f8f02d300d06092a864886f70d01010b05003070310b3009060355040613026a70310e300c06035504081305746f6b796f310d300b060355040713046b6f746f3120301e060355040a1317556e6976657273616c20456e7465727461696e6d656e74310e300c060355040b13056d656469613110300e06035504031307556e6b6e6f776e301e170d3135313232343038333234335a170d3433303531313038333234335a3070310b3009060355040613026a70310e300c06035504081305746f6b796f310d300b060355040713046b6f746f3120301e060355040a1317556e6976657273616c20456e7465727461696e6d656e74310e300c060355040b13056d656469613110300e06035504031307556e6b6e6f776e30820122300d06092a864886f70d01010105000382010f003082010a0282010100f713154efd7581a347d1fa26d8786d48df34375e1ef06c6735a896a3cb5605b563aaf98e65a2736e4137fbf7bc4ef581b94db9551a3a66f77accf6b43f917c2fca0f716717a3cc160b22ec325733f973d4ad8c6ab42f0b454fb03352d4a4255338f3be29ac30df8f977f2da8af295d35ccdf0f673513461573080997cc92966306735ce93d686202d2ad018f12f5d928003c12c5dacdbcfa5661eeac4b4570cd4e1e3795185e788610f7294d59560eea73050e1633de777fc9bfc9fb2b7fc7f21fdd7423930ccb86a372a3ab86df2a8a4374b35d469171cbd5e15d170905b8795b1403754ecafdc57f0470dc7767f7314d640bc62a30f20e2af2d0fd0bdd4cb90203010001a321301f301d0603551d0e04160414523b4bb26e604e38372e312c170e5f4fc292f324300d06092a864886f70d01010b05000382010100adbe54cc8cac382528bd49f9e3eda922492bc76ca9cbd341206bf1f9c639dc2bfe301cec98ac817bc0b6555ce46d3101971a25a90a52f4992efa2e8abbc721aec07189d4755b08d0fb571f1b0c88b0095c280445d7b38c76649fb64ca7fe0ff3c145b5a9127ba29b1e6780ee012d28832cf5c481e252faa71e8df4435b8e2c52dc4328a84911528cf92ee7909116f2397cd5d4d36679beb910a0e5833bd0165151ee7e3a52e4738b6c1b7aaecf841f54d37170b12bcbcd815d780c589e4cb41fa81d1e53d4fdd55fd245f89fbb18fe33b02b9a11c9939829d225e10b2d7ffc625752e49ad4c21b2c24220963bfb79380e31d7fea955327f7df73d66c5f388446";
        this.activity = activity;
    }

    private boolean runChecks() {
        // Checks run in this order. If a checker constructor or getter throws, the remaining
        // checks are skipped and their flags keep their prior values, which are false on the first
        // run.
        try {
            signatureCheck = new SignatureChecker(activity, certificateHex);
            proofValid = signatureCheck.getSignatureMatch();

            adbCheck = new AdbEnabledChecker(activity);
            adbValid = adbCheck.getAdbDisabled();

            debuggerCheck = new DebuggerChecker(activity);
            debuggerValid = debuggerCheck.getNotDebugged();

            emulatorCheck = new ManufacturerChecker(activity);
            emulatorValid = emulatorCheck.getGenuineBuild();

            analysisChecker = new DexIntegrityChecker(activity);
            analysisValid = analysisChecker.getVerified();

            // いずれかのチェックに失敗した場合は例外で抜ける
            if (!proofValid || !adbValid || !debuggerValid || !emulatorValid || !analysisValid) {
            	throw new Exception();
            }

        } catch (Exception e) {
            // This catch also receives the deliberate exception thrown above, so a failed flag and
            // an error from a checker both end here with false.
            signatureCheck = null;
            adbCheck = null;
            emulatorCheck = null;
            analysisChecker = null;
            hookCheck = null;

            return false;
        }

        signatureCheck = null;
            adbCheck = null;
            emulatorCheck = null;
        hookCheck = null;
        analysisChecker = null;

        return true;
    }

    /**
     *
     * @return null=正常 else=エラーメッセージ
     */
    public final String[] getResultMessage() {
        // The boolean returned by runChecks is not needed here because the flags carry the
        // outcome.
        runChecks();

        // Logs all five flags after the run, so their values can be seen whichever message is
        // chosen.
        LOG.D("SecurityCheck.java", "sProof = " + proofValid + ", isAdbValid = " + adbValid + ", isDbgValid = " + debuggerValid + ", isEmuValid = " + emulatorValid + ", isAnlsouValid = " + analysisValid);

        // Priority follows the ternary chain: signature, ADB, debugger, emulator, analysis. For
        // example, proofValid true and adbValid false gives messages[0], but if proofValid were
        // also false, messages[2] would win. Debugger and emulator failures share messages[1], and
        // signature and analysis failures share messages[2].
        String[] resultMsg = (!proofValid) ? messages[2] : (!adbValid) ? messages[0] : (!debuggerValid) ? messages[1] : (!emulatorValid) ? messages[1] : (!analysisValid)?messages[2]:null;

        return resultMsg;
    }
}
