/*
 * Shows a scrolling list of per-game history rows, each holding a count text, an image found by
 * drawable name and left and right property texts, laid out with margins scaled to the screen. The
 * static callAddItem and isActive find an instance by id in instanceMap. addItem queues an
 * AddItemTask and posts it to mHandler; when run, the task adds the row, notifies the list and
 * removes itself from mTaskList. mActiveFlag is cleared while tasks are queued and set once
 * removeTaskList leaves the queue empty, so isActive reports whether pending additions have
 * landed. create hands a CreateListViewTask to setCreateTask, and that task builds the ListView
 * and makes this object its adapter.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import debug.LOG;

import java.util.LinkedList;

public class FlagHistory extends AbstractScrollView
{
	/**
	 * addRule with RelativeLayout.TRUE applies each rule, and entries of 0 are skipped.
	 */
	final int[][]		rules = { {RelativeLayout.CENTER_VERTICAL}, {RelativeLayout.ALIGN_PARENT_RIGHT} };
	
	/**
	 * Passed as the unit to TextView.setTextSize(int, float); unit 0 means pixels, so text sizes
	 * are scaled by mFScale by hand.
	 */
	final int			FONTTYPE = 0;
	
	/**
	 * Tasks posted but not yet run; every access goes through synchronized methods.
	 */
	private LinkedList	mTaskList;
	/**
	 * volatile so that isActive, called from any thread, sees the latest value.
	 */
	private volatile boolean	mActiveFlag;
	/**
	 * Letterbox offsets computed in calcMarginParam: m_height for a tall screen, m_width for a
	 * wide one.
	 */
	private float		m_width,m_height;
	private float		mFScale;
	/**
	 * True when the screen's height-to-width ratio is below 1.5, so the scale is taken from the
	 * height.
	 */
	private boolean		m_isWlarger;

	/**
	 * Left margins in base units for the count, image, left and right texts; set*Layout multiplies
	 * them by mFScale.
	 */
	final int[][]		marginData = { {20, 0, 0, 0},		// 回数
									  {110, 0, 0, 0},		// 役の画像
									  {95, 0, 0, 0},		// 左のプロパティ
									  {190, 0, 0, 0}		// 右のプロパティ
								  	};	/// 各情報のマージン

	public FlagHistory(int id) {
		super(id);
		
		mTaskList = new LinkedList();
		mActiveFlag = false;
	}
	
	/**
	 * Fits a 320 by 480 base area to the screen. For 720 by 1280 the ratio is 1.78, so the scale
	 * is 720/320 = 2.25 and m_height = (1280 - 1080)/2 = 100. For 1280 by 720 the ratio is 0.56,
	 * so the scale is 720/480 = 1.5 and m_width = (1280 - 480)/2 = 400.
	 */
	private void calcMarginParam()
	{
		WindowManager m = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mD = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(mD);
		m_isWlarger = false;
		int wL = mD.widthPixels;
		int hL = mD.heightPixels;
		if ((double)hL/wL<1.5) m_isWlarger = true;
		mFScale = (float)wL/320;
		if (m_isWlarger) mFScale = (float)hL/480;
		m_height = ((float)mD.heightPixels-mFScale*480)/2;
		m_width = 0;
		if (m_isWlarger){
			m_height = 0;
			m_width = ((float)mD.widthPixels-mFScale*320)/2;
		}
	}
	
	public static void callAddItem(int id, String gamecount, String count,String yakuResID, int proprResIDL, 
					  String propertyL, int proprResIDR, String propertyR)
	{
		// An unknown id makes the call a silent no-op.
		FlagHistory myself = (FlagHistory) instanceMap.get( new Integer(id) );
		if( myself != null ) myself.addItem( new Item( gamecount, count, yakuResID, proprResIDL, propertyL, proprResIDR, propertyR ) );
	}
	
	public static boolean isActive( int id )
	{
		FlagHistory myself = (FlagHistory) instanceMap.get( new Integer(id) );
		// Reports false for an unknown id.
		if( myself != null ) return myself.mActiveFlag;
		
		return false;
	}
	
	/**
	 * Removes the first entry matching by identity; the empty check runs even when nothing
	 * matched, so it can set mActiveFlag true.
	 */
	final synchronized void removeTaskList( Runnable item )
	{
		int size = mTaskList.size();
		for( int i = 0;i < size;i++ ){
			if( mTaskList.get(i) == item ){
				mTaskList.remove(i);
				break;
			}
		}
		if( mTaskList.isEmpty() ) mActiveFlag = true;
	}
	
	@Override
    public ViewGroup.LayoutParams ChangeParams( ViewGroup.LayoutParams inputParams, int width, int height )
	{
		// The base sizes are scaled by mFScale. For example, 110 at scale 2.25 gives 247.
		inputParams.width = (int)( width * mFScale );
		// The int casts truncate toward zero.
		inputParams.height = (int)( height * mFScale );
		return inputParams;
	}
	
	/************************************************************
	 * 【動作】リストに項目を追加
	 * 【説明】追加タスクをハンドラに渡して、リストを更新させる
	 ***********************************************************/
	protected final synchronized void addItem( final Object item )
	{
		// The flag is cleared and the task queued before posting. removeTaskList shares this lock,
		// so the posted task always finds itself in mTaskList.
		final AddItemTask task = new AddItemTask( this, item );
		
		mActiveFlag = false;
		mTaskList.add( task );
		mHandler.post( task );
		Thread.yield();
	}
	
	/************************************************************
	 * 【動作】比率を返す
	 ***********************************************************/
	public float calcRatio()
	{
		// Returns the display data's scale, which is separate from mFScale.
		return mDisplayData.getScale();
	}
	
	@Override
	public void create( final int width, final int height, final int left, final int top, final int right, final int bottom )
	{
		// No views are built here; the size and margins are wrapped in a CreateListViewTask and
		// handed to setCreateTask.
		setCreateTask( new CreateListViewTask( this, width, height, left, top, right, bottom ) );
	}

	@Override
	public int getResId(String key) {
    	// Resolves a drawable by name; 0 means no such drawable.
    	return mActivity.getResources().getIdentifier(key, "drawable", mActivity.getPackageName());
	}
	
	/************************************************************
	 * 【動作】リストの各々の座標を設定
	 ***********************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recomputed on each bind so mFScale matches the current display metrics before any size
		// below is derived.
		calcMarginParam();
		final Item list = (Item)getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Rows give the row size, wrap-content for texts, and the image size; the image's 72
			// by 28 becomes 108 by 42 at scale 1.5.
			final int[][] childSize = {
					{ ViewGroup.LayoutParams.FILL_PARENT	, (int)(40*mFScale) }, /// 背景用テーブルサイズ
					{ ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT }, 			// 大まかなサイズ系（文字とか)
					{ (int)(72*mFScale)	, (int)(28*mFScale) }, 							// 画像の実サイズ
					};

			// Base size 10 in pixels, for example 22.5 at scale 2.25.
			final float textSize2 = 10.0f * mFScale;
			RelativeLayout rll = new RelativeLayout(mActivity);
			convertView = rll;
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(40*mFScale)));

			final ImageView iv = new ImageView(mActivity);
			final TextView tv1 = new TextView(mActivity);
			final TextView tv2 = new TextView(mActivity);
			
			CustomText count = setTextLayout(new CustomText(mActivity), list.mCount, childSize[1], marginData[0], rules[0]);
			ImageView yaku = setImageLayout(iv, list.mYakuResID, childSize[2], marginData[1], rules[0]);
			TextView propertyTxtL = setTextLayout(tv1, list.mPropertyL, childSize[1], marginData[2], rules[0], FONTTYPE, textSize2);

			TextView propertyTxtR = setTextLayout(tv2, list.mPropertyR, childSize[1], marginData[3], rules[0], FONTTYPE, textSize2);

			// Children are drawn in the order added, so the count is drawn last.
			rll.addView(yaku);
			rll.addView(propertyTxtL);
			rll.addView(propertyTxtR);
			rll.addView(count);
			
			rll.setClickable(false);
	
			holder = new ViewHolder();
			holder.yaku        = yaku;
			holder.propL       = propertyTxtL;
			holder.propR       = propertyTxtR;
			holder.count       = count;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// コンテンツ設定
		if (holder.count != null) holder.count.setText(list.mCount);
		// Every field is rebound because a recycled convertView still holds the previous row's
		// content.
		if (holder.yaku != null) holder.yaku.setImageResource(getResId(list.mYakuResID));
		if (holder.propL != null) holder.propL.setText(list.mPropertyL);
		if (holder.propR != null) holder.propR.setText(list.mPropertyR);
		
		return convertView;
	}
		
	// level2 (様式決定)
	@Override
	public ImageView setImageLayout(ImageView item, String imgname, int[] len, int[] param, int[] lKey) {
		// len is used as given (callers pre-scale it), while the margins are scaled here; a left
		// margin of 110 at scale 1.5 becomes 165.
		final RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(len[0], len[1]);		// イメージ用レイアウト
		rlLP.setMargins((int)(param[0] * mFScale), (int)(param[1] * mFScale), (int)(param[2] * mFScale), (int)(param[3] * mFScale));
	    for(int i=0; i<lKey.length; i++){
	    	if (lKey[i] != 0) rlLP.addRule(lKey[i], RelativeLayout.TRUE);
	    }
	    item.setLayoutParams(rlLP);
		item.setImageResource(getResId(imgname));

		return item;
	}

	@Override
	public TextView setTextLayout(TextView item, String name, int[] len, int[] param, int[] lKey, int fonttype, float size) {
		final RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(len[0], len[1]);		// テキスト用レイアウト
		rlLP.setMargins((int)(param[0] * mFScale), (int)(param[1] * mFScale), (int)(param[2] * mFScale), (int)(param[3] * mFScale));
	    for(int i=0; i<lKey.length; i++){
	    	if (lKey[i] != 0) rlLP.addRule(lKey[i], RelativeLayout.TRUE);
	    }
	    item.setLayoutParams(rlLP);
		// fonttype is the size unit, so FONTTYPE 0 gives pixels.
		item.setTextSize(fonttype, size);
	    
		LOG.I("FlagHistory","Set_Text"+name);
		item.setText(name);
		item.setTextColor(Color.WHITE);

		return item;
	}

	@Override
	public CustomText setTextLayout(CustomText item, String name, int[] len, int[] param, int[] lKey) {
		final RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(len[0], len[1]);		// テキスト用レイアウト
		rlLP.setMargins((int)(param[0] * mFScale), (int)(param[1] * mFScale), (int)(param[2] * mFScale), (int)(param[3] * mFScale));
	    for(int i=0; i<lKey.length; i++){
	    	if (lKey[i] != 0) rlLP.addRule(lKey[i], RelativeLayout.TRUE);
	    }
	    // ChangeParams replaces len with 110 by 15 base units, so the count's size does not depend
	    // on the caller's len.
	    item.setLayoutParams(ChangeParams(rlLP, 110, 15));
	    item.SetTextNum(1,0);
	    
		item.setText(name);
		item.setTextColor(Color.WHITE);
		item.resize();

		return item;
	}

	/**
	 * Adds one row on the handler's thread. Removing itself last means mActiveFlag turns true only
	 * after the row is in the adapter and the list has been notified.
	 */
	public static class AddItemTask implements Runnable
	{
		private final Object mRow;
		final FlagHistory history;

		public AddItemTask( FlagHistory history, final Object row )
		{
			this.history = history;
			mRow = row;
		}

		@Override
		public void run()
		{
			history.add( mRow );
			history.notifyDataSetChanged();
			history.removeTaskList(this);
		}
	}

	/**
	 * Builds the list views and attaches them when run; it then removes itself from the task list
	 * like AddItemTask does.
	 */
	static class CreateListViewTask extends AbstractCreateTask
	{	
		final FlagHistory history;
		
		public CreateListViewTask( FlagHistory history, final int width, final int height, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom )
		{
			super( history, width, height, marginLeft, marginTop, marginRight, marginBottom );
			this.history = history;
		}
		
		@Override
		public RelativeLayout.LayoutParams createLayoutParams( final int width, final int height, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom )
		{
			// Refreshes the display data before building the parameters, so placement uses current
			// metrics.
			return history.mDisplayData.update().createLayoutParam( width, height, marginLeft, marginTop, marginRight, marginBottom);
		}
		
		@Override
		public void run()
		{
			// 親となるレイアウトを用意して、この上にリストを配置する
			final LinearLayout parent = new LinearLayout(history.mActivity);
			final ListView liv = new ListView(history.mActivity);
			final LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			parent.setLayoutParams( pp );
			parent.setOrientation(LinearLayout.VERTICAL);
			// A fully transparent selector hides the selection highlight.
			liv.setSelector( new PaintDrawable( Color.argb( 0, 0, 0, 0 ) ) );
			liv.setLongClickable( false );
			// Divider drawable looked up by name through getResId.
			liv.setDivider( history.mActivity.getResources().getDrawable(history.getResId("cpl_line")) );
			liv.setClickable( false );
			liv.setSelected( false );
			liv.setVerticalScrollBarEnabled( false );
			liv.setHorizontalScrollBarEnabled( false );
			liv.setLayoutParams( pp );
			parent.addView( liv );

			// mView is set before it is attached, so the instance refers to the same parent that
			// goes into the activity's view group.
			history.mView = parent;
			history.mActivity.mViewGroup.addView(history.mView, createLayoutParams( mWidth, mHeight, mMarginLeft, mMarginTop, 
					mMarginRight, mMarginBottom ) );
			liv.setAdapter( history );
			liv.setScrollingCacheEnabled( false );
			// コールバック
			history.removeTaskList( this );
		}
	}

	/**
	 * リスト要素を保持する。
	 */
	public static final class Item
	{
		public final String mYakuResID;
		public final String mGamecount;
		public final String mCount;
		public final int mProprResIDL;
		public final String mPropertyL;
		public final int mProprResIDR;
		public final String mPropertyR;
		
		/**
		 * Value holder filled by callAddItem; yakuResID is a drawable name, resolved through
		 * getResId when a row binds.
		 */
		public Item(final String gamecount, final String count, final String yakuResID, final int proprResIDL, final String propertyL, final int proprResIDR, final String propertyR)
		{
			super();
			mYakuResID = yakuResID;
			mGamecount = gamecount;
			mCount     = count;
			mProprResIDL = proprResIDL;
			mPropertyL = propertyL;
			mProprResIDR = proprResIDR;
			mPropertyR = propertyR;
		}
	}

	/**
	 * 各リスト要素で表示する各ビュー群を保持するホルダー・クラス。
	 */
	static class ViewHolder
	{
		// 成立役
		ImageView yaku;
		
		// とったフラグ
		TextView propL;
		TextView propR;
		
		// 何回目のゲームか
		TextView count;
	}

}
