/*
 * Runs a slot game: onCreate records package info, resolves the expansion file name and
 * initializes uk_SystemModule, and the game itself starts only when startApp is reached through
 * uk_DLfinish or an OK activity result. startApp builds SysMng, adds an overlay layout and
 * optional debug views, runs the security check, and only then starts mainThread. mainThread loads
 * the native library and loops at about 60 frames per second. Each pass posts a UI refresh,
 * forwards buffered touches to native code, advances one or more frames and sleeps to keep the
 * pace. Lifecycle callbacks switch the loop between run, suspend and end, and the SysMng object is
 * the shared lock for every call into SysMng and JniBridge made from either thread.
 */
package com.tellenix.ue0245;

import static debug.sub.DebugDispNameList.DIR_NAME_TBL;
import static debug.sub.DebugDispNameList.STAGE_NAME_TBL;
import static debug.sub.DebugDispNameList.TRG_NAME_TBL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.GameController;

import com.google.android.vending.expansion.downloader.Helpers;

import debug.DebugRoot;
import debug.LOG;

import app.security.SecurityCheck;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import mlib.snd.SndMng;
import mlib.sys.SysMng;

import lordetro.uk_SystemModule;

import util.Addon;
import util.HeapCheck;
import util.JniBridge;

/********************************************************************************
 * アクティビティクラス
*/
public final class SlotMainActivity extends Activity {

	
	private static final boolean IS_DIR_DISP  = false;					//デバッグ用：デバッグ用の小窓表示する/しない
	private static final boolean IS_FPS_DISP  = false;					//デバッグ用：Fpsを表示する/しない
	private static final boolean IS_SKIP_DOWNLOAD  = false;				//デバッグ用：オプショナルエクスパンションのダウンロードをスキップする/しない
	/**
	 * When false, Addon is never created and every smAddonInstance call is skipped, including the
	 * purchase result handling in onActivityResult.
	 */
	private static final boolean IS_ADDON  = false;						//デバッグ用：Addon表示機能のON/OFF切替
	private static final boolean IS_RECODE_MEMORY_SIZE = true;			//デバッグ用：実行中のnativeヒープ最大サイズを記録してダンプする

	/**
	 * Frame period is derived from this by integer division: 1000 / 60 gives 16 ms, so the loop
	 * actually aims at about 62.5 frames per second.
	 */
	private static final int SET_FPS = 60;
	/**
	 * Passed to Helpers.getExpansionAPKFileName as the version used to build the expansion file
	 * name.
	 */
	public static final int UK_RESOUCE_CODE = MyDownloaderService.latestVerCode;
	private static final int RES_TYPE        = 1;
	
	//------------------------------------
	public static SlotMainActivity smInstance = null;
	public static Addon smAddonInstance = null;

	/////Debug用////////////////
	static int mDirGrpNum		= 0;//演出グループの表示名
	/**
	 * These four values are written through the static setters and read on the UI thread by
	 * UIThread, which resets any table index at or past its table length to 0 before display.
	 */
	static int mDirNoNum		= 0;//演出No
	static int mTrg				= 0;//演出の大当たりかはずれ
	static int mStage			= 0;//ステージ変更有無
	
	
    //システムマネージャ
    public SysMng mSysMng = null;
    
    //Threadクラス
    private mainThread mThread = null;

    //エラーダイアログ表示用のスレッドclass
    Thread mErrorThread = null;

    //メインビューグループ
    public RelativeLayout mViewGroup = null;

    //FPS表示ラベル
    TextView mFpsView = null;
	
	/**
	 * Filled in onCreate and left null if getPackageInfo throws; GetversionName reads versionName
	 * from it.
	 */
	public PackageInfo mPackageInfo = null;


	/**
	 * Resolved once in onCreate and handed to the SysMng constructor in startApp.
	 */
	private String mResFileName = null;
	
	/**
	 * Becomes true only when the download finishes (uk_DLfinish or an OK activity result);
	 * chkKeyLock and LordetroResume resume the game only after that.
	 */
	private boolean isDlFinished = false;
	
	private final boolean FRAME_SKIP_FLG = true;
	
	/**
	 * Set by the game thread right after the native library loads; onDestroy calls nscnEnd only
	 * when it is true, so no native call happens if loading never ran.
	 */
	boolean mIsLoadFlag = false;
	
	/**
	 * While true, the game loop polls chkKeyLock on each pass instead of running frames, until the
	 * keyguard no longer restricts input.
	 */
	boolean isKeyLocked = false;
	
    // UKアクティビティリザルト用
    public int mRequestCode  = 501;
    
    //デバッグ用ビュー
    DebugRoot mDebugView = null;
    
    //デバッグ用小窓
    TextView mDebugTextView = null;
    
    private boolean isSecurityErrEnd = false;
	
	/**
	 * Packs the first three dot-separated parts of versionName as major << 24 | minor << 16 |
	 * patch, for example "2.10b.5" gives (2 << 24) | (10 << 16) | 5 = 34209797. A versionName with
	 * fewer than three parts makes strArray[i] throw ArrayIndexOutOfBoundsException.
	 */
	public static int GetversionName( )
	{
		
		String[] strArray = smInstance.mPackageInfo.versionName.split("\\.");

		int[] verCodeArray = new int[3];

		for (int i = 0; i < 3; i++) {
			char[] c = strArray[i].toCharArray();
			verCodeArray[i] = 0;
			// Reads digits from right to left with place value p, skipping non-digits without
			// advancing p, so "1a2" reads as 12.
			for (int j = c.length - 1, p = 1; j >= 0; j--) {
				final int t = c[j] - 48;
				if (t < 0 || t > 9)
					continue;
				verCodeArray[i] += t * p;
				p *= 10;
			}
		}

		// Parts are not masked, so a minor above 255 or a patch above 65535 overlaps the bits of
		// the next field.
		return verCodeArray[0] << 24 
						| verCodeArray[1] << 16 
						| verCodeArray[2];
	}
    

	//タッチイベント処理バッファー
	private static final class TouchDataBuffer {
		/**
		 * Stores touch records flat in one int array, three ints per record (action, x, y), so
		 * record n starts at index n * 3.
		 */
		public static final int DATA_OFFSET_ACTION = 0;
		public static final int DATA_OFFSET_XPOS   = 1;
		public static final int DATA_OFFSET_YPOS   = 2;
		public static final int DATA_OFFSET_SIZE   = 3;
		
		/**
		 * Holds at most 128 records; once full, add drops new events until clear is called.
		 */
		private static final int DEFAULT_CAPACITY = 128;
		private int[] data = new int[DEFAULT_CAPACITY * DATA_OFFSET_SIZE];
		private int dataNum = 0;
		
		//データ取得
		public int[] getData(){
			return data;
		}
		
		//データ数
		public int getDataNum(){
			return dataNum;
		}
		
		//データ追加
		public void add(int action, int x, int y){
			
			if(dataNum >= DEFAULT_CAPACITY) {
				return;
			}

			//直前のイベントと同じアクションなら情報を上書きするだけ
			if(dataNum>0) {
				// Consecutive events with the same action merge, so a run of ACTION_MOVE keeps
				// only the latest position, while a different action such as ACTION_UP appends a
				// new record.
				if(data[(dataNum-1) * DATA_OFFSET_SIZE + DATA_OFFSET_ACTION] == action) {
					data[(dataNum-1) * DATA_OFFSET_SIZE + DATA_OFFSET_XPOS] = x;
					data[(dataNum-1) * DATA_OFFSET_SIZE + DATA_OFFSET_YPOS] = y;
					return;
				}
			}

			// getDataSize is the count of used ints, which is also the index where the next record
			// starts.
			int offset = getDataSize();
			data[offset + DATA_OFFSET_ACTION] = action;
			data[offset + DATA_OFFSET_XPOS]   = x;
			data[offset + DATA_OFFSET_YPOS]   = y;
			dataNum++;
		}
		
		//各データが指す値のサイズ
		public int getDataSize(){
			// Returns ints, not records, and this is the length handed to nifaceCalc: 4 records
			// give 12.
			return dataNum * DATA_OFFSET_SIZE;
		}
		
		//バッファークリア
		public void clear(){
			// Only the count is reset; old values are overwritten by later adds.
			dataNum = 0;
		}
	
	}
	
	//一つのThreadで複数の処理をさせる
	private final class mainThread extends Thread {
		
		/** スレッド終了のフラグ */
		public static final int STATE_END     = 0;
		/** スレッド処理実行のフラグ */
		public static final int STATE_RUN     = 1;
		/** スレッド処理一時停止のフラグ */
		public static final int STATE_SUSPEND = 2;
		
		/**
		 * 1000 / 60 = 16 ms per frame with integer division.
		 */
		private static final long THREAD_SPEED	= 1000 / SET_FPS;
		
		/**
		 * Written from the UI thread through setState and read by the loop on each pass.
		 */
		private int mState = STATE_RUN;
		
		private long mNextTime = 0;

		/**
		 * Filled on the UI thread by pushTouchEvent and drained on the game thread; the buffer
		 * object itself is the lock for both.
		 */
		private TouchDataBuffer mTouchData = new TouchDataBuffer();
		
		/**
		 * One Runnable reused for every frame through runOnUiThread; it is never started as a
		 * thread.
		 */
		private UIThread mUIThread;
		
		/**
		 * Milliseconds left before the deadline (positive) or overrun past it (negative), carried
		 * into the next deadline.
		 */
		private long timeRest;
		
		/**
		 * メインThreadを作成します。
		 */
		public mainThread() {
			
			mUIThread = new UIThread();
			
			timeRest=0;

			// If the system module is active at construction, the loop starts suspended and runs
			// only after setState(STATE_RUN) from onResume or LordetroResume.
			if(uk_SystemModule.getInstance() != null) {
				if(uk_SystemModule.getInstance().active) {
					mState = STATE_SUSPEND;
				}
			}
		}
		
		/**
		 * 描画処理を行います。
		 */
		private void update() {
			
			// Touches are handed over first so the frame computed next already sees them.
			dispatchTouchEvent();
			
			if(!GameController.getDebugMode()) {
				updateOneFrame();
			}else {
				// In debug mode the loop runs getProcNum frames per tick, for example 3 calls to
				// updateOneFrame, and while paused it only services sound through nsndCtrl.
				if(!isPause()) {
					int cnt = mDebugView.getProcNum() - 1;
					for(int i=cnt; i>=0; i--) {
						updateOneFrame();
					}
				} else {
					Thread.yield();
					synchronized (mSysMng) {
						JniBridge.nsndCtrl();
					}
				}
			}
			
			// A new error dialog is raised only when none is pending; mErrorThread is cleared
			// again by the dialog's OK button, so at most one GL error dialog shows at a time.
			if(mErrorThread==null) {
				int errcode = mSysMng.drawMng.getErrorData();
				
				if(errcode == GL10.GL_OUT_OF_MEMORY) {
					mErrorThread = new GLErrorThread();
					runOnUiThread(mErrorThread);
				}
			}
		}
		
		/**
		 * 一度に1フレーム分の描画処理を行います。
		 */
		private void updateOneFrame() {
			
			Thread.yield();
			
			// The whole frame (native scene, sound, SysMng and system module) runs under the
			// SysMng lock, the same lock the UI thread's pause, resume and back handling take, so
			// those never interleave with a half-done frame.
			synchronized (mSysMng)
			{
				JniBridge.nscnCalc();
				JniBridge.nsndCtrl();
				mSysMng.update();
				uk_SystemModule.getInstance().updateFrame();
				if(IS_ADDON) smAddonInstance.AddonConnecting();
			}			
		}
		
		private long getTimeMillis() {
			// nanoTime is monotonic, so wall-clock changes do not disturb frame pacing.
			return System.nanoTime() / 1000000;
		}
		
		/**
		 * Paces frames against mNextTime: with deadline 1000 and now 990 it sleeps 10 ms; if a
		 * frame ends at 1010 (overrun 10) the next deadline is now + 16 - 10, shortening the next
		 * frame; if it ends at 1030 (overrun 30 > 16) the overrun is dropped and the next deadline
		 * is now + 16.
		 */
		private void waitProc() {
			
			timeRest =  mNextTime - getTimeMillis();
			
			try {
				
				// Sleeps only when more than 1 ms remains, then recomputes timeRest to catch
				// oversleep.
				if(timeRest>1) {
					Thread.yield();
					Thread.sleep(timeRest);
					timeRest =  mNextTime - getTimeMillis();
				}
				
				if ((timeRest * -1) > THREAD_SPEED) {
					
					timeRest = 0;
				}
			}
			catch(Exception e) {
				
				LOG.StackTrace(e);
				
				timeRest = 0;
				
			}
			finally {
				
				// The deadline is always rebased on the current time, so the carried timeRest is
				// the only debt or credit passed into the next frame.
				mNextTime = getTimeMillis() + THREAD_SPEED;
				
				mNextTime += timeRest;
			}
		}
		
		public void pushTouchEvent(MotionEvent event) {
			
			synchronized (mTouchData) {
				int action = event.getAction();
				// Cancel is reported as a release so native code never sees a touch left pressed.
				if(action == MotionEvent.ACTION_CANCEL){
					action = MotionEvent.ACTION_UP;
				}
				
				mTouchData.add(action, (int)event.getX(), (int)event.getY());
			}
		}
		
		private void dispatchTouchEvent() {
			
			// Checks the count without the lock so an empty buffer skips both locks; a touch
			// pushed just after this check is handled next frame.
			if(mTouchData.getDataNum() <= 0) {
				return;
			}
			
			Thread.yield(); //スレッドの進行権譲渡
            // Locks are taken in the order touch buffer then SysMng, and pushTouchEvent takes only
            // the buffer lock.
            synchronized (mTouchData) {
            	synchronized(mSysMng)
				{
            		JniBridge.nifaceCalc(mTouchData.getData(),mTouchData.getDataSize());
            	}
            	mTouchData.clear();
			}	
		}
		
		@Override
		public void run() {
			
			// If the heap check fails the thread returns before the try block, so the native
			// library is never loaded, mIsLoadFlag stays false and mSysMng.end is not called.
			if (!HeapCheck.execution(smInstance)) {
				return;
			}
			
			// The library must be loaded before any JniBridge call below.
			System.loadLibrary("GameProc");
			
			mIsLoadFlag = true;
			
			JniBridge.nscnInit();
				
			// The first deadline is one period from now.
			mNextTime = getTimeMillis() + THREAD_SPEED;
			try {
				while (mState != STATE_END) {
					if(isKeyLocked) {
						isKeyLocked = chkKeyLock();
						continue;
					}
					if (mState == STATE_RUN) {
						// Per frame the UI refresh is posted first, then the frame runs, then the
						// loop waits for the deadline.
						updateUI();
						update();
						waitProc();
						HeapCheck.recordMaxHeapSize();
					}
					else {
						try{
							// While suspended the loop checks its state every 500 ms.
							Thread.sleep(500); //スレッドを切る
					    }catch(Exception ex){}
						// Rebasing the deadline keeps the suspended time from counting as overrun
						// on the first frame after resume.
						mNextTime = getTimeMillis() + THREAD_SPEED;
					}
				}
			} catch(Exception e) {
				
				// Any exception ends the loop and is shown as a dialog on the UI thread.
				runOnUiThread(new UnknownErrorThread(e));

			} finally {
				
				// Runs on every exit from the loop, including STATE_END set by onDestroy.
				mSysMng.end();

				HeapCheck.dumpMaxHeapSize();
			}
		}
		
		private void updateUI() {
			
			// Posts without waiting, so the UI refresh can run after this frame's update.
			runOnUiThread(mUIThread);
		}
		
		/**
		 * Threadの処理状態を設定します。
		 * @param state Threadの処理状態
		 */
		public void setState(int state) {
			mState = state;
		}
	}

	final class UnknownErrorThread extends ErrorThread {
		
		public UnknownErrorThread(Exception e) {
			
			super("予期しないエラーが発生しました", e.toString()+ e.getMessage());
		}
	}
	
	/**
	 * Posted through runOnUiThread, so run executes on the UI thread as a plain Runnable; pressing
	 * OK plays a sound under the SysMng lock.
	 */
	public class ErrorThread extends Thread implements DialogInterface.OnClickListener {

		private static final int SE_UNI_ENTER = 0x269;
		private final String mTitle;
		private final String mMessage;

		public ErrorThread(final String title, final String message) {
			mTitle = title;
			mMessage = message;
		}

		public void onClick(DialogInterface dialog, int which) {

			synchronized (mSysMng) {

				mSysMng.sndMng.playSound();
			}
		}

		public void run() {

			AlertDialog.Builder dlg = new AlertDialog.Builder(SlotMainActivity.this);

			dlg.setTitle(mTitle);
			dlg.setMessage(mMessage);
			dlg.setPositiveButton("OK", this);
			dlg.show();
		}
	}

	/********************************************************************************
	 * 描画エラー発生時の処理用のclass
	*/
	private final class GLErrorThread extends Thread
	{
		/**
		 * Runs on the UI thread; OK resets the draw error before clearing mErrorThread, so the
		 * loop cannot see the stale error and raise the same dialog again.
		 */
		public void run()
		{
			final AlertDialog.Builder dlg = new AlertDialog.Builder(SlotMainActivity.this);
	    	
			dlg.setTitle("描画エラーが発生しました");
	    	dlg.setMessage("ビデオメモリが不足しています。他のアプリを終了させて下さい。");
	    	dlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int which)
	    		{
	    			synchronized (mSysMng) {

						mSysMng.drawMng.resetErrorData();
					}
					mErrorThread = null;
	    		}
	    	});
			dlg.show();
		}
	}
	
	/********************************************************************************
	 * UI加工用のclass
	*/
	private final class UIThread extends Thread
	{
		public UIThread()
		{
		}
		
		/**
		 * Runs on the UI thread once per frame: it refreshes the FPS label only when Set_Fps
		 * created it, and calls the system module's onStart each time.
		 */
		public void run()
		{

			//FPS表示更新
			if(mFpsView!=null) {
				mFpsView.setText(mSysMng.drawMng.getFpsText());
			}
			
			if(uk_SystemModule.getInstance()!=null) {
				uk_SystemModule.getInstance().onStart();
			}
			
			//--------------------------------
			//  演出デバッグ用表示
			//--------------------------------
			if(mDebugTextView!=null) {
				
				if(DIR_NAME_TBL.length<=mDirGrpNum) {
					mDirGrpNum = 0;// 表示グループ名
				}
				if(TRG_NAME_TBL.length<=mTrg) {
					mTrg = 0;
				}
				if(STAGE_NAME_TBL.length<=mStage) {
					mStage = 0;
				}
				
				mDebugTextView.setText(
				
						"演出名：" + DIR_NAME_TBL[mDirGrpNum]
								+ "\nNO：" + mDirNoNum
								+ " Trg：" + TRG_NAME_TBL[mTrg]
								+ " Stage:" + STAGE_NAME_TBL[mStage]
				);
			}
		}
	}
	
	/**
	 * Does nothing before startApp has created SysMng; otherwise resumes it under the frame lock.
	 */
	public final void mainResume()
	{
		if(mSysMng != null) {
			Thread.yield();
			synchronized (mSysMng) {
				mSysMng.onResume();
			}
		}
	}
	
	
	/**
	 * Pauses SysMng and all sounds under the frame lock; sound is unpaused by uk_DLfinish or
	 * onActivityResult.
	 */
	public final void mainSuspend()
	{
		if(mSysMng != null) {
			Thread.yield();
			synchronized (mSysMng) {
				mSysMng.onPause();
				mSysMng.sndMng.setAllPaused(true);
			}
		}
	}

	public static void quit(){
		
		// Kills the process directly, so no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static SlotMainActivity getInstance() {
		return smInstance;
	}
	
	
	public static void setMGetDirNoNum(int setNum){
		mDirNoNum = setNum;
	}
	
	public static void setDirGrpNum(int setNum){
		mDirGrpNum = setNum;
	}
	
	public static void setTrgState( int setNum )
	{
		mTrg = setNum;
	}
	
	public static void setDispStage(int setNum){
		mStage = setNum;
	}
	
	/**
	 * Callable from any thread, since the dialog is posted to the UI thread.
	 */
	public final void Addon_ErrorDialog(String title, String str){
		runOnUiThread( new ErrorThread(title,str));
	}
	
	public final SndMng getSndMng() {
		// Null until startApp has created SysMng.
		return mSysMng != null ? mSysMng.sndMng : null;
	}
	
	public final SysMng getSysMng() {
		return mSysMng;
	}
	
	/****************************************
	=====================================
	デバッグ用ビューを追加
	=====================================
	****************************************/
	private void initDebug() {
		if( GameController.getDebugMode() ) {
			mDebugView = new DebugRoot(this);
			addContentView(mDebugView, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}
	
	// デバッグ用ビューが開いているか一時停止中ならtrue
	final boolean isPause() {
		// mDebugView exists only when initDebug ran in debug mode, and both conditions are checked
		// in that order.
		return GameController.getDebugMode() && (mDebugView.isOpen() || mDebugView.isPause());
	}
	
	/****************************************
	=====================================
	デバッグ用小窓に文字列を表示する
	=====================================
	****************************************/
	public final void dispDebugString(){
		
		// Creates the overlay that UIThread fills each frame; it needs mViewGroup, which exists
		// only after startApp.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		mDebugTextView = new TextView(this);
		
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		params.leftMargin = 5;
		// Places the label 200 px above the bottom of the display.
		params.topMargin = display.getHeight()-200;
		
		mDebugTextView.setLayoutParams(params);
		// Alpha 100 of 255 gives a translucent black backing.
		mDebugTextView.setBackgroundColor(Color.argb(100, 0, 0, 0));
		
		mViewGroup.addView(mDebugTextView);
	
	}
	
	/****************************************
	=====================================
	FPS表示用ラベルを追加
	=====================================
	****************************************/
	private void Set_Fps(){		
		// Needs mSysMng and mViewGroup from startApp; turning on fpsVisible lets drawMng produce
		// the text the frame loop shows.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mFpsView = new TextView(this);
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.leftMargin = 5;
		// Places the label 70 px above the bottom of the display.
		params.topMargin = display.getHeight() - 50 - 20;
		mFpsView.setLayoutParams(params);
		mViewGroup.addView(mFpsView);
		
		mSysMng.drawMng.fpsVisible = true;
	}
	
	
	
	
	/********************************************************************************
	 * onCreate関数
	*/
	@Override
    public final void onCreate(Bundle savedInstanceState) 
    {
		
        super.onCreate(savedInstanceState);
        
        try
		{
        	Thread.sleep(500); //スレッドを切る
        }catch(Exception ex){}
        
        // Set early because GetversionName, secChk and the game thread all reach the activity
        // through this static.
        smInstance = SlotMainActivity.this;
        
        PackageManager packageManager = getPackageManager();
        
		try
		{
			mPackageInfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {

		}
		
		// The true argument selects the main expansion file.
		mResFileName = Helpers.getExpansionAPKFileName(this,true,UK_RESOUCE_CODE );
		
		// Called for its side effect of creating the app's external files directory; the returned
		// path is not used.
		getExternalFilesDir(null);
 
		// onCreate does not start the game; startApp waits for uk_DLfinish or an OK activity
		// result.
		uk_SystemModule.getInstance().initialize(SlotMainActivity.this);
		
		// スリープ禁止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// ボリュームキーコントロール
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		
	}
	/********************************************************************************
	 * 画面ロックの制御
	*/
	final boolean chkKeyLock() {
		
		 KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

		// Once the keyguard no longer restricts input and the download has finished, SysMng is
		// resumed and false ends the polling.
		if(!keyguardManager.inKeyguardRestrictedInputMode()) {			
			if(isDlFinished) {
				mainResume();
			}
			return false;
		}	
		
		return true;
		
	}
	
	/**
	 * Acts only while the system module is inactive: after a finished download it checks the
	 * keyguard, pauses the module and sets the loop running, otherwise it shows the download error
	 * dialog.
	 */
	private void LordetroResume(){
		if(!uk_SystemModule.getInstance().active) {
			LOG.D("SlotMainActivity","onLordetroResume");
			if(isDlFinished) {
				
				isKeyLocked = chkKeyLock(); 
				uk_SystemModule.getInstance().onPause();
				
				if(mThread!=null) {
					mThread.setState(mThread.STATE_RUN);
				}	
			} 
			else
			{
				uk_SystemModule.getInstance().showDownloadErrorDialog();
			}
		}
	}
	
	/********************************************************************************
	 * onResume関数
	*/
	@Override
	public final void onResume()
	{
		
		 // The security check runs on every resume; a failure shows a blocking dialog but resume
		 // continues, and OK finishes the activity.
		 secChk();
		 super.onResume();
		 LordetroResume();
		 // Sets the loop running even when LordetroResume skipped its branch.
		 if(mThread!=null) {
			mThread.setState(mThread.STATE_RUN);
		 }
	}
	
	/********************************************************************************
	 * onPause関数
	*/		
	@Override	
	public final void onPause() 
	{
		super.onPause();
		
		// SysMng is paused under the frame lock before the loop is told to suspend, so a frame
		// already running finishes first.
		mainSuspend();
		if(mThread!=null) {
			mThread.setState(mThread.STATE_SUSPEND);
		}
	}
	
	@Override
	public final void onWindowFocusChanged(boolean hasFocus){
		LOG.D("SlotMainActivity","onWindowFocusChanged");
	    super.onWindowFocusChanged(hasFocus);
	    // Called on both focus gain and focus loss.
	    uk_SystemModule.getInstance().onFinish();
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if(mThread!=null) {
			// Touches arriving before startApp creates the thread are dropped.
			mThread.pushTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public final void onBackPressed() {
		Thread.yield();
		// mSysMng は startApp まで無いので、それまでは何もしない
		if(mSysMng != null) {
			synchronized (mSysMng) {
				mSysMng.onBackPressed();
			}
		}
	}
	
	/********************************************************************************
	 * onDestroy関数
	*/
	@Override 
	public final void onDestroy() 
	{
		if(mIsLoadFlag) {
			// Native shutdown runs only if the library was loaded; STATE_END then lets the loop
			// exit and call mSysMng.end in its finally.
			JniBridge.nscnEnd();
		}
		if(mThread!=null) {
			mThread.setState(mThread.STATE_END);
		}
		LOG.D("Addon","destroy");
	    super.onDestroy();
		
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.I("slotmadokaActivity","onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// A result for mRequestCode (the add-on purchase, passed on only while IS_ADDON is on) skips the
		// start-up branch, but SysMng is still resumed below.
		if(requestCode==mRequestCode) {
			if(IS_ADDON) smAddonInstance.Addon_Buy_Result(requestCode, resultCode, data);
		}
		else if (resultCode != RESULT_OK) {
			LOG.D("_DEBUG_","Not RESULT_OK");
			finish();
			return;
		}else
		{
			isDlFinished = true;
			startApp();
		}
		// startApp が SysMng を作れなかった場合は終了しているので何もしない
		if(mSysMng != null) {
			mSysMng.onResume();
			mSysMng.sndMng.setAllPaused(false);
		}
	}
	
	public final void uk_DLfinish() {
		// Same start path as an OK result in onActivityResult.
		isDlFinished = true;
		startApp();
		// startApp が SysMng を作れなかった場合は終了しているので何もしない
		if(mSysMng != null) {
			mSysMng.onResume();
			mSysMng.sndMng.setAllPaused(false);
		}
	}
	
	public final void finishOnSecErr() {
		isSecurityErrEnd = true;
		finish();
	}
	
	/**
	 * A null result from SecurityCheck means pass; otherwise element 0 is the dialog title and
	 * element 1 the message, and the dialog cannot be cancelled, only confirmed with OK, which
	 * finishes the activity.
	 */
	public final boolean secChk() {
		
		String[] result = (new SecurityCheck(smInstance)).getResultMessage();
		
		if(result != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(smInstance);
			builder.setTitle(result[0]);
			builder.setMessage(result[1]);
			builder.setCancelable(false);
			
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	
		   		public void onClick(DialogInterface dialog, int which) {
		   			finishOnSecErr();
		   		}
			});		
	    	
			builder.create().show();
			return false;
		}
		return true;
	}
	
	public final void startApp()
	{
		try {
			// If SysMng creation throws IOException, mSysMng stays null, so the game cannot start and
			// the activity ends here.
			mSysMng = new SysMng(this,ResourceDownload.getLocalPath(this.getPackageName()),mResFileName);
		} catch (IOException e) {
			LOG.StackTrace(e);
			finish();
			return;
		}
		
		//スレッドを切る
		try
		{
			// Blocks the calling thread for 500 ms before the GL view is configured.
			Thread.sleep(500);
	    }catch(Exception ex){}
	    
	    mSysMng.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
        //----------------------------------
        //  RelativeLayoutの作成  
        //----------------------------------
        mViewGroup = new RelativeLayout(this);
        // Added on top of the existing content so debug and FPS labels overlay the game view.
        addContentView(mViewGroup, new ViewGroup.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        
		//--------------------------------
		//  デバッグ用表示
		//--------------------------------
		
    	if( GameController.getDebugMode() ) {
			// initDebug repeats the debug mode check, so this call is harmless outside debug mode.
			initDebug();
		}
        
		if(IS_ADDON) {
			smAddonInstance = new Addon();
			smAddonInstance.Addon_Connect();
		}
		
		// The game thread starts only when the security check passes; otherwise mThread stays null
		// and the resume, pause, touch and destroy paths skip it.
		if(secChk())
		{
			mThread = new mainThread();
			mThread.start();
		}
	}

}
