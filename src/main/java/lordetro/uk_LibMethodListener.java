/*
 * Implements GameDataProvider so the library can drive the slot engine, and nearly every callback
 * forwards to one ukJniBridge native call and returns its result unchanged. setItems fans an item
 * array out into one native call per entry, and getTiles supplies a fixed list of play-data
 * labels. quit, pauseActivity and resumeActivity reach the shared uk_SystemModule singleton and
 * SlotMainActivity instead. The class has no fields, so all state lives in the native engine, the
 * module and the activity.
 */
package lordetro;

import com.tellenix.ue0245.SlotMainActivity;

import util.DataSlot;

import sns.lib.net.model.Tile;

import sys.GameDataProvider;

/**
 * Maps the library's callbacks onto native engine calls. Each method is named after the native
 * call it forwards to, for example getNowGame returns nscnGetNowGame; quit, pauseActivity and
 * resumeActivity act on the activity instead.
 */
public class uk_LibMethodListener implements GameDataProvider { 
	
	@Override
	public final void setItems(DataSlot[] items) {
		// Walks the whole array and skips null slots, so gaps are allowed. An empty array makes no
		// native call, while a null array throws NullPointerException on items.length.
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				// DataSlot fields map positionally onto nscnItem's parameters: typeId becomes bet,
				// subId becomes payout, and so on through param5, which becomes lamp.
				ukJniBridge.nscnItem(
						items[i].typeId,
						items[i].subId,
						items[i].paramB,
						items[i].paramC,
						items[i].paramD,
						items[i].param1,
						items[i].param2,
						items[i].param3,
						items[i].param4,
						items[i].param5);
			}
		}
	}
	@Override
	public final void autoButtonClick() {
		ukJniBridge.nscnAuto();
	}
	@Override
	public final void settingButtonClick() {
		ukJniBridge.nscnSetting();
	}
	@Override
	public final void quit() {
		
		// The engine is disposed before SlotMainActivity.quit runs, so engine teardown always
		// comes first.
		uk_SystemModule.getInstance().disposeEngine();
		
		SlotMainActivity.quit();
	}	
	@Override
	public final int getMaxGame() {
		return ukJniBridge.nscnGetMaxGame();
	}
	@Override
	public final int getNowGame() {
		return ukJniBridge.nscnGetNowGame();
	}
	@Override
	public final int getCntGame() {
		return ukJniBridge.nscnGetCntGame();
	}
	@Override
	public final int[] getPanelNum() {
		return ukJniBridge.nscnGetPanelNum();
	}
	@Override
	public final int getCoinNum() {
		return ukJniBridge.nscnGetCoinNum();
	}
	@Override
	public final int getGameState() {
		return ukJniBridge.nscnGetGameState();
	}
	@Override
	public final int[] getUsedItem() {
		return ukJniBridge.nscnGetUsedItem();
	}
	@Override
	public final void gameResume() {
		ukJniBridge.nscnGameResume();
	}
	@Override
	public final void gamePause() {
		ukJniBridge.nscnGamePause();
	}	
	@Override
	public final void menuButtonClick() {
		ukJniBridge.nscnMenuBtnClick();
	}
	@Override
	public final void pauseActivity() {
		// The module's active flag is written before onPause is forwarded, so code running during
		// onPause already sees true; resumeActivity mirrors this by writing false before onResume.
		uk_SystemModule.getInstance().active = true;
		SlotMainActivity.smInstance.onPause();
	}
	@Override
	public final void resumeActivity() {
		uk_SystemModule.getInstance().active = false;
		SlotMainActivity.smInstance.onResume();
	}
	@Override
	public final void deleteData() {
		ukJniBridge.nscnDeleteData();
	}
	@Override
	public final void okButtonClick() {
		ukJniBridge.nscnOKButton();
	}
	@Override
	public final void cancelButtonClick() {
		ukJniBridge.nscnCancelButton();
	}	
	@Override
	public final int getSetNum() {
		return ukJniBridge.nscnGetSetNum();
	}
	@Override
	public final int getAutoMode() {
		return ukJniBridge.nscnGetAutoMode();
	}
	@Override
	public final int getPlayIn() {
		return ukJniBridge.nscnGetPlayIn();
	}
	@Override
	public final int getPlayOut() {
		return ukJniBridge.nscnGetPlayOut();
	}
	@Override
	public final int[] getPlayData() {
		return ukJniBridge.nscnGetPlayData();
	}
	@Override
	public final Tile[] getTiles() {
		// A fresh array of 36 tiles is built on every call. Each tile has a label, a unit string
		// and a 0 or 1 flag: the first 21 and the last one use 0, and the 14 in between use 1.
		return new Tile[] {
		         new Tile("総プレイ数", "ゲーム", 0),
		         new Tile("精算時獲得枚数", "枚", 0),
		         new Tile("アステカボーナス回数", "回", 0),
		         new Tile("魂の祭壇回数", "回", 0),
		         new Tile("CT付きBB回数", "回", 0),
		         new Tile("SCT付きBB回数", "回", 0),
		         new Tile("CT突入回数", "回", 0),
		         new Tile("SCT突入回数", "回", 0),
		         new Tile("ART引き戻し回数", "回", 0),
		         new Tile("獣CZ突入回数", "回", 0),
		         new Tile("獣CZ成功回数", "回", 0),
		         new Tile("魚CZ突入回数", "回", 0),
		         new Tile("魚CZ成功回数", "回", 0),
		         new Tile("鳥CZ突入回数", "回", 0),
		         new Tile("鳥CZ成功回数", "回", 0),
		         new Tile("コンチ音発生回数", "回", 0),
		         new Tile("天井到達回数", "回", 0),
		         new Tile("リーチ目リプレイ当選回数", "回", 0),
		         new Tile("ART中上乗せゲーム数", "G", 0),
		         new Tile("ART中BB回数", "回", 0),
		         new Tile("CT中BB回数", "回", 0),
		         new Tile("ART最大獲得枚数", "枚", 1),
		         new Tile("CT中最大上乗せゲーム数", "G", 1),
		         new Tile("CT中連続チリリプレイ揃い回数", "回", 1),
		         new Tile("SCT中最大上乗せゲーム数", "G", 1),
		         new Tile("SCT中連続チリリプレイ揃い回数", "回", 1),
		         new Tile("アステカボーナス中最大上乗せゲーム数", "G", 1),
		         new Tile("魂の祭壇中最大上乗せゲーム数", "G", 1),
		         new Tile("ART中最大上乗せゲーム数", "G", 1),
		         new Tile("サボテン連続取得回数（オート券可）", "回", 1),
		         new Tile("サボテン連続取得回数（オート券不可）", "回", 1),
		         new Tile("1BB中、白7揃い最大回数", "回", 1),
		         new Tile("CZ連続失敗回数", "回", 1),
		         new Tile("CZ連続成功回数", "回", 1),
		         new Tile("最大ハマリゲーム回数", "G", 1),
		         new Tile("持ちメダル", "枚", 0)
		};
	}
	@Override
	public final void sendSettlement() {
		ukJniBridge.nscnSeisanSend();
	}
}
