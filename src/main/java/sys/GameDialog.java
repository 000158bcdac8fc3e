/*
 * Builds a game dialog whose look depends on a mode number: mode 0 is a framed message box with
 * text, and mode 1 is a tap-to-close panel. Callers pick up to three image buttons by number, add
 * each one with layout params, set the text through setMessage and open the dialog with show2.
 * show2 sizes and places the window, shows it and pauses the game through GameController.
 * DismissListener undoes this on close, reading the isOpen, mReportDismiss and mMode fields that
 * this class shares with it. Each button must be set before its add method is called, since the
 * add method puts the current field into mLayout.
 */
package sys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.dialog.GameController;
import util.BitmapLoader;

public final class GameDialog extends Dialog {
	private Context mContext							= null;
	private RelativeLayout mLayout					= null;
	private ImageView mImage 							= null;
	/**
	 * This field is package-visible so SetMessageTask can set the text on the handler's thread.
	 */
	CustomText mText 							= null;
	private ImageButton2 mPrimaryButton 					= null;
	private ImageButton2 mSecondaryButton 				= null;
	private ImageButton2 mTertiaryButton					= null;
	/**
	 * The handler is created in the constructor, so it posts to the looper of the thread that
	 * built the dialog.
	 */
	private Handler mHandler									= null;

	/**
	 * ダイアログが閉じたときに閉じるイベントを処理するか否か
	 */
	boolean mReportDismiss											= true;
	
	/**
	 * show2 sets this flag and DismissListener clears it; it keeps show2 from opening the dialog
	 * twice.
	 */
	public boolean isOpen										= false;

	/**
	 * モード.
	 */
	int mMode																= 0;

	///< 閉じるイベント
	private DialogInterface.OnDismissListener mDismissListener = new DismissListener(this);

	/**
	 * コンストラクタ
	 * @param context		コンテキスト
	 * @param mode			モード
	 */
	public GameDialog(Context context, int mode) {
		// The window style is looked up by name in the app's package at runtime, not through a
		// compiled resource id.
		super(context, context.getResources().getIdentifier("AnimeDialog", "style", context.getPackageName()));
		mContext =  context;
		mHandler = new Handler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window background is transparent, so only the dialog's own images are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog cannot be closed by the back key or an outside touch; init turns both on
		// again for mode 1.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Every dismiss, whether by button, back key or outside touch, goes through
		// DismissListener.
		setOnDismissListener(mDismissListener);
		init(mode);
	}
	
	/**
	 * 初期化
	 * @param mode			モード.
	 */
	private void init(final int mode) {
		// init makes a fresh layout, image and text each time, so rebuildLayout drops any message
		// and buttons that were in place.
		mLayout = new RelativeLayout(mContext);
		mImage = new ImageView(mContext);
		mText = new CustomText(mContext, 2, 0);
		mText.setTextColor(0xFFFFFFFF);

		// The mode is kept for show2, DismissListener and rebuildLayout.
		mMode = mode;

		// Any mode other than 0 or 1 adds no views, which leaves an empty layout.
		switch (mode) {
		case 0:
			// Images are read as class-loader resources under res/drawable rather than through
			// Android resource ids.
			mImage.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_waku_0.png"))));
			// Sizes appear to be in a base resolution that GameController scales; the text box (500x70
			// at 50,50) sits inside the 600x240 frame.
			mLayout.addView(mImage, GameController.instance.createLayoutParams(600, 240, 0, 0, 0, true));
			mLayout.addView(mText, GameController.instance.createLayoutParams(500, 70, 50, 50, 0, true));
			break;
		
		case 1:
			// In mode 1 the frame image is the layout's background, so the layout itself is the
			// tap target.
			mLayout.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "menu_wak_gol_00.png"))));
			// A tap anywhere on the panel closes it.
			mLayout.setOnClickListener(new CloseClickListener(this));
			mText.setTextHeightNum(4);
			// Unlike mode 0, the back key and an outside touch also close this panel.
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			mLayout.addView(mText, GameController.instance.createLayoutParams(480, 150, 35, 8, 0, true));
			break;
		}

		// Each init call installs its new layout as the content view.
		setContentView(mLayout);
	}
	
	/**
	 * Empties and drops the layout; after this, rebuildLayout does nothing.
	 */
	public final void Dispose() {
		if (mLayout != null) {
			mLayout.removeAllViews();
			mLayout = null;
		}
	}

	/**
	 * プライマリボタンを設定
	 * @param no						ボタン番号
	 * @param listener			ボタンイベント
	 */
	public final void setPrimaryButton(final int no, final ClickListener listener) {
		// Numbers 0 to 13 each pick one button image. Any other number creates no new button, so
		// the field keeps whatever it held before.
		switch (no) {
		case 0: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_ok.png"))), true); break;
		case 1: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_no.png"))), true); break;
		case 2: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_check.png"))), true); break;
		case 3: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_kingdom.png"))), true); break;
		case 4: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_item.png"))), true); break;
		case 5: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_seisan.png"))), true); break;
		case 6: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_replay.png"))), true); break;
		case 7: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_ok.png"))), true); break;
		case 8: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_no.png"))), true); break;
		case 9: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_change.png"))), true); break;
		case 10: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_change.png"))), true); break;
		case 11: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_shop.png"))), true); break;
		case 12: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_shop.png"))), true); break;
		case 13: mPrimaryButton = new ImageButton2(mContext, BitmapLoader.load((GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_close.png"))), true); break;
		
		}
		// The listener goes on the newly made button, which is not shown until
		// addPrimaryButtonView is called.
		mPrimaryButton.SetClickEventListener(listener);
	}

	/**
	 * プライマリボタンをレイアウトに追加.
	 * @param lp					ボタンレイアウト
	 */
	public final void addPrimaryButtonView(final RelativeLayout.LayoutParams lp) {
		// Adds whatever setPrimaryButton last created, so call that method first.
		mLayout.addView(mPrimaryButton, lp);
	}
	
	/**
	 * 第三ボタンを設定.
	 * @param listener		ボタンイベント
	 */
	public final void setTertiaryButton(final ClickListener listener) {
		// Always uses the s_change image; there is no number to choose another one.
		mTertiaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_change.png")), true);
		mTertiaryButton.SetClickEventListener(listener);
	}
	
	/**
	 * セカンダリボタンを設定
	 * @param no					ボタン番号
	 * @param listener			ボタンイベント
	 */
	public final void setSecondaryButton(final int no, final ClickListener listener) {
		// Uses the same image table as setPrimaryButton, but builds the button with false where
		// the primary passes true.
		switch (no) {
		case 0: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_ok.png")), false); break;
		case 1: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_no.png")), false); break;
		case 2: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_check.png")), false); break;
		case 3: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_kingdom.png")), false); break;
		case 4: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_item.png")), false); break;
		case 5: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_seisan.png")), false); break;
		case 6: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_replay.png")), false); break;
		case 7: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_ok.png")), false); break;
		case 8: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_no.png")), false); break;
		case 9: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_change.png")), false); break;
		case 10: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_change.png")), false); break;
		case 11: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_shop.png")), false); break;
		case 12: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_shop.png")), false); break;
		case 13: mSecondaryButton = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + "dialog_btn_s_close.png")), false); break;
		}
		mSecondaryButton.SetClickEventListener(listener);
	}
	
	/**
	 * セカンダリボタンをレイアウトに追加.
	 * @param lp					ボタンレイアウト
	 */
	public final void addSecondaryButtonView(final RelativeLayout.LayoutParams lp) {
		// Call this after setSecondaryButton; the caller's params place the button within mLayout.
		mLayout.addView(mSecondaryButton, lp);
	}
	
	/**
	 * 第三ボタンをレイアウトに追加
	 * @param lp					ボタンレイアウト
	 */
	public final void addTertiaryButtonView(final RelativeLayout.LayoutParams lp) {
		// Call this after setTertiaryButton.
		mLayout.addView(mTertiaryButton, lp);
	}

	/**
	 * ダイアログを開く
	 */
	public final void show2() {
		// A second call while the dialog is open does nothing, so the game is paused only once per
		// opening.
		if (!isOpen) {
			if (mMode == 1){
				// This stays true while the panel is up; DismissListener resets it on close in
				// mode 1 when reporting is on.
				GameController.instance.isKeepEnabled = true;
				// The margins and size from createLayoutParams become the window's position and
				// size. Gravity is top-left, so x and y count from the screen's top-left corner.
				RelativeLayout.LayoutParams lpParent = GameController.instance.createLayoutParams(520, 160, 60, 400, 0, false);
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.gravity = Gravity.TOP|Gravity.LEFT;
				wl.x = lpParent.leftMargin;
				wl.y = lpParent.topMargin;
				wl.width = lpParent.width;
				wl.height = lpParent.height;
				getWindow().setAttributes(wl);
			} else {
				// Every mode other than 1 gets the same placement, with a 600x240 window at 20,360
				// in createLayoutParams' units.
				RelativeLayout.LayoutParams lpParent = GameController.instance.createLayoutParams(600, 240, 20, 360, 0, false);
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.gravity = Gravity.TOP|Gravity.LEFT;
				wl.x = lpParent.leftMargin;
				wl.y = lpParent.topMargin;
				wl.width = lpParent.width;
				wl.height = lpParent.height;
				getWindow().setAttributes(wl);
			}
			
			show();
			// The matching resumeGame call comes from DismissListener, and only if mReportDismiss
			// is true.
			GameController.instance.pauseGame();
			isOpen = true;
		}
	}
	
	/**
	 * レイアウトの再構築.
	 */
	public final void rebuildLayout() {
		// After Dispose the layout is null, and nothing is rebuilt.
		if (mLayout != null) {
			// Buttons are removed along with the old views and must be added again.
			mLayout.removeAllViews();
			init(mMode);
		}
	}

	/**
	 * ダイアログクローズイベント用フラグを設定.
	 * @param enabled				ダイアログクローズイベントを処理する場合はtrue、処理しない場合はfalseを設定。
	 */
	public final void setReportDismiss(final boolean enabled) {
		// Turn this off before a dismiss that should neither resume the game nor re-enable input.
		mReportDismiss = enabled;
	}
	
	/**
	 * メッセージをセット.
	 * @param message				メッセージ
	 */
	@SuppressLint("NewApi")
	public final void setMessage(final String message) {
		// The message is posted to the dialog's handler, so the text is set on the thread that
		// built the dialog even when this is called from another thread.
		mHandler.post(new SetMessageTask(this, message));
	}
}
