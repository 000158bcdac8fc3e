package sys;

import sns.lib.net.model.Tile;

/**
 * The game's figures as GameDataProvider gives them, with a maximum value and an input-enabled flag
 * that GameDataProvider lacks.
 */
public interface BasicDataProvider {
    public abstract int getNowGame();

    public abstract int getMaxGame();

    public abstract int getCntGame();

    public abstract int[] getPanelNum();

    /**
     * Meaning not stated here; defined by the implementer.
     */
    public abstract int getMaxValue();

    public abstract int getCoinNum();

    /**
     * ゲーム状態
     */
    public abstract int getGameState();

    /**
     * 使用アイテム
     */
    public abstract int[] getUsedItem();

    /**
     * 設定値
     */
    public abstract int getSetNum();

    /**
     * オートモード
     */
    public abstract int getAutoMode();

    /**
     * プレイIN
     */
    public abstract int getPlayIn();

    /**
     * プレイOUT
     */
    public abstract int getPlayOut();

    /**
     * プレイデータ
     */
    public abstract int[] getPlayData();

    /**
     * データパネルの項目
     */
    public abstract Tile[] getTiles();

    /**
     * ユーザーからの操作を受けられる状態ならtrue
     */
    public abstract boolean isEnabled();
}
