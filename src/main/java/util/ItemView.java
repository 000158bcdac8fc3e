/*
 * Builds a pop-up item window as a self-contained ArrayAdapter that feeds its own ListView. The
 * window has four category buttons, a scrolling list of the player's items taken from
 * GameController's network manager, and either OK/Shop buttons (item-use mode) or Register/Remove
 * buttons (shortcut mode). Picking a row stores one ItemEntry per category in SetItem; OK writes
 * reserve and use-item records through FileStore, while Register writes a shortcut record. The
 * calls run in a fixed order: a constructor, then OpenItemView (open animation, then the list is
 * sorted), then row and button clicks, then CloseItemView. When the close animation ends,
 * UseItemEffect applies the chosen items and Remove tears the window down. The shared flags
 * isOpenWindow, isWindowAnimation and bItemUseClickFlg gate each step, and only the animation
 * listener changes the first two.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.dialog.GameController;
import app.dialog.FileStore;

import model.ItemEntry;
import model.ItemData;

import sns.lib.net.api.ItemSlot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sys.ClickListener;
import sys.ImageButton2;

/**
 * Every list row is an ItemEntry. The class is its own View.OnClickListener for the four category
 * buttons, while OK, Shop, Cancel, Register and Remove go through the ClickListener fields further
 * down.
 */
public class ItemView extends ArrayAdapter implements View.OnClickListener
 {

	/**
	 * The full window size passed to createLayoutParams. Every child position used below fits
	 * inside it; for example, the list at x 159 with width 457 ends at 616, short of 640.
	 */
	private static final int WINDOW_WIDTH = 640, WINDOW_HEIGHT = 960;
	/**
	 * The bottom buttons sit at y 840 and are 184x68. The left one (OK or Register) spans x 88 to
	 * 272 and the right one (Shop or Remove) spans x 368 to 552.
	 */
	private static final int L_BTN_X = 88, R_BTN_X = 368, BTN_Y = 840, BTN_WIDTH = 184, BTN_HEIGHT = 68, BTN_END = 88;
	private static final int BTN_BITWEEN = 96;
	private static final int ITEM_USE_WINDOW = 0, ITEM_REGISTER_WINDOW = 1;
	RelativeLayout mItemView = null;
	Activity mContext = null;
	private ListView list = null;
	ImageButton Setting = null;
	ImageButton Support = null;
	ImageButton Flg = null;
	ImageButton Other = null;
	ImageButton2 OK = null;
	ImageButton2 Cancel = null;
	ImageButton2 Shop = null;
	private android.widget.ImageView choiceIcon = null;
	private boolean isAnimation = false;
	/**
	 * isOpenWindow is set when the open animation starts and cleared in Remove. isWindowAnimation
	 * is true while the open or close animation runs. OpenItemView and CloseItemView check both,
	 * so neither can start while the other's animation is running.
	 */
	boolean isOpenWindow = false;
	boolean isWindowAnimation = false;

	/**
	 * Read once the close animation ends. False means UseItemEffect only tears the window down;
	 * true means the chosen items are copied into GameController first. Cancel and Shop set it to
	 * false.
	 */
	public boolean isUsed = false;
	Animation OpenAnim = null;
	Animation CloseAnim = null;
	private Animation FadeAnim = null;
	/**
	 * There is one separate close animation per category button. The listener can therefore tell
	 * by reference which button finished clearing, and then restore that button's default image.
	 */
	Animation[] DeleteItem = new Animation[4];

	/**
	 * The category currently shown: 0 set, 1 support, 2 flag, 3 extend. It stays -1 until the
	 * first sort, and ItemSort turns a negative value into 0. AddItemList, getView and the click
	 * handlers all branch on it.
	 */
	int itemChoiceID = -1;

	//0 = アクセサリーセット
	//1 = サポート
	//2 = フラグ
	//3 = エクステンド
	private long gameState = 0;

	/**
	 * The chosen entry for each category slot, indexed like itemChoiceID; null means nothing is
	 * chosen. The category button at the same index shows the chosen entry's icon in place of its
	 * default image.
	 */
	ItemEntry SetItem[] = new ItemEntry[4];
	/**
	 * Per-category caches of list rows. AddItemList fills a cache only while it is empty, so
	 * switching back to a category reuses the same ItemEntry objects. Remove disposes and empties
	 * all four.
	 */
	private ArrayList SetArray = new ArrayList(20);
	private ArrayList SupportArray = new ArrayList(20);
	private ArrayList FlgArray = new ArrayList(50);
	private ArrayList OthArray = new ArrayList(20);

	/**
	 * Each set holds the list positions (autoboxed Integers) whose select overlay getView shows
	 * for that category. Click handlers clear a set before adding on a replace, and the delete
	 * animation's end clears it.
	 */
	Set SetSelect = new HashSet(20);
	Set SupportSelect = new HashSet(20);
	Set FlgSelect = new HashSet(80);
	Set OthSelect = new HashSet(20);

	ImageButton2 Remove = null;
	ImageButton2 Register = null;
	/**
	 * The shortcut slot number that RemoveShortCutItem and SaveShortCutItem build their FileStore
	 * keys from.
	 */
	int shortcutIndex = 0;
	/**
	 * Set to 1 for both shortcut window kinds and to 0 for the item-use window. getView uses it to
	 * choose between the already-registered check and the can-use check.
	 */
	private int windowKind = 0;

	/**
	 * Set after a successful OK or Register. While the game is started, it blocks further row
	 * picks; it is cleared when the close animation ends.
	 */
	boolean bItemUseClickFlg = false;

	/**
	 * Resource IDs are resolved by name at runtime; getIdentifier yields 0 for a name it cannot
	 * find. They must be set before init, because init loads openanim and closeanim, and getView
	 * later inflates itemlist and finds children by the remaining IDs.
	 */
	public ItemView( Activity context)
	{
		super( context, 0);

		mContext = context;

		openanim = mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
		closeanim = mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
		itemlist = mContext.getResources().getIdentifier("itemlist_row", "layout", mContext.getPackageName());
		listbackID = mContext.getResources().getIdentifier("listback", "id", mContext.getPackageName());
		selectID = mContext.getResources().getIdentifier("select", "id", mContext.getPackageName());
		iconID = mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName());
		numTextID = mContext.getResources().getIdentifier("numtext", "id", mContext.getPackageName());
		itemTextID = mContext.getResources().getIdentifier("itemtext", "id", mContext.getPackageName());


		// Builds the item-use layout; windowKind keeps its default of 0.
		init();
	}

	/**
	 * kind 1 builds a shortcut window with a Remove button, kind 2 builds one without it, and any
	 * other value builds the item-use window. shortcutindex selects the stored shortcut that
	 * Register and Remove act on.
	 */
	public ItemView( Activity context, int kind, int shortcutindex)
	{
		super( context, 0);
		mContext = context;
		shortcutIndex = shortcutindex;

		openanim = mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
		closeanim = mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
		itemlist = mContext.getResources().getIdentifier("itemlist_row", "layout", mContext.getPackageName());
		listbackID = mContext.getResources().getIdentifier("listback", "id", mContext.getPackageName());
		selectID = mContext.getResources().getIdentifier("select", "id", mContext.getPackageName());
		iconID = mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName());
		numTextID = mContext.getResources().getIdentifier("numtext", "id", mContext.getPackageName());
		itemTextID = mContext.getResources().getIdentifier("itemtext", "id", mContext.getPackageName());

		// The resource IDs above must be resolved before this call, just as in the other
		// constructor.
		init( kind );
	}

	/**
	 * Fills only the cache of the current itemChoiceID, walking the network item list in order and
	 * adding a header row each time an item's category differs from the previous item's. With
	 * categories 10, 10, 11 and itemChoiceID 2, the result is header(itm_waku_2), item 0, item 1,
	 * header(itm_waku_3), item 2. oldkind follows every item, including ones of other categories.
	 * The sequence 10, 13, 10 therefore gives two itm_waku_2 headers in the flag list.
	 */
	private void AddItemList()
	{
		// A null list leaves every cache as it is, so ItemSort then shows whatever the cache
		// already held, possibly nothing.
		ItemSlot[] itemList = GameController.instance.networkManager.getItemList();
		if ( itemList != null ) {
			// && binds tighter than ||, so each clause pairs one category ID with its own cache.
			// The early return keeps an already built cache from gaining a second copy of every
			// row.
			if (itemChoiceID == 0 && !SetArray.isEmpty() || itemChoiceID == 1 && !SupportArray.isEmpty()
				|| itemChoiceID == 2 && !FlgArray.isEmpty() || itemChoiceID == 3 && !OthArray.isEmpty())
			{
				return;
			}

			// Starts at 0, so the first item of any handled category always gets a header in front
			// of it.
			int oldkind = 0;
			for (int i = 0; i < itemList.length; i++) {
				// Categories 10, 11 and 12 go to the flag list (ID 2), 13 and 14 to support (ID
				// 1), 15 to extend (ID 3), and 16 to set (ID 0). Any other category adds nothing
				// but still updates oldkind.
				int NewKind = itemList[i].itemCategory ;

				switch ( NewKind )
				{
				case 10:
					if ( itemChoiceID == 2 )
					{
						if( oldkind != NewKind )
						{
							// A header row is an ItemEntry built from a bitmap alone; that bitmap
							// is what getView draws as the row background.
							FlgArray.add(new ItemEntry(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_2.png"))));
						}
						FlgArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;
				case 11:
					if ( itemChoiceID == 2 )
					{
						if( oldkind != NewKind )
						{
							FlgArray.add(new ItemEntry(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_3.png"))));
						}

						FlgArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;

				case 12:
					if ( itemChoiceID == 2 )
					{
						if(oldkind != NewKind)
						{
							FlgArray.add(new ItemEntry(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_4.png"))));
						}

						// items with the same key are stacked into one row
						boolean succ = false;
						// Only category 12 stacks. The first entry in the whole flag cache with an
						// equal key gains this slot and its count, and a new row is added only
						// when none matches. Items of categories 10 and 11 each get their own row.
						for ( int n = 0; n < FlgArray.size(); n++ )
						{
							if ( ((ItemEntry)FlgArray.get(n)).key == itemList[i].key )
							{
								ItemEntry entry = (ItemEntry)FlgArray.get(n);
								ItemSlot item = itemList[i];
								entry.items.add( item );
								entry.totalCount = item.itemCount + entry.totalCount;
								// The count shows two digits. A total of 3 gives "x03", 11 gives
								// "x11", 99 gives "x99", and 120 is capped to "x99". Each text
								// starts with three newlines.
								if ( entry.totalCount < 10 )
								{
									entry.countText = "\n\n\nx0" + entry.totalCount;
								}
								else if ( entry.totalCount > 99 )
								{
									entry.countText = "\n\n\nx99";
								}
								else
								{
									entry.countText = "\n\n\nx" + entry.totalCount;
								}
								succ = true;
								break;
							}
						}
						if( !succ )
						{
							FlgArray.add( new ItemEntry( itemList[i], i ) );
						}
					}
					break;

				case 13:
					if( itemChoiceID == 1) {
						if(oldkind != NewKind)
						{
							SupportArray.add( new ItemEntry( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_5.png") )));
						}
						SupportArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;
				case 14:
					if ( itemChoiceID == 1 )
					{
						if(oldkind != NewKind)
						{
							SupportArray.add( new ItemEntry( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_6.png") )));
						}
						SupportArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;

				//EXTEND
				case 15:
					if ( itemChoiceID == 3 )
					{
						OthArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;

				case 16:
					if ( itemChoiceID == 0 )
					{
						SetArray.add( new ItemEntry( itemList[i], i ) );
					}
					break;
				}
				// Updated for every item, handled or not; this is what makes a header repeat when
				// a run of one category is broken by another.
				oldkind = NewKind;
			}
		}
	}

	/**
	 * Builds the item-use controls. The four category buttons report to onClick; OK, Shop and
	 * Cancel report to the ButtonClickListener field, which here is the field and not the method
	 * of the same name. Instance field initializers run before the constructor body, so that field
	 * is already set when init calls this.
	 */
	private void CreateButton()
	{
		Setting = new ImageButton( mContext );
		Setting.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_set.png"))));
		Setting.setOnClickListener( this );

		Support = new ImageButton( mContext );
		Support.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_support.png"))));
		Support.setOnClickListener( this );

		Flg = new ImageButton( mContext );
		Flg.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_flag.png"))));
		Flg.setOnClickListener( this );

		Other = new ImageButton( mContext );
		Other.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_extend.png"))));
		Other.setOnClickListener( this );

		// The images for OK and Shop come from resourceLoader, while the other controls load
		// theirs from the classpath.
		OK = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.resourceLoader.okButtonImage), true );
		OK.SetClickEventListener( ButtonClickListener );

		Shop = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.resourceLoader.shopButtonImage), true );
		Shop.SetClickEventListener( ButtonClickListener );

		Cancel = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_itm_close_0.png")), false );
		Cancel.SetClickEventListener( ButtonClickListener );
		Cancel.SetFilterColor( Color.TRANSPARENT );

		choiceIcon = new android.widget.ImageView( mContext );
		choiceIcon.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_select_00.png"))));

		// The category buttons are 96x96 at x 44, spaced 140 apart vertically (250, 390, 530,
		// 670). MoveChoiceIcon places its 120x120 highlight 12 px up and left of these: (120 - 96)
		// / 2 = 12. The highlight therefore frames the button evenly.
		mItemView.addView( Setting, GameController.instance.createLayoutParams(96, 96, 44, 250, 0, true));
		mItemView.addView( Support, GameController.instance.createLayoutParams(96, 96, 44, 390, 0, true));
		mItemView.addView( Flg, GameController.instance.createLayoutParams(96, 96, 44, 530, 0, true));
		mItemView.addView( Other, GameController.instance.createLayoutParams(96, 96, 44, 670, 0, true));
		// OK takes the left slot and Shop the right one; the shortcut window puts Register and
		// Remove in the same places.
		mItemView.addView( OK, GameController.instance.createLayoutParams(BTN_WIDTH, BTN_HEIGHT, L_BTN_X, BTN_Y, 0, true));
		mItemView.addView( Shop, GameController.instance.createLayoutParams(BTN_WIDTH, BTN_HEIGHT, R_BTN_X, BTN_Y, 0, true));
		mItemView.addView( Cancel, GameController.instance.createLayoutParams(84, 83, 553, 152, 0, true));
	}

	/**
	 * Same category buttons as CreateButton, but the bottom row is Register plus an optional
	 * Remove, all reporting to RegisterButtonClickListener. When isUse is false, Remove stays
	 * null, so the listener's view == Remove test never matches a real view.
	 */
	private void CreateShortCutButton( boolean isUse )
	{
		Setting = new ImageButton( mContext );
		Setting.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_set.png"))));
		Setting.setOnClickListener( this );

		Support = new ImageButton( mContext );
		Support.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_support.png"))));
		Support.setOnClickListener( this );

		Flg = new ImageButton( mContext );
		Flg.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_flag.png"))));
		Flg.setOnClickListener( this );

		Other = new ImageButton( mContext );
		Other.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_extend.png"))));
		Other.setOnClickListener( this );

		Register = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.resourceLoader.registerButtonImage), true);
		Register.SetClickEventListener( RegisterButtonClickListener );

		// Only the kind 1 shortcut window can delete an existing shortcut.
		if ( isUse )
		{
			Remove = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.resourceLoader.removeButtonImage), true);
			Remove.SetClickEventListener( RegisterButtonClickListener );
		}

		Cancel = new ImageButton2( mContext, BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_itm_close_0.png")), false);
		Cancel.SetClickEventListener( RegisterButtonClickListener );
		Cancel.SetFilterColor(Color.TRANSPARENT);

		choiceIcon = new android.widget.ImageView( mContext );
		choiceIcon.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_select_00.png"))));

		mItemView.addView( Setting, GameController.instance.createLayoutParams(96, 96, 44, 250, 0, true) );
		mItemView.addView( Support, GameController.instance.createLayoutParams(96, 96, 44, 390, 0, true) );
		mItemView.addView( Flg, GameController.instance.createLayoutParams(96, 96, 44, 530, 0, true) );
		mItemView.addView( Other, GameController.instance.createLayoutParams(96, 96, 44, 670, 0, true) );
		mItemView.addView( Register, GameController.instance.createLayoutParams(BTN_WIDTH, BTN_HEIGHT, L_BTN_X, BTN_Y, 0, true) );
		if ( isUse )
		{
			mItemView.addView( Remove, GameController.instance.createLayoutParams(BTN_WIDTH, BTN_HEIGHT, R_BTN_X, BTN_Y, 0, true) );
		}
		mItemView.addView( Cancel, GameController.instance.createLayoutParams(84, 83, 553, 152, 0, true) );
	}

	/**
	 * Empties the adapter and records the new category before calling AddItemList, because
	 * AddItemList reads itemChoiceID to decide which cache to fill. It then copies that cache into
	 * the adapter row by row. An id above 3 is still stored but leaves the list empty.
	 */
	final void ItemSort( int id )
	{
		// Gives the first sort after construction, where itemChoiceID is still -1, the set
		// category.
		if ( id < 0 )
		{
			id = 0;
		}

		clear();
		notifyDataSetChanged();
		itemChoiceID = id;

		AddItemList();

		switch ( id ){
		//0 = Setting,
		case 0:
			for ( int i = 0; i < SetArray.size(); i++ )
			{
				add( SetArray.get(i) );
				notifyDataSetChanged();
			}
			break;
		//1 = Support,
		case 1:
			for ( int i = 0; i < SupportArray.size(); i++ )
			{
				add( SupportArray.get(i) );
				notifyDataSetChanged();
			}
			break;
		//2 = Flg,
		case 2:
			for ( int i = 0; i < FlgArray.size(); i++ )
			{
				add( FlgArray.get(i) );
				notifyDataSetChanged();
			}
			break;
		//3 = Other,
		case 3:
			for ( int i = 0; i < OthArray.size(); i++ )
			{
				add( OthArray.get(i) );
				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the highlight onto category button id; other ids leave it where it is. The view is
	 * removed before it is added again, because Android's addView throws IllegalStateException for
	 * a child that already has a parent.
	 */
	final void MoveChoiceIcon( int id )
	{
		switch ( id )
		{
		case 0:
			mItemView.removeView( choiceIcon );
			mItemView.addView( choiceIcon, GameController.instance.createLayoutParams( 120, 120, 31, 238, 0, true));
			break;
		case 1:
			mItemView.removeView( choiceIcon );
			mItemView.addView( choiceIcon, GameController.instance.createLayoutParams( 120, 120, 31, 378, 0, true));
			break;
		case 2:
			mItemView.removeView( choiceIcon );
			mItemView.addView( choiceIcon, GameController.instance.createLayoutParams( 120, 120, 31, 518, 0, true));
			break;
		case 3:
			mItemView.removeView( choiceIcon );
			mItemView.addView( choiceIcon, GameController.instance.createLayoutParams( 120, 120, 31, 658, 0, true));
			break;

		default:
		}
	}

	/**
	 * Builds the item-use window. The list goes in before the buttons, and RelativeLayout draws
	 * later children on top. The window starts INVISIBLE and only becomes visible when the open
	 * animation starts.
	 */
	private void init() {
		mItemView = new RelativeLayout( mContext );
		mItemView.setLayoutParams( GameController.instance.createLayoutParams( WINDOW_WIDTH, WINDOW_HEIGHT, 0, 6, 0, true) );
		mItemView.setVisibility( View.INVISIBLE );
		mItemView.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_0.png"))));

		list = new ListView( mContext );
		list.setVerticalFadingEdgeEnabled( false );
		// The list shows this adapter, so add, clear and notifyDataSetChanged here drive the rows
		// directly.
		list.setAdapter( this );
		list.setOnItemClickListener( ItemClickListener );

		mItemView.addView( list, GameController.instance.createLayoutParams( 457, 600, 159, 214, 0, true) );

		// Must come after mItemView exists, since CreateButton adds its buttons to it.
		CreateButton();

		// OpenAnim, CloseAnim and the four DeleteItem animations are separate objects loaded from
		// only two resources. ItemViewAnimation tells them apart purely by reference.
		OpenAnim = AnimationUtils.loadAnimation( mContext, openanim );
		OpenAnim.setAnimationListener( ItemViewAnimation );
		CloseAnim = AnimationUtils.loadAnimation( mContext, closeanim );
		CloseAnim.setAnimationListener( ItemViewAnimation );
		for ( int i = 0; i < DeleteItem.length; i++ )
		{
			DeleteItem[i] = AnimationUtils.loadAnimation( mContext, closeanim );
			DeleteItem[i].setAnimationListener( ItemViewAnimation );
		}

		// Fades from opaque to clear over 750 ms and back again without end, so one full
		// out-and-in cycle takes 1500 ms.
		FadeAnim = new AlphaAnimation( 1.0F,0.0F );
		FadeAnim.setDuration( 750 );
		FadeAnim.setRepeatMode( Animation.REVERSE );
		FadeAnim.setRepeatCount( Animation.INFINITE );
	}

	/**
	 * Same construction as init() but chooses the background, buttons and windowKind from kind.
	 * Kinds 1 and 2 differ only in whether Remove is created.
	 */
	private void init( int kind ) {
		mItemView = new RelativeLayout( mContext );
		mItemView.setLayoutParams( GameController.instance.createLayoutParams( WINDOW_WIDTH, WINDOW_HEIGHT, 0, 6, 0, true) );
		mItemView.setVisibility( View.INVISIBLE );
		list = new ListView( mContext );
		list.setVerticalFadingEdgeEnabled( false );
		list.setAdapter( this );
		list.setOnItemClickListener( ItemClickListener );

		mItemView.addView( list, GameController.instance.createLayoutParams( 457, 600, 159, 214, 0, true) );

		// Both shortcut kinds set windowKind to 1, so getView greys out items that are already
		// registered rather than items that cannot be used.
		if ( kind == 1 )
		{
			mItemView.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_0_reg.png"))));
			CreateShortCutButton( true );
			windowKind = 1;
		}
		else if (kind == 2)
		{
			// ショートカット登録画面
			mItemView.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_0_reg.png"))));
			CreateShortCutButton( false );
			windowKind = 1;
		}
		else
		{
			// アイテム使用画面
			mItemView.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_0.png"))));
			windowKind = 0;
			CreateButton();
		}

		OpenAnim = AnimationUtils.loadAnimation( mContext, openanim );
		OpenAnim.setAnimationListener( ItemViewAnimation );
		CloseAnim = AnimationUtils.loadAnimation( mContext, closeanim );
		CloseAnim.setAnimationListener( ItemViewAnimation );
		for ( int i = 0; i < DeleteItem.length; i++ )
		{
			DeleteItem[i] = AnimationUtils.loadAnimation( mContext, closeanim );
			DeleteItem[i].setAnimationListener( ItemViewAnimation );
		}

		FadeAnim = new AlphaAnimation( 1.0F,0.0F );
		FadeAnim.setDuration( 750 );
		FadeAnim.setRepeatMode( Animation.REVERSE );
		FadeAnim.setRepeatCount( Animation.INFINITE );

	}

	/**
	 * Ignores kind. For each of the four slots, it deletes "reserveitemN" when the slot is empty,
	 * and otherwise saves a DataSlot made from the entry plus one of its stacked ItemSlots. It
	 * finishes with requestReserveItem.
	 */
	public void ButtonClickListener( int kind )
	{
		for ( int i = 0; i < SetItem.length; i++ ) {
			if ( SetItem[i] == null ) {
				FileStore.delete(mContext, "reserveitem" + i);
			}
			else
			{
                DataSlot reserveItem = new DataSlot();

                // randomInt is given the number of stacked slots, and its result indexes which one
                // supplies paramA to paramD.
                int disp = GameController.randomInt( SetItem[i].items.size() );
                reserveItem.typeId = SetItem[i].typeId;
				reserveItem.subId = SetItem[i].subId;

                reserveItem.paramA = ((ItemSlot)SetItem[i].items.get(disp)).itemId;
                reserveItem.paramB = ((ItemSlot)SetItem[i].items.get(disp)).userItemId;
                reserveItem.paramC = ((ItemSlot)SetItem[i].items.get(disp)).useLimit;
                reserveItem.paramD = ((ItemSlot)SetItem[i].items.get(disp)).expireDate;


				reserveItem.param1 = SetItem[i].param1;
				reserveItem.param2 = SetItem[i].param2;
				reserveItem.param3 = SetItem[i].param3;
				reserveItem.param4 = SetItem[i].param4;
                reserveItem.param5 = SetItem[i].param5;

                FileStore.saveObject( mContext, reserveItem, "reserveitem" + i);
			//0 = アクセサリーセット
			//1 = サポート
			//2 = フラグ
			//3 = エクステンド
				if( SetItem[0] != null )
				{
					SaveItem( (ItemSlot)SetItem[0].items.get(0), 0);
				}

				if ( SetItem[1] != null )
				{
					if ( SetItem[1].category == 13 )
					{
						SaveItem( (ItemSlot)SetItem[1].items.get(0), 1);
					}
					else if ( SetItem[1].category == 14 )
					{
						SaveItem( (ItemSlot)SetItem[1].items.get(0), 2);
					}
				}

				if ( SetItem[2] != null )
				{
					SaveItem( (ItemSlot)SetItem[2].items.get(0), 3);
				}
			}
		}

		GameController.instance.requestReserveItem();

	}

	/**
	 * Starts the close animation only if the window is open and no window animation is running.
	 * The real teardown happens when that animation ends (UseItemEffect, then Remove). The stored
	 * item position is reset on every call, even when nothing animates.
	 */
	public void CloseItemView()
	{
		if ( isOpenWindow && !isWindowAnimation )
		{
			mItemView.startAnimation( CloseAnim );
		}
		GameController.instance.itemPosX = 0;
		GameController.instance.itemPosY = 0;
	}

	/**
	 * Clears every chosen slot except index, so only one category stays picked. Picking in the
	 * flag list (index 2) while slots 0 and 3 hold entries nulls those two and plays their delete
	 * animations. Their select sets and button images reset when those animations end.
	 */
	public void DeleteGroupItem( int index )
	{
		if ( index != 0 )
		{
			if ( SetItem[0] != null )
			{
				Setting.startAnimation( DeleteItem[0] );
				SetItem[0] = null;
			}
		}

		if ( index != 1 )
		{
			if ( SetItem[1] != null )
			{
				Support.startAnimation( DeleteItem[1] );
				SetItem[1] = null;
			}
		}

		if ( index != 2 )
		{
			if ( SetItem[2] != null )
			{
				Flg.startAnimation( DeleteItem[2] );
				SetItem[2] = null;
			}
		}

		if ( index != 3 )
		{
			if ( SetItem[3] != null )
			{
				Other.startAnimation( DeleteItem[3] );
				SetItem[3] = null;
			}
		}
	}

	/**
	 * Clears one slot at once and plays that button's delete animation; the button image and
	 * select set reset when it ends. An index outside 0..3 throws ArrayIndexOutOfBoundsException
	 * at the first line.
	 */
	public void DeleteItem( int index )
	{
		// Nulled before the animation starts, so a click during the animation already sees the
		// slot as empty.
		SetItem[index] = null;

		switch ( index )
		{
		case 0:
			Setting.startAnimation( DeleteItem[0] );
			break;
		case 1:
			Support.startAnimation( DeleteItem[1] );
			break;
		case 2:
			Flg.startAnimation( DeleteItem[2] );
			break;
		case 3:
			Other.startAnimation( DeleteItem[3] );
			break;
		}
	}

	/**
	 * Drops all children and the layout itself. Every later method that touches mItemView needs
	 * it, so this must be the last call made on the object.
	 */
	public void Dispose()
	{
		if ( mItemView != null )
		{
			mItemView.removeAllViews();
			mItemView = null;
		}
	}

	/**
	 * gameState becomes a single bit for the engine's game state n: n=1 gives bit 0, n=3 gives 0x4. A
	 * state of 0 or less uses bit 62. Java masks long shift distances to 6 bits, so n=65 wraps to bit 0.
	 */
	public void GetGameState()
	{
		long state = GameController.instance.getGameState() ;
		if ( state <= 0 )
		{
			gameState = 0x4000000000000000L ;
		}
		else
		{
			gameState = 0x1L << (int)( state-1 );
		}
	}

	/**
	 * Only acts when the window is neither open nor animating. isOpenWindow and visibility are not
	 * set here but in onAnimationStart.
	 */
	public void OpenItemView()
	{
		if ( !isOpenWindow && !isWindowAnimation )
		{
			// Refreshes gameState before the window is shown.
			GetGameState();
			GameController.instance.getGameLayout().addView( mItemView );
			// When this animation ends, the listener sorts the list to the flag category if the
			// game is started, or to the last used category otherwise.
			mItemView.startAnimation( OpenAnim );

		}
	}

	/**
	 * Does nothing unless the window is open. It restores the default button images, empties the
	 * slots, detaches the window, and disposes and empties every cache and select set. The next
	 * open therefore rebuilds rows from the network list. itemChoiceID is kept, so a reopen before
	 * the game starts shows the same category again.
	 */
	public void Remove()
	{
		if ( isOpenWindow ) {
			mItemView.setVisibility( View.GONE );
			isOpenWindow = false;
			Setting.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_set.png"))));
			Support.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_support.png"))));
			Flg.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_flag.png"))));
			Other.setBackgroundDrawable( new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_extend.png"))));


			SetItem[0] = null;
			SetItem[1] = null;
			SetItem[2] = null;
			SetItem[3] = null;

			GameController.instance.getGameLayout().removeView( mItemView );

			// Each cached ItemEntry is disposed before its list is cleared, including header rows.
			for ( int i = 0; i < SetArray.size(); i++ )
			{
				((ItemEntry)SetArray.get( i )).Dispose();
			}
			SetArray.clear();
			SetSelect.clear();

			for ( int i = 0; i < SupportArray.size(); i++ )
			{
				((ItemEntry)SupportArray.get( i )).Dispose();
			}
			SupportArray.clear();
			SupportSelect.clear();

			for ( int i = 0; i < FlgArray.size(); i++ )
			{
				((ItemEntry)FlgArray.get( i )).Dispose();
			}
			FlgArray.clear();
			FlgSelect.clear();

			for ( int i = 0; i < OthArray.size(); i++ )
			{
				((ItemEntry)OthArray.get( i )).Dispose();
			}
			OthArray.clear();
			OthSelect.clear();


			// Input and game updates are handed back to GameController only after the window is
			// gone.
			choiceIcon.clearAnimation();
			GameController.instance.enableInput();
			GameController.instance.resumeGame();
		}
	}

	/**
	 * Deletes the stored shortcut and refreshes its icon. For index 3, the key is "shortcutitem_"
	 * + app name + "_3".
	 */
	public void RemoveShortCutItem( int index )
	{
		FileStore.delete(mContext, "shortcutitem_" + GameController.instance.getAppName() + "_" + index);
		GameController.instance.UpdateShortCutIcon( index );
	}

	/**
	 * Stores the item's first type, description and icon URL under "useitem" + kind, then clears
	 * the GameController slot of the same number. Callers use kind 0 for set, 1 for support
	 * category 13, 2 for support category 14 and 3 for flag. A null item writes nothing.
	 */
	public void SaveItem( ItemSlot item, int kind )
	{
		if ( item != null )
		{
			ItemData data = new ItemData();
			// Only itemTypes[0] is kept, so an array with no entries throws here.
			data.itemType = item.itemTypes[0];
			data.itemDescription = item.itemDescription;
			data.iconUrl = item.iconUrl;
			FileStore.saveObject( mContext, data, "useitem" + kind );

			// The slot is cleared even if UseItemEffect filled it earlier.
			GameController.instance.itemSlots[kind] = null;
		}
	}

	/**
	 * Writes the shortcut record under the app name and index, then downloads the icon and stores
	 * it as PNG bytes under a matching "itemicon_" key. The icon is refreshed even when iteminfo
	 * is null. slot becomes itemKind, and both support categories are passed as 1.
	 */
	public void SaveShortCutItem( ItemSlot iteminfo, int index, int slot, ItemEntry itement)
	{
		if ( iteminfo != null )
		{
			ShortcutItem shortcut = new ShortcutItem();
			shortcut.itemType = iteminfo.itemTypes[0];
			shortcut.paramNum = iteminfo. paramNum;
			shortcut.itemCount = iteminfo.itemCount;
			shortcut.itemKind = slot;
			shortcut.itemCategory = iteminfo.itemCategory;
			shortcut.itemName = iteminfo.flag;
			shortcut.slotId = itement.param0;
			shortcut.dynamicItemId = itement.param1;
			shortcut.flagId = itement.param4;
			shortcut.itemIndex = itement.param6;
			shortcut.iconUrl = iteminfo.iconUrl;

			FileStore.saveObject( mContext, shortcut, "shortcutitem_" + GameController.instance.getAppName() + "_" + index );

			// The icon is fetched from iconUrl at save time, so the stored shortcut keeps its own
			// copy.
			Bitmap bitmap = GameController.loadBitmapFromUrl( iteminfo.iconUrl );

			// If PNG conversion fails, the icon key is deleted so no icon from an earlier
			// registration stays under this index.
			try {
				FileStore.saveObject(mContext, GameController.bitmapToPng(bitmap), "itemicon_" + GameController.instance.getAppName() + "_" + index);
			}
			catch ( IOException e ) {
				GameController.debugLog( "アイコンセーブ失敗" );
				FileStore.delete(mContext, "itemicon_" + GameController.instance.getAppName() + "_" + index);
				e.printStackTrace();
			}
		}

		// Runs on every call, whether or not anything was saved.
		GameController.instance.UpdateShortCutIcon( index );
	}

	/**
	 * Same shortcut record as SaveShortCutItem but with no icon download. The OK path uses it to
	 * write back a changed itemCount for a shortcut that already exists.
	 */
	public void SaveShortCutItem_FromDialog( ItemSlot iteminfo, int index, int slot, ItemEntry itement )
	{
		if ( iteminfo != null )
		{
			ShortcutItem shortcut = new ShortcutItem();
			shortcut.itemType = iteminfo.itemTypes[0];
			shortcut.paramNum = iteminfo. paramNum;
			shortcut.itemCount = iteminfo.itemCount;
			shortcut.itemKind = slot;
			shortcut.itemCategory = iteminfo.itemCategory;
			shortcut.itemName = iteminfo.flag;
			shortcut.slotId = itement.param0;
			shortcut.dynamicItemId = itement.param1;
			shortcut.flagId = itement.param4;
			shortcut.itemIndex = itement.param6;
			shortcut.iconUrl = iteminfo.iconUrl;

			FileStore.saveObject( mContext, shortcut, "shortcutitem_" + GameController.instance.getAppName() + "_" + index);
		}

		GameController.instance.UpdateShortCutIcon( index );
	}

	/**
	 * Runs when the close animation ends. With isUsed false it only calls Remove; otherwise it
	 * first copies each chosen entry's first stacked ItemSlot into GameController.itemSlots, using
	 * the same slot numbers as SaveItem. The extend slot (SetItem[3]) is not copied.
	 */
	public void UseItemEffect()
	{
		if ( !isAnimation )
		{ //アニメーション時は動作しない
			// Both branches end in Remove, so the window always comes down once isAnimation is
			// false.
			if ( !isUsed )
			{
				Remove();
			}
			else
			{
				// items.get(0) is used, so a stacked entry always contributes its first slot, not
				// a random one.
				if ( SetItem[0] != null )
				{
					GameController.instance.itemSlots[0] = (ItemSlot)SetItem[0].items.get(0);
				}

				// A support entry whose category is neither 13 nor 14 fills no slot.
				if ( SetItem[1] != null )
				{
					if ( SetItem[1].category == 13 )
					{
						GameController.instance.itemSlots[1] = (ItemSlot)SetItem[1].items.get(0);
					}
					else if ( SetItem[1].category == 14 )
					{
						GameController.instance.itemSlots[2] = (ItemSlot)SetItem[1].items.get(0);
					}
				}

				// The flag slot is the only one that also triggers GameController.UseItemEffect.
				if ( SetItem[2] != null )
				{
					GameController.instance.itemSlots[3] = (ItemSlot)SetItem[2].items.get(0);
					GameController.instance.UseItemEffect( SetItem[2] );
				}

				// Set after the slots are filled, so the data panel is reset and updated with the
				// new items in place.
				GameController.instance.isOfflineMode = true;
				GameController.instance.setNetLocked(true);
				GameController.instance.resetDataPanel();
				GameController.instance.UpdateDataPanel();

				if ( GameController.instance.getGameStarted() )
				{

					// Refreshes shortcut icons 0 to 14, fifteen in all.
					for ( int i = 0; i < 15; i++ )
					{
						GameController.instance.UpdateShortCutIcon( i );
					}
				}
				Remove();
			}
		}
	}

	/**
	 * Uses a ViewHolder: a row is inflated and sized once, and its children are cached in the tag.
	 * Recycled rows can come from either header or item rows, so each branch sets the visibility
	 * and content of every child it could have changed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Sizes come from ChangeParams, given 457 wide to match the list width.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(itemlist, null);
			android.widget.ImageView listback = (android.widget.ImageView) convertView.findViewById(listbackID);
			android.widget.ImageView select = (android.widget.ImageView) convertView.findViewById(selectID);
			android.widget.ImageView icon = (android.widget.ImageView) convertView.findViewById(iconID);
			sys.CustomText numText = (sys.CustomText) convertView.findViewById(numTextID);
			sys.CustomText itemText = (sys.CustomText) convertView.findViewById(itemTextID);

			listback.setLayoutParams( GameController.instance.ChangeParams( listback.getLayoutParams(), 457, 30));
			select.setLayoutParams( GameController.instance.ChangeParams( select.getLayoutParams(), 457, 130));
			icon.setLayoutParams( GameController.instance.ChangeParams( icon.getLayoutParams(), 96, 96));
			itemText.setLayoutParams( GameController.instance.ChangeParams( itemText.getLayoutParams(), 320, 130));
			numText.setLayoutParams( GameController.instance.ChangeParams( numText.getLayoutParams(), 45, 130));

			holder = new ViewHolder();
			holder.listback = listback;
			holder.select = select;
			holder.icon = icon;
			holder.numText = numText;
			holder.itemText = itemText;

			// The tag lets a recycled convertView skip findViewById on the next call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ItemEntry entry = (ItemEntry)getItem(position);
		// 9000 marks a group header row
		if (entry.category == 9000) {
			convertView.setBackgroundDrawable(null);
			// Header rows are marked unusable, so the isUsed click check rejects them.
			entry.isUsed = false;
			holder.listback.setBackgroundDrawable(entry.background);
			holder.listback.setVisibility(View.VISIBLE);

			holder.icon.setImageDrawable( null );
			holder.itemText.setText(null);
			holder.numText.setText(null);

			holder.icon.setVisibility( View.GONE );
			holder.itemText.setVisibility( View.GONE );
			holder.numText.setVisibility( View.GONE );
			holder.select.setVisibility( View.GONE );

		} else {

			// Item rows get a new framed background each time they are drawn; header rows get
			// none.
			convertView.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/itm_waku_1.png"))));
			entry.isUsed = true;
			holder.listback.setImageDrawable(null);
			holder.listback.setVisibility(View.GONE);

			holder.icon.setVisibility(View.VISIBLE);
			holder.itemText.setVisibility(View.VISIBLE);
			holder.numText.setVisibility(View.VISIBLE);
			holder.select.setVisibility(View.VISIBLE);

			// The overlay shows only if this position is in the current category's set. If
			// itemChoiceID matches no case, the overlay keeps the VISIBLE set just above.
			switch (itemChoiceID) {
				case 0:
					if (SetSelect.contains(position)) {
						holder.select.setVisibility(View.VISIBLE);
					} else {
						holder.select.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (SupportSelect.contains(position)) {
						holder.select.setVisibility(View.VISIBLE);
					} else {
						holder.select.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (FlgSelect.contains(position)) {
						holder.select.setVisibility(View.VISIBLE);
					} else {
						holder.select.setVisibility(View.GONE);
					}
					break;
				case 3:
					if (OthSelect.contains(position)) {
						holder.select.setVisibility(View.VISIBLE);
					} else {
						holder.select.setVisibility(View.GONE);
					}
					break;
			}

			holder.icon.setImageBitmap(entry.icon);
			// The click handler reads the stored result, so a row's usability is whatever was
			// computed the last time it was drawn.
			boolean canUse = GameController.instance.checkHitFlag(entry.typeId, entry.category, entry.param4, entry.param0);
			entry.isUsed = canUse;

			holder.numText.setTextHeightNum( 4 );
			holder.numText.setText(entry.countText);

			holder.itemText.setTextHeightNum( 4 );
			// The shortcut window asks whether the item is already registered; the item-use window
			// asks whether it can be used now.
			if (windowKind == 1) {
				if (GameController.instance.IsItemRegistered(entry.typeId, entry.param1, entry.subId)) {
					// 0x88000000 is black at alpha 0x88 of 0xFF, about 53 %, which darkens the
					// icon.
					holder.icon.setColorFilter(0x88000000);
					holder.itemText.setText(entry.name + "\n既に登録済みです");
					holder.itemText.setTextColor(Color.YELLOW);
				} else {
					holder.icon.setColorFilter(null);
					holder.itemText.setText(entry.name + "\n" + entry.desc);
					holder.itemText.setTextColor(Color.WHITE);
				}
			} else {
				// Rows that fail checkHitFlag are darkened and show a yellow notice in place of
				// the description.
				if (!canUse) {
					holder.icon.setColorFilter(0x88000000);
					holder.itemText.setText(entry.name + "\n現在は使用できません。");
					holder.itemText.setTextColor(Color.YELLOW);
				} else {
					holder.icon.setColorFilter(null);
					holder.itemText.setText(entry.name + "\n" + entry.desc);
					holder.itemText.setTextColor(Color.WHITE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the five row children found once per inflated row.
	 */
	static class ViewHolder
	{
		android.widget.ImageView listback;
		android.widget.ImageView select;
		android.widget.ImageView icon;
		sys.CustomText numText;
		sys.CustomText itemText;
	}

	/**
	 * Picks, replaces or unpicks the entry for the current category. An empty slot takes the
	 * clicked entry and the button plays the open animation; a different entry replaces it; the
	 * same entry (same object) clears it. When the game is started and itemPosX is not 0, a pick
	 * also calls DeleteGroupItem, so only the newest category keeps an entry.
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView parent,View view,int position,long id)
		{
			// When the game is started, a click is refused once bItemUseClickFlg is set. With
			// itemPosX not 0, a row passes if it is not registered and is not a header; otherwise
			// it passes on its isUsed flag from getView. Before the game starts, only isUsed
			// counts.
			if ( GameController.instance.getGameStarted()
					? !bItemUseClickFlg && ( GameController.instance.itemPosX != 0
						? !GameController.instance.IsItemRegistered( ((ItemEntry)parent.getItemAtPosition( position )).typeId, ((ItemEntry)parent.getItemAtPosition( position )).param1, ((ItemEntry)parent.getItemAtPosition( position )).subId) && ((ItemEntry)parent.getItemAtPosition( position )).category != 9000
						: ((ItemEntry)parent.getItemAtPosition( position )).isUsed )
					: ((ItemEntry)parent.getItemAtPosition( position )).isUsed )
			{
				// The four cases differ only in the slot index, button and select set they touch.
				switch( itemChoiceID )
				{
				case 0:
					// Only a first pick plays the open animation on the button; a replacement just
					// swaps the image.
					if ( SetItem[0] == null )
					{ //無い
						SetItem[0] = (ItemEntry)parent.getItemAtPosition( position );
						Setting.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[0].icon ) );
						Setting.startAnimation( AnimationUtils.loadAnimation( mContext, openanim ) );
						SetSelect.add( position );
						GameController.instance.handleInterruptOpen();

						if ( GameController.instance.getGameStarted() ) {
							if ( GameController.instance.itemPosX != 0 ) {
								DeleteGroupItem(0);
							}
						}
					//ある
					} else {
						//違う
						if ( SetItem[0] != (ItemEntry)parent.getItemAtPosition( position ) )
						{
							// Entries are compared by reference. The cache reuses the same
							// ItemEntry objects, so clicking the chosen row again reaches the
							// unpick branch.
							SetItem[0] = (ItemEntry)parent.getItemAtPosition( position );
							Setting.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[0].icon ) );
							SetSelect.clear();
							SetSelect.add( position );
							GameController.instance.handleInterruptOpen();
							if ( GameController.instance.getGameStarted() ) {
								if ( GameController.instance.itemPosX != 0 ) {
									DeleteGroupItem(0);
								}
							}
						}
						//同じ
						else
						{
							// DeleteItem plays the button animation; the select set is cleared
							// here as well as when that animation ends.
							DeleteItem( 0 );
							SetSelect.clear();
							GameController.instance.handleInterruptClose();
						}
					}
					// Redraws so the select overlay follows the updated set.
					notifyDataSetChanged();
					break;
				case 1:
					if ( SetItem[1] == null )
					{ //無い
						SetItem[1] = (ItemEntry)parent.getItemAtPosition( position );
						Support.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[1].icon ) );
						Support.startAnimation( AnimationUtils.loadAnimation( mContext, openanim ) );
						SupportSelect.add( position );
						GameController.instance.handleInterruptOpen();

						if ( GameController.instance.getGameStarted() )
						{
							if ( GameController.instance.itemPosX != 0 )
							{
								DeleteGroupItem(1);
							}
						}
					} //ある
					else
					{
						//違う
						if ( SetItem[1] != (ItemEntry)parent.getItemAtPosition( position ) )
						{
							SetItem[1] = (ItemEntry)parent.getItemAtPosition( position );
							Support.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[1].icon ) );
							SupportSelect.clear();
							SupportSelect.add( position );
							GameController.instance.handleInterruptOpen();
							if ( GameController.instance.getGameStarted() )
							{
								if ( GameController.instance.itemPosX != 0 )
								{
									DeleteGroupItem(1);
								}
							}
						}
						//同じ
						else
						{
							DeleteItem( 1 );
							SupportSelect.clear();
							GameController.instance.handleInterruptClose();
						}
					}
					notifyDataSetChanged();
					break;
				case 2:

					if ( SetItem[2] == null )
					{ //無い
						SetItem[2] = (ItemEntry)parent.getItemAtPosition( position );
						Flg.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[2].icon ) );
						Flg.startAnimation( AnimationUtils.loadAnimation( mContext, openanim ) );
						FlgSelect.add( position );
						GameController.instance.handleInterruptOpen();

						if ( GameController.instance.getGameStarted() )
						{
							if ( GameController.instance.itemPosX != 0 )
							{
								DeleteGroupItem(2);
							}
						}
					} //ある
					else
					{
						//違う
						if ( SetItem[2] != (ItemEntry)parent.getItemAtPosition( position ) )
						{
							SetItem[2] = (ItemEntry)parent.getItemAtPosition( position );
							Flg.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[2].icon ) );
							FlgSelect.clear();
							FlgSelect.add( position );
							GameController.instance.handleInterruptOpen();
							if ( GameController.instance.getGameStarted() )
							{
								if ( GameController.instance.itemPosX != 0 )
								{
									DeleteGroupItem(2);
								}
							}
						} //同じ
						else
						{
							DeleteItem( 2 );
							FlgSelect.clear();
							GameController.instance.handleInterruptClose();
						}
					}
					notifyDataSetChanged();
					break;
				case 3:
					if ( SetItem[3] == null )
					{ //無い
						SetItem[3] = (ItemEntry)parent.getItemAtPosition( position );
						Other.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[3].icon ) );
						Other.startAnimation( AnimationUtils.loadAnimation( mContext, openanim ) );
						OthSelect.add( position );
						GameController.instance.handleInterruptOpen();

						if ( GameController.instance.getGameStarted() )
						{
							if ( GameController.instance.itemPosX != 0 )
							{
								DeleteGroupItem(3);
							}
						}
					} //ある
					else
					{
						//違う
						if ( SetItem[3] != (ItemEntry)parent.getItemAtPosition( position ) )
						{
							SetItem[3] = (ItemEntry)parent.getItemAtPosition( position );
							Other.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), SetItem[3].icon ) );
							OthSelect.clear();
							OthSelect.add( position );
							GameController.instance.handleInterruptOpen();
							if ( GameController.instance.getGameStarted() )
							{
								if ( GameController.instance.itemPosX != 0 )
								{
									DeleteGroupItem(3);
								}
							}
						}
						//同じ
						else
						{
							DeleteItem( 3 );
							OthSelect.clear();
							GameController.instance.handleInterruptClose();
						}
					}
					notifyDataSetChanged();
					break;
				}
			}
        }
    };

	/**
	 * A button whose slot is filled clears that slot and switches to its list. An empty slot whose
	 * list is already shown does nothing. Otherwise the highlight and list move to that category.
	 */
	public void onClick(View view)
	{
		if ( view == Setting )
		{
			if ( SetItem[0] != null )
			{
				DeleteItem( 0 );
				GameController.instance.handleInterruptClose();
			}
			else if ( itemChoiceID == 0 )
			{
				// Skips a redundant re-sort when the category is already on screen and nothing is
				// chosen there.
				return;
			}
			else
			{
				GameController.instance.handleInterruptOpen();
			}
			// The highlight moves before the sort, so it matches the category whose rows are about
			// to appear.
			MoveChoiceIcon( 0 );
			ItemSort( 0 );
		}

		if ( view == Support )
		{
			if ( SetItem[1] != null )
			{
				DeleteItem( 1 );
				GameController.instance.handleInterruptClose();
			}
			else if ( itemChoiceID == 1 )
			{
				return;
			}
			else
			{
				GameController.instance.handleInterruptOpen();
			}
			MoveChoiceIcon( 1 );
			ItemSort( 1 );
		}

		if ( view == Flg )
		{
			if ( SetItem[2] != null )
			{
				DeleteItem( 2 );
				GameController.instance.handleInterruptClose();
			}
			else if ( itemChoiceID == 2 )
			{
				return;
			}
			else
			{
				GameController.instance.handleInterruptOpen();
			}
			MoveChoiceIcon( 2 );
			ItemSort( 2 );
		}

		if ( view == Other )
		{
			if ( SetItem[3] != null )
			{
				DeleteItem( 3 );
				GameController.instance.handleInterruptClose();
			}
			else if ( itemChoiceID == 3 )
			{
				return;
			}
			else
			{
				GameController.instance.handleInterruptOpen();
			}
			MoveChoiceIcon( 3 );
			ItemSort( 3 );
		}
	}

	// popupbuttonlistner
	private ClickListener ButtonClickListener = new ClickListener()
	{
		// Cancel closes without applying items. Shop waits 1000 ms on GameController's handler,
		// then closes and launches the home app with argument 2. OK writes the records but does
		// not close the window itself.
		public void ClickEvent( View view )
		{
			if ( view == Cancel )
			{
				isUsed = false;
				CloseItemView();
			}
			else if ( view == Shop )
			{
				// isUsed and the close run inside the delayed Runnable, so until it fires the
				// window and its flags stay as they were.
				GameController.instance.mHandler.postDelayed( new Runnable(){
					public void run(){
						isUsed = false;
						CloseItemView();
						GameController.instance.skipNextClose = true;
						GameController.instance.launchHomeApp( 2 );
						}
               	}, 1000);//一秒Ｗａｉｔ
			}
			else if ( view == OK ) // アイテムセット
			{
				// OK does nothing unless at least one slot holds an entry.
				if ( SetItem[0] != null || SetItem[1] != null || SetItem[2] != null || SetItem[3] != null )
				{
					// Writes "reserveitem0" to "reserveitem3": a record for each filled slot and a
					// deletion for each empty one. Records left from an earlier OK are therefore
					// replaced or removed.
					for ( int i = 0; i < SetItem.length; i++ )
					{
						if ( SetItem[i] == null )
						{
							FileStore.delete(mContext, "reserveitem" + i);
						}
						else
						{
							DataSlot reserveItem = new DataSlot();

							// randomInt gets the number of stacked ItemSlots, and the slot at that
							// index supplies paramA to paramD.
							int disp = GameController.randomInt( SetItem[i].items.size() );
							reserveItem.typeId = SetItem[i].typeId;
							reserveItem.subId = SetItem[i].subId;

							reserveItem.paramA = ((ItemSlot)SetItem[i].items.get(disp)).itemId;
							reserveItem.paramB = ((ItemSlot)SetItem[i].items.get(disp)).userItemId;
							reserveItem.paramC = ((ItemSlot)SetItem[i].items.get(disp)).useLimit;
							reserveItem.paramD = ((ItemSlot)SetItem[i].items.get(disp)).expireDate;

							reserveItem.param1 = SetItem[i].param1;
							reserveItem.param2 = SetItem[i].param2;
							reserveItem.param3 = SetItem[i].param3;
							reserveItem.param4 = SetItem[i].param4;
                            reserveItem.param5 = SetItem[i].param5;

							FileStore.saveObject( mContext, reserveItem, "reserveitem" + i);

							// Each slot is handled in its own pass of the loop, so its count is taken
							// off once however many slots are chosen.
							//0 = アクセサリーセット
							//1 = サポート
							//2 = フラグ
							//3 = エクステンド
							if( i == 0 )
							{
								// This runs only while the game is started and the item already
								// has a use-item index. The first stacked slot's itemCount then
								// drops by one before the shortcut record is written; a count of 3
								// is stored as 2.
								SaveItem( (ItemSlot)SetItem[0].items.get(0), 0);
								if ( GameController.instance.getGameStarted() )
								{
									int useitemslot = GameController.instance.getUseItemIndex( SetItem[0].typeId, SetItem[0].param1, SetItem[0].subId );
									// getUseItemIndex returns -1 when there is no matching
									// shortcut, and then no shortcut record is rewritten.
									if ( useitemslot != -1 )
									{
										((ItemSlot)SetItem[0].items.get(0)).itemCount--;
										SaveShortCutItem_FromDialog( (ItemSlot)SetItem[0].items.get(0), useitemslot, 0, SetItem[0] );
									}
								}
							}

							if ( i == 1 )
							{
								if ( SetItem[1].category == 13 )
								{
									SaveItem( (ItemSlot)SetItem[1].items.get(0), 1);
									if ( GameController.instance.getGameStarted() )
									{
										int useitemslot = GameController.instance.getUseItemIndex( SetItem[1].typeId, SetItem[1].param1, SetItem[1].subId );
										if ( useitemslot != -1 )
										{
											((ItemSlot)SetItem[1].items.get(0)).itemCount--;
											SaveShortCutItem_FromDialog( (ItemSlot)SetItem[1].items.get(0), useitemslot, 1, SetItem[1] );
										}
									}
								}
								else if ( SetItem[1].category == 14 )
								{
									SaveItem( (ItemSlot)SetItem[1].items.get(0), 2);
									if ( GameController.instance.getGameStarted() )
									{
										int useitemslot = GameController.instance.getUseItemIndex( SetItem[1].typeId, SetItem[1].param1, SetItem[1].subId );
										if ( useitemslot != -1 )
										{
											((ItemSlot)SetItem[1].items.get(0)).itemCount--;
											SaveShortCutItem_FromDialog( (ItemSlot)SetItem[1].items.get(0), useitemslot, 1, SetItem[1] );
										}
									}
								}
							}

							if( i == 2 )
							{
								SaveItem( (ItemSlot)SetItem[2].items.get(0), 3);
								if ( GameController.instance.getGameStarted() )
								{
									int useitemslot = GameController.instance.getUseItemIndex( SetItem[2].typeId, SetItem[2].param1, SetItem[2].subId );
									if ( useitemslot != -1 )
									{
										((ItemSlot)SetItem[2].items.get(0)).itemCount--;
										SaveShortCutItem_FromDialog( (ItemSlot)SetItem[2].items.get(0), useitemslot, 2, SetItem[2] );
									}
								}
							}
							// The extend slot has no SaveItem call; only its shortcut count is
							// updated.
							if ( i == 3 )
							{
								if ( GameController.instance.getGameStarted() )
								{
									int useitemslot = GameController.instance.getUseItemIndex( SetItem[3].typeId, SetItem[3].param1, SetItem[3].subId );
									if ( useitemslot != -1 )
									{
										((ItemSlot)SetItem[3].items.get(0)).itemCount--;
										SaveShortCutItem_FromDialog( (ItemSlot)SetItem[3].items.get(0), useitemslot, 3, SetItem[3] );
									}
								}
							}
						}
					}
					// Runs once after all four slots are written.
					GameController.instance.requestReserveItem();
					// Blocks further row picks until a close animation ends.
					bItemUseClickFlg = true;
				}
			}
		}
	};

	private ClickListener RegisterButtonClickListener = new ClickListener()
	{
		// Cancel and Remove close the window. Remove first deletes the shortcut at shortcutIndex.
		// Register saves one entry and then closes.
		public void ClickEvent( View view )
		{
			if ( view == Cancel) {
				CloseItemView();
			}
			else if ( view == Remove )
		 	{
				// Remove is only created in kind 1 windows, so this branch is reachable only
				// there.
				RemoveShortCutItem( shortcutIndex );
				CloseItemView();
			}
			else if ( view == Register ) // ショートカット登録
			{
				// Only the first filled slot is registered, checked in the order 0, 1, 2, 3. With
				// both set and flag chosen, only the set entry is stored.
				if ( SetItem[0] != null || SetItem[1] != null || SetItem[2] != null || SetItem[3] != null )
				{
					if ( SetItem[0] != null )
					{
						SaveShortCutItem( (ItemSlot)SetItem[0].items.get(0), shortcutIndex, 0, SetItem[0] );
					}
					else if ( SetItem[1] != null )
					{
						// Categories 13 and 14 save identically with slot 1. A support entry of
						// any other category saves nothing, but the window still closes.
						if ( SetItem[1].category == 13 )
						{
							SaveShortCutItem( (ItemSlot)SetItem[1].items.get(0), shortcutIndex, 1, SetItem[1] );
						}
						else if ( SetItem[1].category == 14 )
						{
							SaveShortCutItem( (ItemSlot)SetItem[1].items.get(0), shortcutIndex, 1, SetItem[1] );
						}
					}
					else if( SetItem[2] != null )
					{
						SaveShortCutItem( (ItemSlot)SetItem[2].items.get(0), shortcutIndex, 2, SetItem[2] );
					}
					else if( SetItem[3] != null )
					{
						SaveShortCutItem( (ItemSlot)SetItem[3].items.get(0), shortcutIndex, 3, SetItem[3] );
					}
					// Closing starts CloseAnim, and its end runs UseItemEffect with whatever
					// isUsed currently holds.
					CloseItemView();
					bItemUseClickFlg = true;
				}
			}
		}
	};

	// アニメーションリスナー
	private Animation.AnimationListener ItemViewAnimation = new Animation.AnimationListener()
	{
		// Clears isWindowAnimation for every animation that ends, including the button delete
		// animations.
		public void onAnimationEnd(Animation animation)
		{
			isWindowAnimation = false;

			// After opening, a started game always shows the flag list with the highlight on it.
			// Otherwise the last category is re-sorted, which is category 0 on the first open.
			if ( animation == OpenAnim )
			{
				if ( GameController.instance.getGameStarted() )
				{
					MoveChoiceIcon(2);
					ItemSort(2);
				}
				else
				{
					// MoveChoiceIcon is not called here, so the highlight stays wherever it was
					// last placed.
					ItemSort( itemChoiceID );
				}
			}

			// Restores the default image of the button whose slot was cleared, then redraws
			// without that category's select overlay.
			if ( animation == DeleteItem[0] )
			{
				GameController.debugLog("animation:DeleteItem[0]");
				Setting.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_set.png"))) );
				SetSelect.clear();
				notifyDataSetChanged();
			}
			else if( animation == DeleteItem[1] )
			{
				GameController.debugLog("animation:DeleteItem[1]");
				Support.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_support.png"))) );
				SupportSelect.clear();
				notifyDataSetChanged();
			}
			else if( animation == DeleteItem[2] )
			{
				GameController.debugLog("animation:DeleteItem[2]");
				Flg.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_flag.png"))) );
				FlgSelect.clear();
				notifyDataSetChanged();
			}
			else if( animation == DeleteItem[3] )
			{
				GameController.debugLog("animation:DeleteItem[3]");
				Other.setBackgroundDrawable( new BitmapDrawable( BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/btn_use_extend.png"))) );
				OthSelect.clear();
				notifyDataSetChanged();
			}

			// UseItemEffect runs before bItemUseClickFlg is cleared; Remove inside it detaches the
			// window.
			if ( animation == CloseAnim )
			{
				UseItemEffect();
				bItemUseClickFlg = false;
			}
		}

		public void onAnimationRepeat(Animation animation)
		{

		}

		public void onAnimationStart(Animation animation)
		{
			// The window was added INVISIBLE, so it appears only as the open animation begins, and
			// it counts as open from that moment on.
			if ( animation == OpenAnim )
			{
				isWindowAnimation = true;
				mItemView.setVisibility( View.VISIBLE );
				isOpenWindow = true;
			}

			if ( animation == CloseAnim )
			{
				isWindowAnimation = true;
			}
		}
	};
	/**
	 * These hold the resource IDs set in both constructors before init runs; each is 0 if its name
	 * was not found.
	 */
	int openanim;
	private int closeanim;
	private int itemlist;
	private int listbackID;
	private int selectID;
	private int iconID;
	private int numTextID;
	private int itemTextID;
}
