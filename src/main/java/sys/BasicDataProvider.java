package sys;

import sns.lib.net.model.Tile;

/**
 * Board and piece data for the game screen, with a maximum value and an input-enabled flag that
 * GameDataProvider lacks.
 */
public interface BasicDataProvider {
    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract int getLevel();

    public abstract int[] getCellIndices();

    /**
     * Meaning not stated here; defined by the implementer.
     */
    public abstract int getMaxValue();

    public abstract int getCount();

    /**
     * ピースの種類
     */
    public abstract int getIndex();

    /**
     * 各ピースの種類
     */
    public abstract int[] getIndexArray();

    /**
     * ピースのX座標
     */
    public abstract int getOffsetX();

    /**
     * ピースのY座標
     */
    public abstract int getOffsetY();

    /**
     * ピース間隔
     */
    public abstract int getSpan();

    /**
     * Meaning not stated here; GameDataProvider's matching method is documented as a peak.
     */
    public abstract int getPeak();

    /**
     * 各ピースの座標割合
     */
    public abstract int[] getPoints();

    /**
     * 各タイルの状態
     */
    public abstract Tile[] getTiles();

    /**
     * ユーザーからの操作を受けられる状態ならtrue
     */
    public abstract boolean isEnabled();
}
