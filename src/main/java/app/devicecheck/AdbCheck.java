/*
 * Reads the ADB setting once in the constructor and exposes whether it is off through a
 * synchronized getter; the stored value is not refreshed later.
 */
package app.devicecheck;

import android.content.Context;
import android.provider.Settings;

/**
 * adbが有効になっているかチェックする
 */
public final class AdbCheck {
    private Context mContext    = null;
    private boolean adbDisabled = false;

    public AdbCheck(Context context) {
        this.mContext = context;

        int isAdbEnabled = 0;

        // adbの設定値を取得
        try {
            isAdbEnabled = Settings.Secure.getInt(mContext.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED);
        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure while reading the setting falls back to 0, so an unreadable setting is
            // reported as disabled.
            isAdbEnabled = 0;
        }

        // デバッグモードをチェック adbの設定値 無効:0  有効:1
        if (isAdbEnabled == 0) {
            adbDisabled = true;
        } else {
            adbDisabled = false;
        }
    }

    public final synchronized boolean getAdbDisabled() {
        return adbDisabled;
    }
}
