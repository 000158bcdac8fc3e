package sys;

import sns.lib.net.model.Tile;
import util.DataSlot;

/**
 * ゲームデータインターフェース
 */
public interface GameDataProvider {
	/**
	 * 行数
	 */
	public abstract int getRowCount();
	/**
	 * 列数
	 */
	public abstract int getColumnCount();
	/**
	 * レベル
	 */
	public abstract int getLevel();
	/**
	 * セルインデックス
	 */
	public abstract int[] getCellIndices();
	/**
	 * アイテム数
	 */
	public abstract int getCount();
	/**
	 * アイテムインデックス
	 */
	public abstract int[] getIndexArray();
	/**
	 * Meaning not stated; compare getIndexArray for the per-item values.
	 */
	public abstract int getIndex();
	/**
	 * アイテムX座標
	 */
	public abstract int getOffsetX();
	/**
	 * アイテムY座標
	 */
	public abstract int getOffsetY();
	/**
	 * アイテム間隔
	 */
	public abstract int getSpan();
	/**
	 * 頂点
	 */
	public abstract int getPeak();
	/**
	 * 各アイテムの座標割合
	 */
	public abstract int[] getPoints();
	/**
	 * タイル配列
	 */
	public abstract Tile[] getTiles();

	/**
	 * アイテム情報をセット
	 */
	public abstract void setItems(DataSlot[] items);

	/**
	 * reset, clear, show and hide are left undocumented; their effects depend on the implementer.
	 */
	public abstract void reset();

	public abstract void clear();
	public abstract void show();
	public abstract void hide();
	/**
	 * ゲーム情報更新
	 */
	public abstract void update();
	/**
	 * データ情報を更新
	 */
	public abstract void refresh();
	/**
	 * 一時停止設定
	 */
	public abstract void pause();
	/**
	 * 再開設定
	 */
	public abstract void resume();
	/**
	 * 停止設定
	 */
	public abstract void stop();

	/**
	 * save, release and load are left undocumented; their order and effects depend on the
	 * implementer.
	 */
	public abstract void save();
	public abstract void release();
	public abstract void load();
}
