/*
 * Implements a GLSurfaceView renderer that forwards the GL lifecycle to native code and adds
 * Java-side helpers. onSurfaceCreated runs native create or recreate, depending on whether a GL
 * object was seen before. onSurfaceChanged records the status bar height and the view and port
 * sizes, and only after that does onDrawFrame draw through updateFrame. updateFrame also refreshes
 * an FPS string and sets the state back to idle. A static helper renders a string into a square
 * power-of-two texture and returns its pixels with per-character widths, and debug entries are
 * unpacked from a flat native int array.
 */
package mlib.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * DrawMngクラスは描画を管理する
 */
public class DrawMng implements GLSurfaceView.Renderer
{
  /*定数宣言**********************************************/
  public final int stateIdle = 0;
  public final int stateBusy = 1;
  public int     viewWidth ;
  public int     viewHeight;
  public int     portWidth;
  public int     portHeight;
  /**********************************************定数宣言**/

  /*コンストラクタ****************************************/
  public DrawMng(Activity activity)
  {
    mActivity = activity;
    ndmInit();
  }
  /********************************コンストラクタエンド**/

  /*フィールド変数****************************************/
  private Activity mActivity = null;
  private GL10     gl = null;
  /**
   * True until onSurfaceChanged has passed sizes to native code. onSurfaceCreated sets it again
   * for a new GL object, and onDrawFrame skips drawing while it is set.
   */
  private boolean  needsLayout = true;
  /**
   * Stays -1 until the first onSurfaceChanged reads the top of the visible display frame.
   */
  private int      mStatusBarHeight = -1;
  /**
   * Volatile so that requestRedraw and the idle reset in updateFrame on the GL render thread are
   * both seen by getState from any thread.
   */
  private volatile int mState = stateIdle;
  private String   fpsText = new String();
  private long     lastFpsTime = 0;
  private int      frameCount  = 0;
  public  boolean  fpsVisible  = false;
  public final int unitScale = 1;
  /****************************************フィールド変数**/
  
  /*クラス************************************************/
  //フォントクラス
  public static class CFontBmp {

    /**
     * C_Num is the character count, C_Widths the advance per character, C_Height the font-metrics
     * line height, and pixels a TexSize by TexSize ARGB image.
     */
    public int   C_Num=0;
    public float[] C_Widths=null;
    public float C_Height=0.0f;
    public int[] pixels=null; //ピクセルデータ
    public int TexSize=0;
  }

  /************************************************クラス**/
  
  /*メソッド**********************************************/

  //フォントテクスチャ作成処理
  public static DrawMng.CFontBmp FontBmpCreate(int font_Size, int color, String _text){

    // Characters are placed on a grid len_W cells wide, each row one line height tall, and each
    // character advances by its measured width.
    CFontBmp bmp_font = new CFontBmp();
    Bitmap  fontBmp;

    Paint paint = new Paint();
    paint.setTextSize(font_Size);
    paint.setColor(color);
    
    //文字システム
    {
      int num     = _text.length();
      float[] Widths = new float[num];
      // Widths come from measureChars rather than from the paint, so each one is either font_Size
      // or half of it.
      measureChars(font_Size, Widths, _text);
        
      Paint.FontMetrics met = paint.getFontMetrics();
      float mnn_Height  = met.bottom - met.top;

      //文字の配置場所（w）：len_W*len_W が文字数以上となる最小の値
      int len_W = 0;
      // Finds the smallest side whose square holds num characters: for 5 characters sq goes 0, 1,
      // 4, 9, so len_W ends at 3. For empty text it stays 0 and the draw loop never runs.
      for(int sq=0; sq<num; sq=len_W*len_W)
        len_W++;

      //縦方向の長さ（h）
      int len_H = len_W;

      // The width budgets a full font_Size per cell, which bounds every row because no measured
      // width exceeds font_Size.
      int mmn_W = (int)((float)font_Size * (float)len_W);
      int mmn_H = (int)(mnn_Height* (float)len_H);
      //ＧＬでの有効CL数計算（数値以上で一番近い値をとる）
      int mnn_CL=0;
      if( mmn_H>mmn_W ){ mnn_CL = mmn_H; }
      else{ mnn_CL = mmn_W; }
      // Rounds the larger side up to a power of two of at least 2: a side of 100 gives 128, and
      // empty text (side 0) gives 2.
      int  fCL = 2;
      while( fCL < mnn_CL ){
        fCL = fCL * 2;
      }

      //仮テクスチャ作成
      fontBmp = Bitmap.createBitmap(fCL, fCL, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(fontBmp);
        
      //描画
      int bottom = (int)met.descent;
      int left_x = 0;
      for(int i=0; i<num; i++){
        char moji = _text.charAt(i);

        // Each row starts at x 0, and every later column adds the previous character's measured
        // width to the running x.
        if( i%len_W==0 ){
          left_x = 0; }
        else { left_x  = left_x + (int)Widths[i-1]; }

        // The row is i/len_W, and the line height is truncated to int before multiplying. For
        // example, height 20.7 and descent 4.8 put row 0's baseline at 20-4=16, so descenders end
        // at the bottom of the row.
        int base_y = (i/len_W + 1)*(int)mnn_Height - bottom;
              
        canvas.drawText(String.valueOf(moji), left_x, base_y, paint);
        
      }

     //情報ストアシステム
      bmp_font.C_Num    = num;
      bmp_font.C_Widths = Widths ;
      bmp_font.C_Height = mnn_Height;
      bmp_font.TexSize  = fCL;
      bmp_font.pixels   = new int[fCL*fCL];
      // Copies the whole square bitmap into pixels row by row, with stride fCL.
      fontBmp.getPixels( bmp_font.pixels, 0, fCL , 0, 0, fCL, fCL);
    }
    
    return bmp_font;
  }

	//文字幅の配列を生成する
	private static void measureChars(int font_Size, float[] Widths, String _text) {

		// Each char is tested on its own. A char outside the space-to-tilde and ｡-to-ﾟ ranges gets
		// the full font_Size; others get font_Size/2 by integer division, so size 15 gives 7.
		int idx=0;
		char[] tmp = new char[1];
		char[] msn = _text.toCharArray();
    int len = msn.length;

		for(int i=0; i<len; i++){
		
			tmp[0] = msn[i];
			String chrX2 = new String(tmp);
			String pt_frm = "[^ -~｡-ﾟ]*";
			if( chrX2.matches(pt_frm)){
				Widths[idx] = (float)(font_Size);
			}
			else{
				Widths[idx] = (float)(font_Size/2);
			}
			idx++;
		}
	}

	/*ＦＰＳ計測********************************************/
	private synchronized void updateFrame() {
		
		// While FPS display is on, frames are counted, and once 500 ms or more have passed the
		// rate becomes frames*1000/elapsed, e.g. 30 frames over 500 ms gives 60.0. The first call,
		// with lastFpsTime 0, reports about 0 and starts the window.
		if (fpsVisible) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastFpsTime) >= 500) {
				float fps = frameCount * 1000.0f / (currentTime - lastFpsTime);
				lastFpsTime = currentTime;
				frameCount = 0;
				// Vtx is the native display-list count times four, and the native heap size is
				// shown in megabytes.
				fpsText = String.format("FPS : %4.1f  Vtx : %d   NM : %5.3f MByte", 
																				fps, 
																				ndmGetDListNum() * 4, 
                                        (int)Debug.getNativeHeapAllocatedSize() / 1024.0 / 1024.0);
			} else {
				frameCount++;
			}
		}

		// Drawing runs whether or not FPS is shown. The state returns to idle only after ndmDraw,
		// so getState reports busy from requestRedraw until a frame has been drawn.
		ndmDraw();

    mState = stateIdle;
	}

	public final String getFpsText() {

		return fpsText;
	}
  /********************************************エンドＦＰＳ計測**/

  //状態管理
  public final int  getState(){ return mState; }
  public final void requestRedraw() { mState = stateBusy; }

  //デバッグデータ
  public final DebugEntry[] getDebugEntries()
  {
    // The buffer holds ndmGetDListNum records of NUM ints each, e.g. 3 entries give 12 ints.
    // ndmGetDebugList fills it, and record i is then unpacked from offset i*NUM.
    int maxEntry = DebugEntryField.NUM.ordinal();
    int entities = ndmGetDListNum();
    int[] rawEntries = new int[entities * maxEntry];
    ndmGetDebugList(rawEntries);
    DebugEntry[] entries = new DebugEntry[entities];
    for (int i = 0; i < entities; i++)
        entries[i] = new DebugEntry(rawEntries, i * maxEntry);
    return entries;
  }

  //D-M：描画
  @Override
  public void onDrawFrame(GL10 gl)
  {
  	// Waits until onSurfaceChanged has run for the current GL object, so native drawing never
  	// starts before the sizes are set.
  	if (needsLayout)
    	return;

  	// Raises the render thread's priority on every frame.
  	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
  	
    updateFrame();
  }

  //D-M：ViewPort Size change
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
	  Rect rect = new Rect();
	  // The top of the visible display frame is used as the status bar height and sent to native
	  // code before ndmSurChange runs.
	  mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

	  mStatusBarHeight = rect.top;
		
    ndmSetStatusBarHeight(mStatusBarHeight);
  	ndmSurChange(width, height);
    viewWidth = width;
    viewHeight = height;
    // Port sizes are read back from native code after ndmSurChange, while the view sizes are the
    // raw surface size.
    portWidth = ndmGetVPortOW();
    portHeight = ndmGetVPortOH();
    needsLayout = false;
  }

  //D-M：生成
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig cfg)
  {
    // A different GL object triggers ndmSurCreate the first time and ndmReCreate after that, and
    // either way drawing waits for the next onSurfaceChanged. The same object again changes
    // nothing.
    if (this.gl != gl) {

    //フラグ
    needsLayout = true;

    //生成
    if (this.gl == null)
        { ndmSurCreate(); } else { ndmReCreate(); }
    }
    this.gl = gl;
  }

  //D-M：エラー検出
  public final int  getErrorData(){ return ndmGetErrorData(); }
  public final void resetErrorData(){ ndmResetErrorData(); }

  //D-M：削除
  public final void end()
  {
    ndmEnd();
  }
  /**********************************************エンドメソッド**/

  /************************************************ネイティブ**/
  private native void ndmInit();
  private native void ndmEnd();
  private native void ndmSurCreate();
  private native void ndmGetDebugList(int[] _list);
  private native void ndmReCreate();
  private native void ndmSurChange(int _w, int _h);
  private native void ndmSetStatusBarHeight(int _h);
  private native void ndmDraw();
  private native int  ndmGetDListNum();
  private native int  ndmGetErrorData();
  private native void ndmResetErrorData();
  private native int  ndmGetVPortOW();
  private native int  ndmGetVPortOH();
  /************************************************エンドネイティブ**/
}
