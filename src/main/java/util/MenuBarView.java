/*
 * Builds and runs an in-game menu bar. A toggle button steps MenuMode through a main button row,
 * an item row and, outside SLOT when a data panel is set, a state that also slides the marquee
 * background away. Once the game has started, the item row also holds a scrollable strip of 15
 * shortcut buttons. Taps are routed to the shared GameController.instance, which pauses the game,
 * switches its view mode and opens other screens. Shortcut and used-item slots persist in
 * FileStore under keys built from the app name and slot index. They are checked against the
 * network manager's server item list before icons and count badges are redrawn. A notice marquee
 * and an item-use fly-out run on view animations whose listeners start the next step.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellenix.ue0245.R;

import app.dialog.GameController;
import app.dialog.GameType;
import app.dialog.FileStore;
import app.dialog.SegmentDisplay;

import model.ItemData;
import model.ItemEntry;

import server.api.data.model.Notice;
import sns.lib.net.api.ItemSlot;

import java.io.IOException;

import sys.ClickListener;
import sys.CustomText;
import sys.GameDialog;
import sys.ImageButton2;

public class MenuBarView {
	
	/**
	 * Root layout handed out by getLayout; Dispose nulls it, so a second Dispose skips the view
	 * teardown.
	 */
	private RelativeLayout mMenuView = null;
	Activity mContext = null;
	CustomText markey = null;
	ImageView markeyBack = null;
	Animation startanim = null;
	Animation endanim = null;
	/**
	 * True while a marquee slide is running; StartMarkey will not start another until the end
	 * animation or Remove clears it, and UseIconRemove also clears it.
	 */
	boolean isAnimation = false;
	/**
	 * Text the marquee replays when the MenuIn slide ends in mode 0; StartMarkey replaces it with
	 * the latest notice message.
	 */
	String markeyText = "";

	ImageButton2 menuButton = null;

	RelativeLayout mainmenu = null;
	RelativeLayout itemmenu = null;
	/**
	 * Four used-item icon views; UseItemData holds the record loaded from "useitem<n>" for the
	 * same index, and isItemAdd[n] is true once SetItem has drawn that slot.
	 */
	ImageView[] UseItem = new ImageView[4];
	ItemData[] UseItemData = new ItemData[4];
	private boolean[] isItemAdd = new boolean[4];
	Animation MenuIn = null;
	Animation MenuOut = null;
	/**
	 * Set at the start of either menu slide and cleared at its end; while true, taps on the toggle
	 * button are ignored so a second slide cannot start mid-way.
	 */
	boolean isMenuAnimation = false;
	/**
	 * Bar state: 0 hidden, 1 main button row, 2 item row, 3 marquee background slid out as well
	 * (entered only outside SLOT with a data panel set).
	 */
	int MenuMode = 0;
	public boolean isAutoPlay = false;
	
	/**
	 * Shared gate for the shortcut, item-description and data-panel listeners; set through
	 * ItemIconClickEnable.
	 */
	boolean ItemIconClickEnable = true;
	
	/**
	 * Index into UseItem where a slot-2 icon is drawn in a started game; nothing in this class
	 * changes it from 1.
	 */
	private int AutoIconSequenceNo = 1;// 背景アイコン自動設定順番を定義数値
	/**
	 * 0 at first, 1 once a slot-1 icon is drawn, 2 once a slot-2 icon is drawn in its place; slot
	 * 2 is only drawn while this is not 1.
	 */
	private int AutoIconItemType = 0; // 選択されてるアイコン種類定義変数
	private GameDialog ResultDialog = null;
	/**
	 * Created on the first description tap and reused for later ones; RemoveDialog dismisses it.
	 */
	GameDialog ItemDialog = null;
	
	/**
	 * Overlay built by UseItemEffect/UseItemEffect2 and torn down by UseIconRemove; non-null means
	 * a fly-out is on screen.
	 */
	private LinearLayout itemUseLayout = null;
	private ImageView iconimage = null;
	
	private RelativeLayout buttonmenu = null;
	public ImageButton2 auto = null;
	ImageButton2 item = null;
	ImageButton2 setting = null;
	ImageButton2 myPage = null;
	ImageButton2 result = null;
	ImageButton2 event = null;
	
	private RelativeLayout eventmenu = null;
	private ImageView front1 = null;
	private ImageView front2 = null;
	private ImageView back1 = null;
	private ImageView back2 = null;
	/**
	 * Optional panel set through SetDataPanel; when it is null, closing the item row returns
	 * straight to mode 0 instead of entering mode 3.
	 */
	SegmentDisplay mDataPanel = null;
	
	/**
	 * Large digit images indexed by digit value 0..9, used for the current event count.
	 */
	private String[] frontResName = {
			"res/drawable/menu_eve_num_b_0.png",
			"res/drawable/menu_eve_num_b_1.png",
			"res/drawable/menu_eve_num_b_2.png",
			"res/drawable/menu_eve_num_b_3.png",
			"res/drawable/menu_eve_num_b_4.png",
			"res/drawable/menu_eve_num_b_5.png",
			"res/drawable/menu_eve_num_b_6.png",
			"res/drawable/menu_eve_num_b_7.png",
			"res/drawable/menu_eve_num_b_8.png",
			"res/drawable/menu_eve_num_b_9.png"
	};
	
	/**
	 * Small digit images indexed by digit value 0..9, used for the event maximum.
	 */
	private String[] backResName = {
			"res/drawable/menu_eve_num_s_0.png",
			"res/drawable/menu_eve_num_s_1.png",
			"res/drawable/menu_eve_num_s_2.png",
			"res/drawable/menu_eve_num_s_3.png",
			"res/drawable/menu_eve_num_s_4.png",
			"res/drawable/menu_eve_num_s_5.png",
			"res/drawable/menu_eve_num_s_6.png",
			"res/drawable/menu_eve_num_s_7.png",
			"res/drawable/menu_eve_num_s_8.png",
			"res/drawable/menu_eve_num_s_9.png"
	};
	
	/**
	 * Fifteen shortcut buttons; the badge, count text and data arrays below are parallel and share
	 * the same index.
	 */
	ShortCutButton[] ShortCutItem = new ShortCutButton[15]; // ショートカットアイテム
	private CustomText[] ShortCutItemNumText = new CustomText[15]; // ショートカットアイテム個数のTextView
	private ImageView[] ShortCutItemBadge = new ImageView[15]; // アイテム個数表示
	/**
	 * In-memory copy of the FileStore record "shortcutitem_<app>_<i>"; most paths reload it from
	 * storage before use, so the stored record is the source of truth.
	 */
	ShortcutItem[] ShortCutItemData = new ShortcutItem[15];
	/**
	 * Created only when the game has started, so the code below that touches it guards on
	 * getGameStarted.
	 */
	HorizontalScrollView hScrollView;

	/**
	 * メニューHandler
	 */
	private ClickListener MenuClickListener = new ClickListener() {
		// Handles the toggle button and every button on the main and item rows; the switch
		// advances MenuMode first, then the later checks act on the mode that remains.
		public void ClickEvent(View v) {
			// Only the toggle button advances the mode, and only when no menu slide is running.
			if (v == menuButton && !isMenuAnimation) {// メニューボタン
				switch (MenuMode) {
				// Mode 0 to 1: brings in the main row. For PACHI, the data panel slides out, if
				// there is one, and the marquee background stops its animation.
				case 0:
					MenuMode++;
					if(GameController.instance.getGameType() == GameType.PACHI){
						// PACHI slides the data panel, when there is one, away before the main bar
						// comes in; case 3 slides it back.
						if (mDataPanel != null) mDataPanel.startSlideOut();
						markeyBack.clearAnimation();
						mainmenu.setVisibility(View.VISIBLE);	
					}

					// The five buttons are shown again here because closing the item row in a
					// started game hid them.
					if (GameController.instance.getGameStarted()) {
						auto.setVisibility(View.VISIBLE);
						item.setVisibility(View.VISIBLE);
						setting.setVisibility(View.VISIBLE);
						myPage.setVisibility(View.VISIBLE);
						result.setVisibility(View.VISIBLE);
					}
					// Bringing the row to the front first and then the toggle button keeps the
					// toggle above the bar it opens.
					mainmenu.startAnimation(MenuIn);
					mainmenu.bringToFront();

					menuButton.bringToFront();
					break;
				// Mode 1 to 2: the main row slides out while the item row slides in, and the event
				// button is enabled only while the item row is up.
				case 1:
					MenuMode++;
					if (GameController.instance.getGameStarted()) {
						for (int i = 0; i < ShortCutItem.length; i++) {
							ShortCutItem[i].setVisibility(View.VISIBLE);
						}
					}
					
					if (GameController.instance.getGameType() == GameType.PACHI) {
						itemmenu.setVisibility(View.VISIBLE);
					}
					mainmenu.startAnimation(MenuOut);
					itemmenu.startAnimation(MenuIn);
					event.ButtonEnable(true);
					itemmenu.bringToFront();
					menuButton.bringToFront();

					if (GameController.instance.getGameStarted()) {
						hScrollView.setVisibility(View.VISIBLE);
					}
					break;
				// Closing the item row. For SLOT, or when there is no data panel, it goes back to
				// 0 and hides all row buttons. Otherwise it enters mode 3, blanks and hides the
				// marquee text, and slides its background out.
				case 2:
					if (GameController.instance.getGameType() == GameType.SLOT
							|| mDataPanel == null) {
						MenuMode = 0;
						if (GameController.instance.getGameStarted()) {
							hScrollView.setVisibility(View.INVISIBLE);
							for (int i = 0; i < ShortCutItem.length; i++) {
								ShortCutItem[i].setVisibility(View.INVISIBLE);
							}
							auto.setVisibility(View.INVISIBLE);
							item.setVisibility(View.INVISIBLE);
							setting.setVisibility(View.INVISIBLE);
							myPage.setVisibility(View.INVISIBLE);
							result.setVisibility(View.INVISIBLE);
						}
					} else {
						MenuMode++;
						markey.setVisibility(View.GONE);
						markey.clearAnimation();
						markey.setText("");
						markeyBack.startAnimation(MenuOut);
					}
					itemmenu.startAnimation(MenuOut);
					event.ButtonEnable(false);
					break;
				// Mode 3 to 0: the data panel and marquee background slide back. This relies on
				// mDataPanel still being set, as it was when mode 3 was entered.
				case 3:
					MenuMode = 0;
					mDataPanel.startSlideIn();
					markeyBack.startAnimation(MenuIn);
					break;
				}
			}
			// The event button acts only while the item row is showing.
			if (MenuMode == 2)
			{
				if (v == event)// イベント
				{
					GameController.instance.pauseGame();
					GameController.instance.setViewMode(2);
					GameController.instance.OpenEventView();
				}
			}
			if (MenuMode == 1)
			{
				// Auto play always suspends the game; pausing and releasing happen first only when
				// the game has started.
				if (v == auto)// 自動設定
				{
					if (GameController.instance.getGameStarted()) {
						GameController.instance.pauseGame();
						GameController.instance.releaseSystem();
					}
					GameController.instance.suspendGame();
				}
				if (v == item)// アイテム
				{
					if (GameController.instance.getGameStarted()) {
						GameController.instance.releaseSystem();
					}
					GameController.instance.pauseGame();
					GameController.instance.setViewMode(1);
					GameController.instance.requestItemSend();
				}
				if (v == setting)
				{
					if (GameController.instance.getGameStarted()) {
						GameController.instance.releaseSystem();
					}
					GameController.instance.pauseGame();

					// Settings only pauses and asks the controller for a delayed refresh; no view
					// mode is set here.
					GameController.instance.postDelayedRefresh();
				}
				if (v == myPage)// マイページ
				{
					if (GameController.instance.getGameStarted()) {
						GameController.instance.releaseSystem();
					}
					// My Page launches after a 1000 ms delay, and skipNextClose is set just before
					// the launch inside the posted task.
					GameController.instance.mHandler.postDelayed(new Runnable() {
						public void run() {
							GameController.instance.skipNextClose = true;
							GameController.instance.launchHomeApp(3);
						}
					}, 1000);
				}
				if (v == result)// 結果
				{
					if (GameController.instance.getGameStarted()) {
						GameController.instance.releaseSystem();
					}
					GameController.instance.pauseGame();
					GameController.instance.setViewMode(3);
					GameController.instance.openSpecialView();
				}
			}
		}
	};
	
	/**
	 * ショートカットアイテムHandler
	 */
	private ClickListener shortCutItemClick = new ClickListener() {
		// Handles a tap on one of the 15 shortcut buttons; it acts only while the item row is open
		// and the controller is in view mode 0.
		public void ClickEvent(View v) {
			if (ItemIconClickEnable)// アイテムクリック許可
			{
				if (MenuMode == 2 && GameController.instance.viewMode == 0)
				{
					// 押されたショートカットの番号
					int count = -1;

					// Finds the tapped button by identity; if none matches, count stays -1 and the
					// tap is ignored.
					for (int i = 0; i < ShortCutItem.length; i++) {
						if (v == ShortCutItem[i]) {
							count = i;
						}
					}

					if (count != -1) {
						GameController.instance.itemPosY = count;
						// Reloads the slot's record from FileStore so the decision uses the stored
						// count and not a stale cached copy.
						ShortCutItemData[count] = (ShortcutItem) FileStore
								.loadObject(mContext,
										"shortcutitem_"
												+ GameController.instance.getAppName()
												+ "_" + count);
						// An unregistered slot (no record, or itemType 0) opens the item list with
						// itemPosX 2, and itemPosY tells it which slot to fill.
						if (ShortCutItemData[count] == null || ShortCutItemData[count].itemType == 0)// 未登録の場合
						{
							GameController.instance.itemPosX = 2;
							GameController.instance.pauseGame();
							GameController.instance.setViewMode(1);
							GameController.instance.requestItemSend();
						} else// 登録済みのアイテムは個数をチェックする
						{
							GameController.instance.isUpdating = false;

							// A registered item with no count left refetches the item list without
							// changing the view, then returns.
							if (ShortCutItemData[count].itemCount <= 0)// 個数が無い場合
							{
								if (GameController.instance.viewMode == 0) {
									GameController.instance.isUpdating = true;
									GameController.instance.pauseGame();
									GameController.instance.requestItemSend();
									GameController.instance.isDataChanged = true;
								}
								return;
							} else
							{
								// A registered item with a count opens the shop view (mode 6) with
								// itemPosX 1 and flags the data as changed.
								GameController.instance.itemPosX = 1;
								GameController.instance.pauseGame();
								GameController.instance.setViewMode(6);
								GameController.instance.openShopView();
								GameController.instance.isDataChanged = true;
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * 選択されたアイテムの説明をダイアログで表示する
	 */
	private View.OnClickListener ItemClick = new View.OnClickListener() {
		// Shows an item's description when one of the four pre-game item-row icons is tapped. This
		// works only in mode 2 and view mode 0, and only when that slot has data.
		public void onClick(View v) {
			if (ItemIconClickEnable)// アイテムクリック許可
			{
				if (MenuMode == 2 && GameController.instance.viewMode == 0)
				{
					if (v == UseItem[0])
					{	if(UseItemData[0] != null)
						{		
							// The dialog is created once and reused; each branch only swaps its
							// message.
							if (ItemDialog == null) {
								ItemDialog = new GameDialog(mContext, 1);
							}
							ItemDialog.setMessage(UseItemData[0].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
					}
	
					if (v == UseItem[1])
					{	if(UseItemData[1] != null)
						{
							if (ItemDialog == null) {
								ItemDialog = new GameDialog(mContext, 1);
							}
							ItemDialog.setMessage(UseItemData[1].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
					}
	
					if (v == UseItem[2])
					{
						if(UseItemData[2] != null)
						{
							if (ItemDialog == null) {
								ItemDialog = new GameDialog(mContext, 1);
							}
							ItemDialog.setMessage(UseItemData[2].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
					}
	
					if (v == UseItem[3])
					{	if(UseItemData[3] != null)
						{		
							if (ItemDialog == null) {
								ItemDialog = new GameDialog(mContext, 1);
							}
							ItemDialog.setMessage(UseItemData[3].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
					}
				}
			}	
		}
	};
	/**
	 * 選択されたアイテムの説明をダイアログで表示する
	 */
	private View.OnClickListener dataPanelItemClick = new View.OnClickListener() {
		// Shows descriptions for the icons placed on the data panel. This works only while the bar
		// is hidden (mode 0), in view mode 0, and with the game not suspended. Slots 2 and 3 have
		// no branch of their own.
		public void onClick(View v) {
			if(ItemIconClickEnable)//アイテムクリック許可
			{	if(MenuMode == 0 && GameController.instance.viewMode == 0 && !GameController.instance.isGameSuspended)
				{
					if(v == UseItem[0])
					{
						if(UseItemData[0] != null)
						{
							if(ItemDialog == null){
								ItemDialog = new GameDialog(mContext,1);
							}
							ItemDialog.setMessage(UseItemData[0].itemDescription);
							ItemDialog.show2();		
							GameController.instance.handleInterruptOpen();
						}	
					}

					if(v == UseItem[1])
					{
						if(UseItemData[1] != null)
						{
							if(ItemDialog == null){
								ItemDialog = new GameDialog(mContext,1);
							}
							ItemDialog.setMessage(UseItemData[1].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
						else if(UseItemData[2] != null)
						{
							if(ItemDialog == null){
								ItemDialog = new GameDialog(mContext,1);
							}
							ItemDialog.setMessage(UseItemData[2].itemDescription);
							ItemDialog.show2();
							GameController.instance.handleInterruptOpen();
						}
					}
				}	
			}
		}
	};
	/**
	 * マーキーアニメーションHandler
	 */
	private Animation.AnimationListener MarkeyAnimation = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			isAnimation = true;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// Chains the marquee: when the slide-in ends, the slide-out starts, and when that ends the
		// text is blanked and the busy flag cleared so StartMarkey can run again.
		public void onAnimationEnd(Animation animation) {
			if (animation == startanim){
				markey.startAnimation(endanim);
			}
			if (animation == endanim){
				markey.setText("");
				isAnimation = false;
			}
		}
	};
	/**
	 * アイテム使用アニメーションHandler
	 */
	private Animation.AnimationListener UseItemAnimation = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// Removal of the fly-out is posted to the controller's handler, so it runs on a later
		// message-loop pass instead of inside the animation callback.
		public void onAnimationEnd(Animation animation) {
			GameController.instance.mHandler.post(new Runnable() {
				public void run() {
					UseIconRemove();
				}
			});
		}
	};
	/**
	 * メニューアニメーションHandler
	 */
	private Animation.AnimationListener MenuBarAnimation = new Animation.AnimationListener() {
		// MenuMode has already been changed by the click before the slide starts, so the new mode
		// decides which layer becomes visible. MenuIn in mode 0 is the marquee background coming
		// back from mode 3.
		public void onAnimationStart(Animation animation) {
			isMenuAnimation = true;
			if (animation == MenuIn) {
				if (MenuMode == 0 && GameController.instance.getGameType() == GameType.PACHI) {
					markeyBack.setVisibility(View.VISIBLE);
				}
				if (MenuMode == 1) {
					mainmenu.setVisibility(View.VISIBLE);
				}
				if (MenuMode == 2) {
					itemmenu.setVisibility(View.VISIBLE);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// After a slide-out, the layer that left is hidden: itemmenu when the bar closed to 0,
		// mainmenu when the item row replaced it. After the marquee background returns in PACHI,
		// the marquee restarts with markeyText.
		public void onAnimationEnd(Animation animation) {
			if (animation == MenuOut) {
				if (MenuMode == 0) {
					itemmenu.setVisibility(View.GONE);
				}
				if (MenuMode == 2) {
					mainmenu.setVisibility(View.GONE);
				}
			} else if (animation == MenuIn) {
				if (MenuMode == 0 && GameController.instance.getGameType() == GameType.PACHI) {
					markey.setVisibility(View.VISIBLE);
					markey.setText(markeyText);
					markey.startAnimation(startanim);
				}
			}
			isMenuAnimation = false;
		}
	};
	/**
	 * Last item sent by UseShortCutItem and its kind, kept so setItemData can copy it into the
	 * controller's slots later; -1 and null mean none yet.
	 */
	int itemkindBuf = -1;
	ItemSlot itemBuf = null;

	/**
	 * コンストラクタ
	 */
	public MenuBarView(Activity context) {
		mContext = context;
		init();
	}
	
	/**
	 * 初期化
	 */
	private void init() {
		mMenuView = new RelativeLayout(mContext);
		CreateMenuLayout();
		CreateButtonLayout();
		CreateNumLayout();
		CreateMarkey();

		// In a started game the toggle uses the large image at 72 px wide, otherwise the small one
		// at 48 px; both are 158 px tall at the origin.
		if (GameController.instance.getGameStarted()) {
			menuButton = new ImageButton2(mContext,
					BitmapLoader.load(GameController.instance.resourceLoader.btnMenuLarge), true);
			menuButton.SetClickEventListener(MenuClickListener);
			mMenuView.addView(menuButton, GameController.instance.createLayoutParams(
					72, 158, 0, 0, 0, true));
		} else {
			menuButton = new ImageButton2(mContext,
					BitmapLoader.load(GameController.instance.resourceLoader.btnMenuSmall), true);
			menuButton.SetClickEventListener(MenuClickListener);
			mMenuView.addView(menuButton, GameController.instance.createLayoutParams(
					48, 158, 0, 0, 0, true));
		}
	}
	
	/**
	 * ボタンレイアウト作成
	 */
	private void CreateButtonLayout() {
		// Five 96x96 buttons in one row at x 64, 178, 290, 403 and 517, y 16; all feed
		// MenuClickListener, which tells them apart by identity.
		buttonmenu = new RelativeLayout(mContext);

		auto = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.resourceLoader.btnAuto), true);
		item = new ImageButton2(mContext,BitmapLoader.load(GameController.instance.resourceLoader.btnItem), true);
		setting = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.resourceLoader.btnSetting), true);
		myPage = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.resourceLoader.btnMyPage), true);
		result = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.resourceLoader.btnResult), true);

		auto.SetClickEventListener(MenuClickListener);
		item.SetClickEventListener(MenuClickListener);
		setting.SetClickEventListener(MenuClickListener);
		myPage.SetClickEventListener(MenuClickListener);
		result.SetClickEventListener(MenuClickListener);

		buttonmenu.addView(auto,GameController.instance.createLayoutParams(96,96, 64, 16, 0, true));
		buttonmenu.addView(item,GameController.instance.createLayoutParams(96,96, 178, 16, 0, true));
		buttonmenu.addView(setting,GameController.instance.createLayoutParams(96, 96, 290, 16, 0, true));
		buttonmenu.addView(myPage,GameController.instance.createLayoutParams(96,96, 403, 16, 0, true));
		buttonmenu.addView(result,GameController.instance.createLayoutParams(96,96, 517, 16, 0, true));
		mainmenu.addView(buttonmenu);
	}
	
	/**
	 * マーキーの作成
	 */
	private void CreateMarkey() {
		// The marquee text sits 22 px right of and 1 px above its 640x34 background.
		markeyBack = new ImageView(mContext);
		markeyBack.setImageBitmap(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_men_mar_blk.png")));
		markey = new CustomText(mContext, 1, 0);
		markey.setTextColor(Color.WHITE);
		mMenuView.addView(markeyBack, GameController.instance.createLayoutParams(640,34, 20, 125, 0, true));
		mMenuView.addView(markey, GameController.instance.createLayoutParams(640,34, 42, 124, 0, true));

		// Slide-in moves the text from 1000 px right to its place over 5000 ms, slowing down. The
		// slide-out waits 2000 ms, then moves it 1100 px left over 2500 ms, so one pass takes
		// about 9.5 s. Fill-after keeps each end position between the two.
		startanim = new TranslateAnimation(1000F, 0F, 0F, 0F);
		startanim.setDuration(5000);
		startanim.setFillAfter(true);
		startanim.setInterpolator(new DecelerateInterpolator());
		startanim.setAnimationListener(MarkeyAnimation);

		endanim = new TranslateAnimation(0F, -1100F, 0F, 0F);
		endanim.setDuration(2500);
		endanim.setStartOffset(2000);
		endanim.setFillAfter(true);
		endanim.setAnimationListener(MarkeyAnimation);
		
		markeyText = "";
	}
	
	/**
	 * メニューレイアウト作成
	 */
	private void CreateMenuLayout() {
		// Both rows are 640x128 at the origin and start invisible; only MenuBarAnimation and the
		// click handler make them visible.
		mainmenu = new RelativeLayout(mContext);
		mainmenu.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_bg_0.png"))));
		mainmenu.setLayoutParams(GameController.instance.createLayoutParams(640, 128,0, 0, 0, true));
		mainmenu.setVisibility(View.INVISIBLE);

		itemmenu = new RelativeLayout(mContext);
		if (GameController.instance.getGameStarted()) {
			itemmenu.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_bg_2.png"))));
		} else {
			itemmenu.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_bg_1.png"))));
		}
		itemmenu.setLayoutParams(GameController.instance.createLayoutParams(640, 128,0, 0, 0, true));
		itemmenu.setVisibility(View.INVISIBLE);
		// In a started game the four icons are 57x57 in a column at x 565, y 3, 65, 127 and 189.
		// They are not added to any row here; AddUseItemView puts them on the data panel.
		if (GameController.instance.getGameStarted()) {
			for (int i = 0; i < 4; i++) {
				UseItem[i] = new ImageView(mContext);
				UseItem[i].setBackgroundDrawable(null);
				UseItem[i].setLayoutParams(GameController.instance.createLayoutParams(57,57, 565, i * 62 + 3, 0, true));
				UseItem[i].setOnClickListener(dataPanelItemClick);
				isItemAdd[i] = false;
			}
		} else {
			// Before the game starts the icons sit in the item row at x 64, 177, 290 and 403, y
			// 16, and use ItemClick, which works in mode 2.
			for (int i = 0; i < 4; i++) {
				UseItem[i] = new ImageView(mContext);
				UseItem[i].setBackgroundDrawable(null);
				UseItem[i].setLayoutParams(GameController.instance.createLayoutParams(96,96, 64 + i * 113, 16, 0, true));
				UseItem[i].setOnClickListener(ItemClick);
				itemmenu.addView(UseItem[i]);
				isItemAdd[i] = false;
			}
		}
		
		if (GameController.instance.getGameStarted()) {
			hScrollView = new HorizontalScrollView(mContext);
			hScrollView.setLayoutParams(GameController.instance.createLayoutParams(569,140, 66, 0, 0, true));
			hScrollView.setHorizontalScrollBarEnabled(false);
			LinearLayout linear = new LinearLayout(mContext);
			RelativeLayout rel = new RelativeLayout(mContext);
			RelativeLayout badgeRel = new RelativeLayout(mContext);

			// Buttons are spaced 105 px apart (x = i*105, the last at 1470), wider than the 569 px
			// scroll view, so the strip scrolls. Each badge and count sit 68 px right of their
			// button's left edge.
			for (int i = 0; i < ShortCutItem.length; i++) {
				ShortCutItem[i] = new ShortCutButton(mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_shortcut_empty.png")), true);
				ShortCutItem[i].no = i;
				ShortCutItem[i].isEnableDialog = true;
				ShortCutItem[i].setLayoutParams(GameController.instance.createLayoutParams(96,96, 0 + i * 105, 10, 0, true));
				ShortCutItem[i].SetClickEventListener(shortCutItemClick);

				ShortCutItemBadge[i] = new ImageView(mContext);
				ShortCutItemBadge[i].setBackgroundResource(R.drawable.menu_item_num_badge);
				badgeRel.addView(ShortCutItemBadge[i], GameController.instance.createLayoutParams(36,36, 68 + i * 105, 80, 0,true));
				ShortCutItemNumText[i] = new CustomText(mContext, 1, 0);
				ShortCutItemNumText[i].setLayoutParams(GameController.instance.createLayoutParams(40,96, 68 + i * 105, 82, 10,true));
				ShortCutItemNumText[i].setText("");
				rel.addView(ShortCutItem[i]);
				badgeRel.addView(ShortCutItemNumText[i]);
				ShortCutItemNumText[i].setTextSize(12);
			}
			rel.addView(badgeRel);
			hScrollView.addView(rel);
			itemmenu.addView(hScrollView);
		}
		
		// Both slides are looked up by name in the app's anim resources, and one listener serves
		// both.
		int id = mContext.getResources().getIdentifier("slide_in", "anim", mContext.getPackageName());
		MenuIn = AnimationUtils.loadAnimation(mContext, id);
		MenuIn.setAnimationListener(MenuBarAnimation);
		
		id = mContext.getResources().getIdentifier("slide_out", "anim", mContext.getPackageName());
		MenuOut = AnimationUtils.loadAnimation(mContext, id);
		MenuOut.setAnimationListener(MenuBarAnimation);

		// itemmenu is added after mainmenu, so it draws on top unless bringToFront changes the
		// order.
		mMenuView.addView(mainmenu);
		mMenuView.addView(itemmenu);
	}
	
	/**
	 * ナンバーレイアウト作成
	 */
	private void CreateNumLayout() {
		// Event button with two large digits for the current count and two small digits for the
		// maximum; the group is attached to the item row only before the game starts.
		eventmenu = new RelativeLayout(mContext);
		event = new ImageButton2(mContext, BitmapLoader.load(GameController.instance.resourceLoader.btnEvent), true);
		event.SetClickEventListener(MenuClickListener);
		event.SetFilterColor(Color.TRANSPARENT);
		event.SetEnableColor(Color.TRANSPARENT);
		front1 = new ImageView(mContext);
		front2 = new ImageView(mContext);
		back1 = new ImageView(mContext);
		back2 = new ImageView(mContext);
		
		eventmenu.addView(event,GameController.instance.createLayoutParams(120,96, 514, 16, 0, true));
		eventmenu.addView(front1,GameController.instance.createLayoutParams(26,40, 528, 67, 0, true));
		eventmenu.addView(front2,GameController.instance.createLayoutParams(26,40, 552, 67, 0, true));
		eventmenu.addView(back1,GameController.instance.createLayoutParams(20,30, 595, 76, 0, true));
		eventmenu.addView(back2,GameController.instance.createLayoutParams(20,30, 613, 76, 0, true));
		if(!GameController.instance.getGameStarted()){
			itemmenu.addView(eventmenu);
		}		
	}
	
	/**
	 * アイテムパラメータから動的アイテムIDを取得する
	 */
	private int GetDynamicItemId(ItemSlot item) {
		int dynamicItemId = 0;
		if(item.itemTypes[0] == 1357001 || item.itemTypes[0] == 1357002) {
			String item_param_s = item.itemParam;
			String[] param = item_param_s.split(",");
			int paramLength = param.length;
			if(paramLength != 0){
				if(paramLength == 3){
					dynamicItemId = Integer.parseInt(param[0]);
				}else if(paramLength > 3){
					dynamicItemId = Integer.parseInt(param[0]);
				}
			}
		}
		GameController.debugLog("mDynamicItemId："+dynamicItemId);
		
		return dynamicItemId;
	}
	
	/**
	 * Shortcutアイテムを更新する
	 */
	private void UpdateShortCutIcon(ItemSlot[] itemdata, int i) {
		ShortCutItemData[i] = (ShortcutItem)FileStore.loadObject(mContext, "shortcutitem_"+GameController.instance.getAppName()+"_"+i);

		boolean itemIconFlg = false; // アイテムのアイコン再取得フラグ
		boolean itemDataFlag = true; // サーバの個数を反映するかのフラグ
		ItemSlot Local_ItemData = null;

		if (itemdata != null) {
			if (ShortCutItemData[i] == null) {
				ShortCutItem[i].SetImageResource(R.drawable.btn_shortcut_empty);
				ShortCutItemNumText[i].setText("");
				ShortCutItemBadge[i].setVisibility(View.INVISIBLE);
			} else if(ShortCutItemData[i].itemIndex < 0)// 本人の持ってるアイテムのindexがマイナス値の場合
			{
				FileStore.delete(mContext,"shortcutitem_"+GameController.instance.getAppName()+"_"+i);
				ShortCutItem[i].SetImageResource(R.drawable.btn_shortcut_empty);
				ShortCutItemNumText[i].setText("");
				ShortCutItemBadge[i].setVisibility(View.INVISIBLE);
			}
			else {
				ShortcutItem tmp_ShortcutItem = null;
				GameController.debugLog("チェック ShortCutItemData item_type:" + ShortCutItemData[i].itemType
						+ " インデックス：" + i);
				int itemIndex = ShortCutItemData[i].itemIndex;
				// Negative indexes were handled above, so only the upper bound is checked; an
				// index past the end (say 5 with 3 server items) falls through to the search by
				// identity.
				if (itemIndex < itemdata.length) {
					Local_ItemData = itemdata[itemIndex];
				} else {
					Local_ItemData = null;
				}

				// ロ−カルデータとサーバのデータがマッチするか
				if (Local_ItemData == null) {
					// Matching needs all three fields equal; the first match wins, and the
					// rewritten record keeps the stored count while taking the new index j.
					for (int j = 0; j < itemdata.length; j++) {
						if (ShortCutItemData[i].itemType == itemdata[j].itemTypes[0]) {
							if (ShortCutItemData[i].dynamicItemId == GetDynamicItemId(itemdata[j])
									&& ShortCutItemData[i].paramNum == itemdata[j].paramNum) {
								Local_ItemData = itemdata[j];
								tmp_ShortcutItem = new ShortcutItem();
								tmp_ShortcutItem.itemType = ShortCutItemData[i].itemType;
								tmp_ShortcutItem.paramNum = ShortCutItemData[i].paramNum;
								tmp_ShortcutItem.itemCount = ShortCutItemData[i].itemCount;
								tmp_ShortcutItem.itemKind = ShortCutItemData[i].itemKind;
								tmp_ShortcutItem.itemCategory = ShortCutItemData[i].itemCategory;
								tmp_ShortcutItem.itemName = ShortCutItemData[i].itemName;
								tmp_ShortcutItem.slotId = ShortCutItemData[i].slotId;
								tmp_ShortcutItem.dynamicItemId = ShortCutItemData[i].dynamicItemId;
								tmp_ShortcutItem.flagId = ShortCutItemData[i].flagId;
								tmp_ShortcutItem.itemIndex = j;
								tmp_ShortcutItem.iconUrl = ShortCutItemData[i].iconUrl;

								FileStore.saveObject(mContext,tmp_ShortcutItem,"shortcutitem_"+GameController.instance.getAppName()+"_"+i);
								GameController.debugLog("ローカルのアイテムデータと一致しないため、アイテム情報再取得 item_type："+tmp_ShortcutItem.itemType+" item_index："+tmp_ShortcutItem.itemIndex);
								FileStore.delete(mContext,"itemicon_"+GameController.instance.getAppName()+"_"+i);
								itemIconFlg = true;
								break;
							}
						}
					}
				} else if (ShortCutItemData[i].itemType != Local_ItemData.itemTypes[0]
						|| ShortCutItemData[i].dynamicItemId != GetDynamicItemId(Local_ItemData)
						|| ShortCutItemData[i].paramNum != Local_ItemData.paramNum) {
					for (int j = 0; j < itemdata.length; j++) {
						if (ShortCutItemData[i].itemType == itemdata[j].itemTypes[0]	&& ShortCutItemData[i].dynamicItemId == GetDynamicItemId(itemdata[j]) && ShortCutItemData[i].paramNum == itemdata[j].paramNum) {
							Local_ItemData = itemdata[j];
							tmp_ShortcutItem = new ShortcutItem();
							tmp_ShortcutItem.itemType = ShortCutItemData[i].itemType;
							tmp_ShortcutItem.paramNum = ShortCutItemData[i].paramNum;
							tmp_ShortcutItem.itemCount = ShortCutItemData[i].itemCount;
							tmp_ShortcutItem.itemKind = ShortCutItemData[i].itemKind;
							tmp_ShortcutItem.itemCategory = ShortCutItemData[i].itemCategory;
							tmp_ShortcutItem.itemName = ShortCutItemData[i].itemName;
							tmp_ShortcutItem.slotId = ShortCutItemData[i].slotId;
							tmp_ShortcutItem.dynamicItemId = ShortCutItemData[i].dynamicItemId;
							tmp_ShortcutItem.flagId = ShortCutItemData[i].flagId;
							tmp_ShortcutItem.itemIndex = j;
							tmp_ShortcutItem.iconUrl = ShortCutItemData[i].iconUrl;

							FileStore.saveObject(mContext,tmp_ShortcutItem,"shortcutitem_"+GameController.instance.getAppName()+"_"+i);
							GameController.debugLog("ローカルのアイテムデータと一致しないため、アイテム情報再取得 item_type："+tmp_ShortcutItem.itemType+" item_index："+tmp_ShortcutItem.itemIndex);
							FileStore.delete(mContext,"itemicon_"+GameController.instance.getAppName()+"_"+i);
							itemIconFlg = true;
							break;
						}
					}

					// No replacement was found, so the count is saved as 0 and itemDataFlag blocks
					// the server count of the unrelated item at that index from being copied in
					// below.
					if (!itemIconFlg) {
						GameController.debugLog("ローカルのアイテムデータと一致しないため、個数を0に設定："
											+ i
											+ " サーバitem_type："
											+ Local_ItemData.itemTypes[0]
											+ " ローカルitem_type："
											+ ShortCutItemData[i].itemType);
						ShortCutItemData[i].itemCount = 0;
						tmp_ShortcutItem = new ShortcutItem();
						tmp_ShortcutItem.itemType = ShortCutItemData[i].itemType;
						tmp_ShortcutItem.paramNum = ShortCutItemData[i].paramNum;
						tmp_ShortcutItem.itemCount = ShortCutItemData[i].itemCount;
						tmp_ShortcutItem.itemKind = ShortCutItemData[i].itemKind;
						tmp_ShortcutItem.itemCategory = ShortCutItemData[i].itemCategory;
						tmp_ShortcutItem.itemName = ShortCutItemData[i].itemName;
						tmp_ShortcutItem.slotId = ShortCutItemData[i].slotId;
						tmp_ShortcutItem.dynamicItemId = ShortCutItemData[i].dynamicItemId;
						tmp_ShortcutItem.flagId = ShortCutItemData[i].flagId;
						tmp_ShortcutItem.itemIndex = ShortCutItemData[i].itemIndex;
						tmp_ShortcutItem.iconUrl = ShortCutItemData[i].iconUrl;
						itemDataFlag = false;
						FileStore.saveObject(mContext,tmp_ShortcutItem,"shortcutitem_"+GameController.instance.getAppName()+"_"+i);
					}
				}
				
				// Reloads after the rewrites above so drawing uses what was just saved.
				ShortCutItemData[i] = (ShortcutItem)FileStore.loadObject(mContext, "shortcutitem_"+GameController.instance.getAppName()+"_"+i);
				// 画像設定
				if (Local_ItemData != null && ShortCutItemData[i] != null) {
					Bitmap bitmap = null;
					// A freshly relocated slot skips the cached icon, since its cache entry was
					// deleted; otherwise the cached PNG bytes are tried first.
					if (!itemIconFlg) {
						byte[] buf = (byte[]) FileStore.loadObject(mContext, "itemicon_" + GameController.instance.getAppName() + "_" + i);
						GameController.debugLog("UpdateShortCutIcon1 index:" + itemIndex + " load:" + buf);
						try {
							if (buf != null) {
								bitmap = GameController.bytesToBitmap(buf);
								GameController.debugLog("UpdateShortCutIcon1 index:" + itemIndex + " bmp:" + bitmap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 保存済みのアイコンが無い場合は取得して保存する
					if (bitmap == null) {
						bitmap = GameController.instance
								.loadBitmapFromUrl(Local_ItemData.iconUrl);
						try {
							FileStore.saveObject(mContext, GameController.bitmapToPng(bitmap),
									"itemicon_" + GameController.instance.getAppName() + "_" + i);
						} catch (IOException e) {
							GameController.debugLog("アイコンセーブ失敗");
							e.printStackTrace();
						}
					}

					ShortCutItem[i].SetBackgroundImage(bitmap);
					
					// Copies the server count into the stored record when they differ, unless the
					// slot was just zeroed for having no match.
					if (ShortCutItemData[i].itemCount != Local_ItemData.itemCount	&& itemDataFlag) {
						GameController.debugLog("ローカル個数:"	+ ShortCutItemData[i].itemCount + " サーバ個数:" + Local_ItemData.itemCount);
						ShortCutItemData[i].itemCount = Local_ItemData.itemCount;
						tmp_ShortcutItem = new ShortcutItem();
						tmp_ShortcutItem.itemType = ShortCutItemData[i].itemType;
						tmp_ShortcutItem.paramNum = ShortCutItemData[i].paramNum;
						tmp_ShortcutItem.itemCount = ShortCutItemData[i].itemCount;
						tmp_ShortcutItem.itemKind = ShortCutItemData[i].itemKind;
						tmp_ShortcutItem.itemCategory = ShortCutItemData[i].itemCategory;
						tmp_ShortcutItem.itemName = ShortCutItemData[i].itemName;
						tmp_ShortcutItem.slotId = ShortCutItemData[i].slotId;
						tmp_ShortcutItem.dynamicItemId = ShortCutItemData[i].dynamicItemId;
						tmp_ShortcutItem.flagId = ShortCutItemData[i].flagId;
						tmp_ShortcutItem.itemIndex = ShortCutItemData[i].itemIndex;
						tmp_ShortcutItem.iconUrl = ShortCutItemData[i].iconUrl;
						FileStore.saveObject(mContext,tmp_ShortcutItem,"shortcutitem_"+GameController.instance.getAppName()+"_"+i);
					}

					ShortCutItemNumText[i].setText(int2StringItemNum(ShortCutItemData[i].itemCount));
					ShortCutItemBadge[i].setVisibility(View.VISIBLE);
				} else {
					ShortCutItem[i].SetImageResource(R.drawable.btn_shortcut_empty);
					ShortCutItemNumText[i].setText("");
					ShortCutItemBadge[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * 全てShortcutアイテムを更新する
	 */
	public void AllUpdateShortCutIcon() {
		ItemSlot[] itemdata = GameController.instance.networkManager
				.getItemList();
		for (int i = 0; i < ShortCutItemData.length; i++) {
			UpdateShortCutIcon(itemdata, i);
		}
		GameController.debugLog("- AllUpdateShortCutIcon -");
	}
	
	/**
	 * Redraws the event counter images from the network manager's event state and counts.
	 */
	public void ChangeNumLayout()
	{
		// Any event state other than 1 shows hyphens in all four digit positions.
		if(GameController.instance.networkManager.getEventState() != 1)// 1以外の場合は「-」を表示する
		{
			front1.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_eve_num_b_hyphen.png"))));
			front2.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_eve_num_b_hyphen.png"))));
			back1.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_eve_num_s_hyphen.png"))));
			back2.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/menu_eve_num_s_hyphen.png"))));
		}else{
			int el_max = GameController.instance.networkManager.getEventMaxCount();
			int el_now = GameController.instance.networkManager.getEventCount();
			// The current count is clamped to the maximum before splitting into digits. With now 7
			// and max 20 the images read 0, 7 and 2, 0. Values of 100 or more show only their last
			// two digits, so 123 reads 2, 3.
			if(el_now > el_max){
				el_now = el_max;
			}
			int slash_digit = 0;
			int slash_now = 0;
			int slash_max = 0;
			slash_digit = el_now;
			slash_now = slash_digit/10%10;
			front1.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource(frontResName[slash_now]))));
			slash_now = slash_digit%10;
			front2.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource(frontResName[slash_now]))));
			
			slash_digit = el_max;
			slash_max = slash_digit/10%10;
			back1.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource(backResName[slash_max]))));
			slash_max = slash_digit%10;
			back2.setBackgroundDrawable(new BitmapDrawable(
					BitmapLoader.load(GameController.instance.classLoader.getResource(backResName[slash_max]))));
		}
	}

	/**
	 * Swaps the auto button image unless the button is locked. A positive rest count shows the on
	 * image and clears the colour filter with isNotChangeFilter set; zero or less restores the
	 * normal image.
	 */
	public void CheckAutoPlay(int RestCount) {
		if (!auto.isLock) {
			if (RestCount > 0) {
				auto.setImageBitmap(BitmapLoader.load(GameController.instance.resourceLoader.btnAutoOn));
				auto.isNotChangeFilter = true;
				auto.setColorFilter(null);
			} else {
				auto.setImageBitmap(BitmapLoader.load(GameController.instance.resourceLoader.btnAuto));
				auto.isNotChangeFilter = false;
			}
		}
	}
	
	/**
	 * True when any of the five row buttons or the toggle is locked; the event button is not
	 * included.
	 */
	public boolean CheckButtonTouch() {
		if (auto.isLock || item.isLock || setting.isLock || myPage.isLock
				|| result.isLock || menuButton.isLock) {
			return true;
		}
		return false;
	}

	/**
	 * Syncs the four used-item icons with the controller's history. A history value of 0 or less
	 * clears a drawn slot and deletes its "useitem<i>" record. A positive value redraws the slot
	 * when the server item's first type matches it, or when there is no server item. The history
	 * array must be at least as long as itemdata.
	 */
	public void CheckUsedItem(ItemSlot[] itemdata, boolean isSuspend) {
		int[] useitemhis = GameController.instance.getHistory();

		if (useitemhis != null) {
			int UseItemHisMax = itemdata.length;

			for (int i = 0; i < UseItemHisMax; i++) {
				if (useitemhis[i] <= 0)// 記憶されたアイテムがなくなるか判定
				{
					if(isItemAdd[i])
					{
						GameController.debugLog("CheckUsedItem isItemAdd クリア: ["+i+"] ");
						ClearItem(i);
						FileStore.delete(mContext, "useitem"+i);
					}
					else if(GameController.instance.isNetLocked() && i == 3)
					{
						GameController.debugLog("CheckUsedItem isItemAdd アニメーション終了後 クリア: ["+i+"] ");
						isItemAdd[i] = true;
						GameController.instance.setNetLocked(false);
						ClearItem(i);
						FileStore.delete(mContext, "useitem"+i);
					}
				} else {
					if (itemdata[i] == null) {
						if (useitemhis[i] == 0) {
							continue;
						}
					} else {
						if (useitemhis[i] != itemdata[i].itemTypes[0]) {
							continue;
						}
						// Resetting the drawn flag makes SetItem redraw the slot instead of
						// skipping it.
						if(isItemAdd[i])
						{
							isItemAdd[i] = false;
						}
					}
					SetItem(itemdata[i], i, isSuspend);				
				}
			}
		}
	}
	
	/**
	 * Acts only on a slot SetItem has drawn; an undrawn slot is left untouched.
	 */
	public void ClearItem(int no) {
		if (isItemAdd[no])// アイコン削除
		{
			UseItemData[no] = null;
			UseItem[no].setBackgroundDrawable(null);
			isItemAdd[no] = false;
		}
	}
	
	/**
	 * Clears only the in-memory copy and the display; the FileStore record for the slot is not
	 * deleted, so the next reload brings it back.
	 */
	public void ClearShortCutItem(int no) {
		ShortCutItemData[no] = null;
		ShortCutItem[no].Delete();
		ShortCutItemNumText[no].setText("");
		ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears every used-item slot, and in a started game every shortcut display, before removing
	 * all views.
	 */
	public void Dispose() {
		if (mMenuView != null) {
			for (int i = 0; i < 4; i++) {
				ClearItem(i);
			}
			if (GameController.instance.getGameStarted()) {
				for (int i = 0; i < ShortCutItem.length; i++) {
					ClearShortCutItem(i);
				}
			}
			mMenuView.removeAllViews();
			mMenuView = null;
		}
		if (ResultDialog != null) {
			ResultDialog.Dispose();
			ResultDialog = null;
		}
	}

	/**
	 * Detaches the click listener, so event button taps no longer reach MenuClickListener.
	 */
	public void EnableEventButton() {
		event.SetClickEventListener(null);
	}
	/**
	 * Disables the toggle and slides out whichever row is showing, setting the mode to 0. Mode 3
	 * and a closed bar are left as they are.
	 */
	public void EnableMenuButton() {
		menuButton.ButtonEnable(false);
		if(MenuMode == 1)//バーを非表示にする
		{
			mainmenu.startAnimation(MenuOut);
			MenuMode = 0;
		}
		else if(MenuMode == 2)
		{
			itemmenu.startAnimation(MenuOut);
			MenuMode = 0;
		}
	}
	
	/**
	 * 選択アイテムが登録されているかチェックする
	 */
	public boolean IsItemRegistered(int type, int dynamicItemId, int paramNum) {
		boolean isItemRegistered = false;
		
		for (int i = 0; i < ShortCutItemData.length; i++) {
			if (ShortCutItemData[i] != null && ShortCutItemData[i].itemType == type) {
				if (ShortCutItemData[i].dynamicItemId == dynamicItemId && ShortCutItemData[i].paramNum == paramNum) {
					isItemRegistered = true;
					break;
				}
			}
		}
		return isItemRegistered;
	}

	public void ItemIconClickEnable(boolean isEnable) {
		ItemIconClickEnable = isEnable;
	}
	
	/**
	 * Clears the busy flag set by MenuBarAnimation, so the toggle responds again without waiting
	 * for an animation end.
	 */
	public void MenuAnimationConfigBack() {
		isMenuAnimation = false;
	}
	
	/**
	 * メニューボタンイネーブル変更
	 */
	public void MenuEnable(boolean isEnable) {
		auto.ButtonEnable(isEnable);
		item.ButtonEnable(isEnable);
		setting.ButtonEnable(isEnable);
		myPage.ButtonEnable(isEnable);
		result.ButtonEnable(isEnable);
		if (MenuMode != 2) {
			event.ButtonEnable(false);
		} else {
			event.ButtonEnable(isEnable);
		}

		// Empty shortcut slots follow isEnable. A registered slot is enabled only when the
		// controller's hit-flag check allows its type, category, flag and slot, or when its slotId
		// is -1.
		if (GameController.instance.getGameStarted()) {
			boolean canUse = true;
			for (int i = 0; i < ShortCutItem.length; i++) {
				if (ShortCutItemData[i] == null) {
					ShortCutItem[i].ButtonEnable(isEnable);
				} else {
					int type = ShortCutItemData[i].itemType;
					int mode = ShortCutItemData[i].itemCategory;
					int flag = ShortCutItemData[i].flagId;
					long slot = ShortCutItemData[i].slotId;
					canUse = GameController.instance.checkHitFlag(type, mode,
							flag, slot);
					if (canUse || ShortCutItemData[i].slotId == -1)// アイテムの使用可能な環境のチェック
					{
						ShortCutItem[i].ButtonEnable(isEnable);
					} else {
						ShortCutItem[i].ButtonEnable(false);
					}
				}
			}
		}
	}
	
	/**
	 * マーキーを消す
	 */
	public void Remove(){
		markeyText = "";
		markey.clearAnimation();
		markey.setText(markeyText);
		isAnimation = false;
	}
	
	public void RemoveDialog() {
		if (ItemDialog != null) {
			ItemDialog.dismiss();
		}
	}
	
	/**
	 * ローカルストレージに保存
	 */
	public void SaveItem(ItemSlot itemdata, int no) {
		if (itemdata != null) {
			ItemData data = new ItemData();
			// アイテムデータをローカルに保存
			data.itemType = itemdata.itemTypes[0];
			data.itemDescription = itemdata.itemDescription;
			data.iconUrl = itemdata.iconUrl;
			FileStore.saveObject(mContext, data, "useitem"+no);
			GameController.instance.itemSlots[no] = null;
			
		}
	}

	public void SetDataPanel(SegmentDisplay panel)
	{
		mDataPanel = panel;
	}
	
	/**
	 * Saves and draws one used-item slot unless it is already drawn. Slot 3 with isSuspend saves
	 * the record but returns before drawing or marking, so a later call can draw it.
	 */
	public void SetItem(ItemSlot itemdata, int no, boolean isSuspend) {
		if(!isItemAdd[no])// アイコン更新
		{
			if (itemdata != null) {
				ItemData data = new ItemData();
				// アイテムデータをローカルに保存
				data.itemType = itemdata.itemTypes[0];
				data.itemDescription = itemdata.itemDescription;
				data.iconUrl = itemdata.iconUrl;
				FileStore.saveObject(mContext, data, "useitem" + no);
				GameController.instance.itemSlots[no] = null;
			}

			if (no == 3 && isSuspend) {
				return;
			}
		
			// The icon is always drawn from the stored record, so a null itemdata redraws whatever
			// was saved earlier.
			UseItemData[no] = (ItemData) FileStore.loadObject(mContext, "useitem"+no);
	
			// In a started game, slots 0 and 1 draw into their own views and slot 2 draws into
			// UseItem[1] unless a slot-1 icon is present. Slot 3 draws nothing but is still marked
			// drawn.
			if (GameController.instance.getGameStarted()) {
				if (no >= 0 && no <= 1) {
					// 選択されたアイテムが無いとき
					if (UseItemData[no] == null) {
						UseItem[no].setBackgroundDrawable(null);
					} else {
						UseItem[no].setBackgroundDrawable(new BitmapDrawable(GameController.instance.loadBitmapFromUrl(UseItemData[no].iconUrl)));
						if (no == 1) {
							AutoIconItemType = 1;
						}
					}
				} else if (no == 2) {
					if (AutoIconItemType != 1) {
						// 選択されたアイテムが無いとき
						if (UseItemData[no] == null) {
							UseItem[AutoIconSequenceNo].setBackgroundDrawable(null);
						} else {
							UseItem[AutoIconSequenceNo].setBackgroundDrawable(new BitmapDrawable(GameController.instance.loadBitmapFromUrl(UseItemData[no].iconUrl)));
							AutoIconItemType = 2;
						}
					}
				}
			} else {
				// 選択されたアイテムが無いとき
				if (UseItemData[no] == null) {
					UseItem[no].setBackgroundDrawable(null);
				} else {
					// アイテムのIconをセットする
					UseItem[no].setBackgroundDrawable(new BitmapDrawable(GameController.instance.loadBitmapFromUrl(UseItemData[no].iconUrl)));
				}
			}
			isItemAdd[no] = true;
		}	
	}
	
	/**
	 * Returns an empty string for an unregistered slot, using the cached record.
	 */
	public String ShortCutItemName(int no) {
		if (ShortCutItemData[no] == null) {
			return "";
		}
		return ShortCutItemData[no].itemName;
	}
	
	/**
	 * Takes away one count from the shortcut matching the saved decision. Only the last non-null
	 * "decideitem0..3" decides the index; if none is found, index stays -1 and only the error is logged.
	 */
	public void ShortCutItemUsedFix() {
		int index = -1;
		DataSlot data = null;
		for (int i = 0; i < 4; i++) {
			data = (DataSlot) FileStore.loadObject(mContext, "decideitem" + i);
			if (data != null) {
				index = getUseItemIndex(data.typeId, data.param1, data.subId);
			}
		}

		if (index == -1) {
			GameController.debugLog("checkItem アイテム個数減算エラー[表示用]");
		} else {
			ShortcutItem tmpItem = (ShortcutItem) FileStore.loadObject(mContext,
					"shortcutitem_"+GameController.instance.getAppName()+"_" + index);
			// Copies every field into a new record with the count lowered by one (3 becomes 2),
			// saves it, and redraws from storage. param1 holds the first itemParam field, the same
			// value GetDynamicItemId yields for the types it parses, so the lookup can match
			// dynamicItemId.
			ShortcutItem tmpItem_ShortcutItem = new ShortcutItem();
			tmpItem_ShortcutItem.itemType = tmpItem.itemType;
			tmpItem_ShortcutItem.paramNum = tmpItem.paramNum;
			tmpItem_ShortcutItem.itemCount = tmpItem.itemCount - 1;
			tmpItem_ShortcutItem.itemKind = tmpItem.itemKind;
			tmpItem_ShortcutItem.itemCategory = tmpItem.itemCategory;
			tmpItem_ShortcutItem.itemName = tmpItem.itemName;
			tmpItem_ShortcutItem.slotId = tmpItem.slotId;
			tmpItem_ShortcutItem.flagId = tmpItem.flagId;
			tmpItem_ShortcutItem.dynamicItemId = tmpItem.dynamicItemId;
			tmpItem_ShortcutItem.itemIndex = tmpItem.itemIndex;
			tmpItem_ShortcutItem.iconUrl = tmpItem.iconUrl;

			FileStore.saveObject(mContext, tmpItem_ShortcutItem,"shortcutitem_"+GameController.instance.getAppName()+"_" + index);
			UpdateShortCutIcon(index);
			GameController.debugLog("checkItem アイテム個数減算[表示用]");
		}
	}
	
	/**
	 * Returns true whenever the marquee was idle and visible, even when there was no notice to
	 * show; returns false when busy or hidden.
	 */
	public boolean StartMarkey() {
		boolean isFinish = false;
		if (!isAnimation && markey.getVisibility() == View.VISIBLE) {
			Notice notice = GameController.instance.networkManager.getNotice();
			if(notice != null){
				markeyText = notice.message;
				markey.setText(markeyText);
				markey.startAnimation(startanim);
			}
			isFinish = true;
		}
		return isFinish;
	}
	
	/**
	 * Shortcutアイテムを更新する
	 */
	public void UpdateShortCutIcon(int i) {
		ShortCutItemData[i] = (ShortcutItem)FileStore.loadObject(mContext, "shortcutitem_"+GameController.instance.getAppName()+"_"+i);
		if (ShortCutItemData[i] == null) {
			ShortCutItem[i].SetImageResource(R.drawable.btn_shortcut_empty);
			ShortCutItemNumText[i].setText("");
			ShortCutItemBadge[i].setVisibility(View.INVISIBLE);
		} else {
			GameController.debugLog("UpdateShortCutIcon2 index:" + ShortCutItemData[i].itemIndex);
			// 画像設定
			Bitmap bitmap = null;

			byte[] buf = (byte[]) FileStore.loadObject(mContext, "itemicon_"+GameController.instance.getAppName()+"_"+i);
			GameController.debugLog("UpdateShortCutIcon2 load:" + buf);
			try {
				if (buf != null) {
					bitmap = GameController.bytesToBitmap(buf);
					GameController.debugLog("UpdateShortCutIcon2 bmp:" + bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (bitmap == null) {
				bitmap = GameController.instance.loadBitmapFromUrl(ShortCutItemData[i].iconUrl);
			}
			
			ShortCutItem[i].SetBackgroundImage(bitmap);
			ShortCutItemNumText[i].setText(int2StringItemNum(ShortCutItemData[i].itemCount));
			ShortCutItemBadge[i].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * アイテムアイコンを消す
	 */
	public void UseIconRemove() {
		if (itemUseLayout != null) {
			iconimage.clearAnimation();
			GameController.instance.getGameLayout().removeViewInLayout(itemUseLayout);
			itemUseLayout.removeAllViews();
			itemUseLayout = null;

			iconimage.setImageBitmap(null);
			isAnimation = false;
		}
		
		GameController.instance.resetDataPanel();
		if (GameController.instance.getGameStarted()) {
			for (int i = 0; i < ShortCutItemData.length; i++) {
				UpdateShortCutIcon(i);
			}
		}
	}
	
	/**
	 * アイテムアイコンを表示する
	 */
	public void UseItemEffect(ItemEntry data) {
		itemUseLayout = new LinearLayout(mContext);
		itemUseLayout.setBackgroundColor(Color.TRANSPARENT);
		itemUseLayout.setLayoutParams(GameController.instance.createLayoutParams(300, 400, 220, 380, 0, true));
		iconimage = new ImageView(mContext);
		iconimage.setImageBitmap(GameController.instance
				.loadBitmapFromUrl(((ItemSlot) data.items.get(0)).iconUrl));
		itemUseLayout.addView(iconimage, GameController.instance.createLayoutParams(192, 192, 0, 50, 0, true));

		GameController.instance.getGameLayout().addView(itemUseLayout);

		AnimationSet anim = new AnimationSet(true);
		anim.setStartOffset(1500);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(UseItemAnimation);
		anim.addAnimation(new TranslateAnimation(0, 200, 100, 0));
		anim.addAnimation(new ScaleAnimation(1, 0, 1, 0, 50, 50));

		iconimage.startAnimation(anim);
	}
	
	/**
	 * アイテムアイコンを表示する
	 */
	public void UseItemEffect2(ItemSlot data, int no) {
		itemUseLayout = new LinearLayout(mContext);
		itemUseLayout.setBackgroundColor(Color.TRANSPARENT);
		itemUseLayout.setLayoutParams(GameController.instance.createLayoutParams(300,400, 220, 380, 0, true));
		iconimage = new ImageView(mContext);

		GameController.debugLog("UpdateShortCutIcon2 index:"
				+ ShortCutItemData[no].itemIndex);
		Bitmap bitmap = null;

		byte[] buf = (byte[]) FileStore.loadObject(mContext, "itemicon_"+GameController.instance.getAppName()+"_"+no);
		try {
			if (buf != null) {
				bitmap = GameController.bytesToBitmap(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap == null) {
			bitmap = GameController.instance.loadBitmapFromUrl(ShortCutItemData[no].iconUrl);
		}

		iconimage.setImageBitmap(bitmap);
		itemUseLayout.addView(iconimage, GameController.instance.createLayoutParams(192,192, 0, 50, 0, true));

		GameController.instance.getGameLayout().addView(itemUseLayout);

		AnimationSet anim = new AnimationSet(true);
		anim.setStartOffset(1500);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(UseItemAnimation);
		anim.addAnimation(new TranslateAnimation(0, 200, 100, 0));
		anim.addAnimation(new ScaleAnimation(1, 0, 1, 0, 50, 50));

		iconimage.startAnimation(anim);

	}
	
	/**
	 * ショートカットのアイテムを使用する
	 */
	public void UseShortCutItem(int no)// アイテムの更新
	{
		ShortcutItem tmpItem = (ShortcutItem) FileStore.loadObject(mContext,
				"shortcutitem_"+GameController.instance.getAppName()+"_" + no);
		ItemSlot[] serverItems = GameController.instance.networkManager
				.getItemList();
		ItemSlot serverItem = null; // サーバーのアイテムデータ
		for (int i = 0; i < serverItems.length; i++) {
			if (tmpItem.itemType == serverItems[i].itemTypes[0]) {
				if (tmpItem.paramNum == serverItems[i].paramNum) {
					serverItem = serverItems[i];
				}
			}
		}
		int type_id = 0; // 機種ID
		int mode_id = 0; // モードID
		int flag_id = 0; // 状態フラグ
		int payout_min = 0;
		int payout_max = 0;

		// item_param_s はカンマ区切りのパラメータ
		String item_param_s = "";
		int itemkind = tmpItem.itemKind;
		if (tmpItem != null) {
			if (serverItem == null)// サーバーからのデータが消費されている場合
			{
				FileStore.delete(mContext, "reserveitem" + itemkind);
				GameController.debugLog("checkItem アイテム使用処理 データ取得失敗時 リザーブデータ削除");
			} else {
				// Parses itemParam into type, mode and flag ids. "12,3,4" gives 12, 3, 4 with no
				// payout, and "12,3,4,500" also sets payout_max to 500. One or two fields only log
				// and leave all five values 0.
				if ((serverItem.itemTypes[0] == 1357001 || serverItem.itemTypes[0] == 1357002))
				{
					item_param_s = serverItem.itemParam;
					String[] param = item_param_s.split(",");
					int paramLength = param.length;
					if (paramLength == 0) {
						type_id = 0;
						mode_id = 0;
						flag_id = 0;
						payout_min = 0;
						payout_max = 0;
					} else if (paramLength == 3) {
						type_id = Integer.parseInt(param[0]);
						mode_id = Integer.parseInt(param[1]);
						flag_id = Integer.parseInt(param[2]);
						payout_min = 0;
						payout_max = 0;
					} else if (paramLength > 3) {
						type_id = Integer.parseInt(param[0]);
						mode_id = Integer.parseInt(param[1]);
						flag_id = Integer.parseInt(param[2]);
						payout_min = 0;
						payout_max = Integer.parseInt(param[3]);
					} else {
						GameController.debugLog("item_param_sから情報取得失敗");
					}

				} else if (serverItem.itemTypes[0] == 1357003) {
					item_param_s = serverItem.itemParam;
					String[] param = item_param_s.split(",");
					int paramLength = param.length;
					if (paramLength != 0) {
						type_id = 0;
						mode_id = 0;
						flag_id = 0;
						payout_min = Integer.parseInt(param[0]);
						payout_max = 0;
					}
				}
				
				DataSlot decideItem = new DataSlot();
				decideItem.typeId = serverItem.itemTypes[0];
				decideItem.subId = serverItem.paramNum;
				decideItem.paramA = serverItem.itemId;
				decideItem.paramB = serverItem.userItemId;
				decideItem.paramC = serverItem.useLimit;
				decideItem.paramD = serverItem.expireDate;
				decideItem.param1 = type_id;
				decideItem.param2 = mode_id;
				decideItem.param3 = flag_id;
				decideItem.param4 = payout_min;
				decideItem.param5 = payout_max;
				FileStore.saveObject(mContext, decideItem, "reserveitem"
						+ itemkind);// リザーブデータを保存
				GameController.debugLog("checkItem UseShortCutItem アイテム使用処理 リザーブデータ保存");
				// Kind 0 fills used slot 0; kind 1 fills slot 1 or 2 depending on the server
				// category (13 or 14); kind 2 plays the fly-out and fills slot 3. Other categories
				// for kind 1 save nothing.
				itemkindBuf = itemkind;
				itemBuf = serverItem;
				if (itemkind == 0) {
					SaveItem(serverItem, 0);
				} else if (itemkind == 1) {
					if (serverItem.itemCategory == 13) {
						SaveItem(serverItem, 1);
					} else if (serverItem.itemCategory == 14) {
						SaveItem(serverItem, 2);
					}
				} else if (itemkind == 2) {
					UseItemEffect2(serverItem, no);
					SaveItem(serverItem, 3);// アイコン更新
				}
				GameController.instance.requestReserveItem();
			}
		}
	}

	/**
	 * Reads the cached count, so the slot must have a loaded record.
	 */
	public int getItemNum(int no) {
		return ShortCutItemData[no].itemCount;
	}
	
	public RelativeLayout getLayout() {
		return mMenuView;
	}

	/**
	 * Returns the first slot whose cached record matches all three fields, or -1.
	 */
	public int getUseItemIndex(int itemType, int dynamicItemId, int paramNum) {
		for (int i = 0; i < ShortCutItemData.length; i++) {
			if (ShortCutItemData[i] != null && ShortCutItemData[i].itemType == itemType) {
				if (ShortCutItemData[i].dynamicItemId == dynamicItemId
						&& ShortCutItemData[i].paramNum == paramNum) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Reapplies the fixed geometry to every view, such as after the layout is re-attached. In a
	 * started game the used-item column is placed at x 569 and the marquee narrows to 616 px
	 * starting at x 44.
	 */
	public void initLayout() {
		mainmenu.setLayoutParams(GameController.instance.createLayoutParams(640,128, 0, 0, 0, true));
		itemmenu.setLayoutParams(GameController.instance.createLayoutParams(640,128, 0, 0, 0, true));

		if (GameController.instance.getGameStarted()) {
			for (int i = 0; i < 4; i++) {
				UseItem[i].setLayoutParams(GameController.instance.createLayoutParams(
						57, 57, 569, i * 62 + 3, 0, true));
			}
		} else {
			for (int i = 0; i < 4; i++) {
				UseItem[i].setLayoutParams(GameController.instance.createLayoutParams(
						96, 96, 64 + i * 113, 16, 0, true));
			}
		}

		auto.setLayoutParams(GameController.instance.createLayoutParams(96, 96, 64, 16, 0, true));
		item.setLayoutParams(GameController.instance.createLayoutParams(96, 96, 178, 16, 0, true));
		setting.setLayoutParams(GameController.instance.createLayoutParams(96, 96, 290, 16, 0, true));
		myPage.setLayoutParams(GameController.instance.createLayoutParams(96, 96, 403, 16, 0, true));
		result.setLayoutParams(GameController.instance.createLayoutParams(96, 96, 517, 16, 0, true));
		event.setLayoutParams(GameController.instance.createLayoutParams(120, 96, 514, 16, 0, true));

		front1.setLayoutParams(GameController.instance.createLayoutParams(26, 40, 528, 67, 0, true));
		front2.setLayoutParams(GameController.instance.createLayoutParams(26, 40, 552, 67, 0, true));
		back1.setLayoutParams(GameController.instance.createLayoutParams(20, 30, 595, 76, 0, true));
		back2.setLayoutParams(GameController.instance.createLayoutParams(20, 30, 613, 76, 0, true));

		if (GameController.instance.getGameStarted()) {
			markeyBack.setLayoutParams(GameController.instance.createLayoutParams(616, 34, 44, 125, 0, true));
			markey.setLayoutParams(GameController.instance.createLayoutParams(616, 34, 66, 124, 0, true));
		} else {
			markeyBack.setLayoutParams(GameController.instance.createLayoutParams(640, 34, 20, 125, 0, true));
			markey.setLayoutParams(GameController.instance.createLayoutParams(640,34, 42, 124, 0, true));
		}

		if (GameController.instance.getGameStarted()) {
			menuButton.setLayoutParams(GameController.instance.createLayoutParams(72, 158, 0, 0, 0, true));
		} else {
			menuButton.setLayoutParams(GameController.instance.createLayoutParams(48, 158, 0, 0, 0, true));
		}
	}
	

	/**
	 * Pads counts to three characters for the badge: 7 gives "  7", 42 gives " 42", and anything
	 * above 99, such as 150, shows " 99".
	 */
	private String int2StringItemNum(int num) {
		String temp = "";
		if (num < 10) {
			temp = "  " + num;
		} else if (num > 99)// 100以上は99
		{
			temp = " 99";
		} else {
			temp = " " + num;
		}
		return temp;
	}
	
	/**
	 * 使用したアイテムデータを保存
	 */
	public void setItemData() {
		if (itemBuf != null && itemkindBuf != -1) {
			if (itemkindBuf == 0) {
				GameController.instance.itemSlots[0] = itemBuf;
			}
			if (itemkindBuf == 1) {
				if (itemBuf.itemCategory == 13) {
					GameController.instance.itemSlots[1] = itemBuf;
				} else if (itemBuf.itemCategory == 14) {
					GameController.instance.itemSlots[2] = itemBuf;
				}
			}
		}
	}
	
	/**
	 * Puts the four used-item icons on the data panel, creating any that are missing and resetting
	 * their images and listener. Each view must not already have a parent, since ViewGroup.addView
	 * rejects a child that has one.
	 */
	public void AddUseItemView()
	{
		for (int i = 0; i < 4; i++) {
			//新しくイメージを作る
			if(UseItem[i] == null){
				UseItem[i] = new ImageView(mContext);
			}
			UseItem[i].setBackgroundDrawable(null);
			UseItem[i].setOnClickListener(dataPanelItemClick);
			if(mDataPanel!=null){
				mDataPanel.getLayout().addView(UseItem[i]);
			}			
		}
	}
	
	/**
	 * Outside SLOT, hides both rows in mode 0 and also the marquee background in mode 3; modes 1
	 * and 2 are left as they are.
	 */
	public void updateVisible(){
		if(GameController.instance.getGameType() != GameType.SLOT){
			switch(MenuMode){
				case 0:
					mainmenu.setVisibility(View.GONE);
					itemmenu.setVisibility(View.GONE);	
					break;
				case 3:
					markeyBack.setVisibility(View.GONE);
					mainmenu.setVisibility(View.GONE);
					itemmenu.setVisibility(View.GONE);
					break;
			}
		}
	}
}
