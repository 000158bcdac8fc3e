/*
 * Builds a translucent text overlay in the lower part of the slot screen and fills it with game
 * debug values. Callers push an int array with setValues, then refreshText renders that array into
 * labelled lines. Visibility is controlled in two ways. The isVisible flag, flipped by
 * toggleVisible, blanks the text. setVisibility posts a VisibilityTask that changes the view's own
 * visibility.
 */
package lordetro.debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.GameController;

import com.tellenix.ue0245.SlotMainActivity;

//uniKin開発用デバッグ画面
public class uk_DebugView {

	TextView debugText = null;
	private String debugString = "";
	private boolean isVisible;
	private final String[] roleNames;
	private final String[] bonusNames;
	private final String[] payoutNames;
	private final String[] zoneNames;

	/**
	 * 12 matches the indices 0 to 11 that refreshText reads from values.
	 */
	private final int capacity;
	private int[] values;

	public uk_DebugView(Activity activity) {
		this.capacity = 12;
		this.values = new int[this.capacity];
		this.isVisible = true;

		// 成立役名
		this.roleNames = new String[]{
				"はずれ", "リプレイ", "押し順リプ1",
				"押し順リプ2", "押し順リプ3", "", "2個チリ",
				"3個チリA", "3個チリB", "リーチ目リプ1",
				"リーチ目リプ2", "リーチ目リプ1or2", "",
				"押し順ベル1", "", "共通ベル", "サボテン",
				"弱チリ", "強チリ", "リーチ目1",
				"リーチ目2", "リーチ目リプ5", "",
				"7揃い1", "7揃い2", "7ガセ", "入賞役", "スベリベル"
		};

		// ボーナス名
		this.bonusNames = new String[]{
				"はずれ", "白7", "青7"
		};

		// 入賞名
		this.payoutNames = new String[]{
				"はずれ", "リプレイ", "チリリプレイ",
				"ベル", "ベル　7揃い", "弱ﾁﾘ", "強ﾁﾘ", "サボテン", "リーチ目リプレイ",
				"白７", "青７"
		};

		// 内部モード名
		this.zoneNames = new String[]{
				"なし", "市街地", "森林", "車", "探索", "壁画", "獣CZ:尻尾", "獣CZ:背中", "獣CZ:頭",
				"魚CZ", "鳥CZ", "AT:ステージA", "AT:ステージB", "AT:ステージC", "AT:ステージD",
				"CT", "CT(高確率)", "BONUS確定", "通常BB", "特殊BB"
		};

		// Margins come from the display height: on a 1000px-tall display the top margin is 620 and
		// the bottom margin is 30, so the text fills the band between them.
		Display disp = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		debugText = new TextView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = (int)(disp.getHeight()*0.62f); // 上マージン
		params.bottomMargin = (int)(disp.getHeight()*0.03f); // 下マージン

		debugText.setLayoutParams(params);
		debugText.setBackgroundColor(Color.argb(100, 0, 0, 0));
		// The view is added to SlotMainActivity.smInstance's view group, not to the activity
		// passed in.
		SlotMainActivity.smInstance.mViewGroup.addView(debugText);
	}

	// 表示・非表示の切り替え
	public final void toggleVisible() {
		// Only flips the flag; the text changes at the next refreshText.
		this.isVisible = !this.isVisible;
	}

	// 表示テキスト更新（非表示時は空にする）
	public final void refreshText() {
		// updateString stays null when hidden, so setText clears the text instead of showing
		// the last string.
		if (debugText != null) {
			String updateString = null;

			if (this.isVisible) {
				// When values[8] is non-zero it selects a bonus name, otherwise values[0] selects
				// a role name: values[0]=1 with values[8]=0 gives "リプレイ", and values[8]=2 gives
				// "青7". Each index must fit its table (roleNames 0–27, bonusNames 0–2, payoutNames
				// 0–10, zoneNames 0–19), or an ArrayIndexOutOfBoundsException is thrown.
				this.debugString = "【成立役】" +
						((this.values[8] == 0) ? this.roleNames[this.values[0]] : this.bonusNames[this.values[8]]) +
						"\n【入賞】" + this.payoutNames[this.values[1]] +
						"\n【確率UP券成立回数】" + this.values[2] +
						"\n【天井まで】" + this.values[3] +
						"\n【内部ﾓｰﾄﾞ】" + this.zoneNames[this.values[4]] +
						"\n【残りARTゲーム数】" + this.values[5] +
						"\n【残りCTストック数】" + this.values[6] +
						"\n【残りSCTストック数】" + this.values[7] +
						"\n【RT値】" + this.values[9] +
						"\n【強チリ回数】" + this.values[10] +
						"\n【CT中チリリプレイ回数】" + this.values[11];
				updateString = this.debugString;
			}
			this.debugText.setText(updateString);
		}
	}

	public final boolean isVisible() {
		return this.isVisible;
	}

	public final void setValues(int[] values) {
		// Keeps the caller's array itself, so later writes by the caller appear at the next
		// refresh; the array needs at least 12 entries.
		this.values = values;
	}

	public final void setVisibility(int visibleState) {
		// The visibility change runs later, on the thread of GameController's handler, not on the
		// caller's thread.
		GameController.instance.mHandler.post(new VisibilityTask(this, visibleState));
	}
}
