/*
 * Declares the game figures a screen reads and the callbacks it fires on user and app events. The
 * figures are game counts, panel numbers, coins, items, state, setting, auto mode, play in and
 * out, play data and tiles. The events are buttons, pause and resume, data deletion, quit and
 * settlement. Unlike BasicDataProvider, it has no getMaxValue or isEnabled, but it takes item
 * slots through setItems.
 */
package sys;

import sns.lib.net.model.Tile;
import util.DataSlot;

/**
 * ゲームデータインターフェース
 */
public interface GameDataProvider {
	/**
	 * 現在ゲーム数
	 */
	public abstract int getNowGame();
	/**
	 * 総ゲーム数
	 */
	public abstract int getMaxGame();
	/**
	 * ゲームカウント
	 */
	public abstract int getCntGame();
	/**
	 * データパネルの数値
	 */
	public abstract int[] getPanelNum();
	/**
	 * コイン数
	 */
	public abstract int getCoinNum();
	/**
	 * 使用アイテム
	 */
	public abstract int[] getUsedItem();
	/**
	 * ゲーム状態
	 */
	public abstract int getGameState();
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
	 * アイテム情報をセット
	 */
	public abstract void setItems(DataSlot[] items);

	/**
	 * オートボタン
	 */
	public abstract void autoButtonClick();

	/**
	 * These are game-level pause and resume calls, declared apart from pauseActivity and
	 * resumeActivity, which act on the app.
	 */
	public abstract void gameResume();
	public abstract void gamePause();
	public abstract void menuButtonClick();
	/**
	 * アプリを一時停止(ダイアログ表示中など)
	 */
	public abstract void pauseActivity();
	/**
	 * アプリを再開
	 */
	public abstract void resumeActivity();
	/**
	 * データ削除
	 */
	public abstract void deleteData();
	/**
	 * OKボタン
	 */
	public abstract void okButtonClick();
	/**
	 * キャンセルボタン
	 */
	public abstract void cancelButtonClick();

	/**
	 * アプリ終了
	 */
	public abstract void quit();
	public abstract void sendSettlement();
	public abstract void settingButtonClick();
}
