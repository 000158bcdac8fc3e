/*
 * Fetches a short in-app news record over HTTP, checks it, and shows it in a scaled dialog whose
 * image and OK button open a web page. show() starts AsyncLoadText on the main thread; its body is
 * split into seven CRLF-separated fields, falling back to the record kept by the native layer,
 * then saved back through it. The record is then checked for type, message length, date window and
 * both URIs. On success ImageDownloader fetches the image, falling back to the stored icon, then
 * builds the dialog, text and buttons in that order and shows them unless clear() ran first.
 * Progress and outcome are reported through JniBridge.setTitleNewsState, and the static dialog and
 * clear flag are shared by all instances.
 */
package util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.ue0245.R;
import com.tellenix.ue0245.SlotMainActivity;

import debug.LOG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

// --------------------------------------------------------------------------------------
/*
 *	タイトル最新情報（お知らせ）
 */
public class TitleNews {
    // --------------------------------------------------------------------------------------
    private final String datUrlStr = System.getProperty("ue0245.news.url",
            "http://news.example/sp/in_app_news/245a.dat");
    // --------------------------------------------------------------------------------------
    private final String titleStr = "サンプルゲームス最新情報";
    /**
     * Message from field 4 of the record; its length is checked as received, and its escaped line
     * breaks are converted only when the dialog text is built.
     */
    String messageStr; //4

    // --------------------------------------------------------------------------------------
    private final int DSC_UNI_CANCEL = 108;
    /**
     * This and the cancel id above are the sound ids handed to dispatchSoundPlay for confirm and
     * cancel actions.
     */
    private final int DSC_UNI_ENTER = 111;

    // --------------------------------------------------------------------------------------
    static boolean dialogClearFlg = false;
    /**
     * Static, so clear() can dismiss whichever dialog was built last, and a download still in
     * flight sees the flag that clear() set.
     */
    static android.app.Dialog dialog;
    /**
     * Filled with the downloaded bitmap; tapping it opens urlStr.
     */
    ImageView imgButton;
    private ImageView imgDummy;
    private ImageView imgWebButton;

    /**
     * Reference width in dp from which getScale derives fScale.
     */
    private final int SCREEN_WIDTH = 320;
    private final int SCREEN_HEIGHT = 480;
    private DisplayMetrics metrics;
    private int dispWidth;		// 画面幅サイズ
    private int dispHeight;		// 画面縦サイズ

    // --------------------------------------------------------------------------------------
    private final int timeoutConnection0 = 1000;	    // コネクションタイムアウト
    /**
     * Timeouts are in milliseconds: the 1000 values apply to the text download, the 2000 values
     * below to the image download.
     */
    private final int timeoutSocket0 = 1000; 		    // ソケットタイムアウト
    private final int timeoutConnection = 2000;	    // コネクションタイムアウト
    private final int timeoutSocket = 2000; 		    // ソケットタイムアウト

    // メッセージ文字数の上限
    private final int maxMsgLen = 46;

    /**
     * Ratio of the screen width to 320 dp, set in the constructor; dialog sizes and text sizes are
     * multiplied by it.
     */
    float fScale = 1;

    /**
     * When true, each failed check still reports the error state but processing continues instead
     * of returning, and downloadBitmap skips reading the response body.
     */
    private final boolean newsDebug = false;

    /**
     * State codes passed to JniBridge.setTitleNewsState. ERROR is sent on a failed fetch or check.
     * END is sent on back, close, link open or clear. OK is sent on the cancel button.
     */
    private final int TITLE_NEWS_STATE_INIT = 0;
    private final int TITLE_NEWS_STATE_OK = 1;
    private final int TITLE_NEWS_STATE_END = 2;
    private final int TITLE_NEWS_STATE_ERROR = 3;

    private int titleNewsState = TITLE_NEWS_STATE_INIT;

    // ニュースデータの行数
    private final int NEWS_DATA_ARRAY_LENGTH = 7;

    private ProgressDialog simpleWaitDialog;

    /**
     * Fields 1 to 6 of the record are copied into these in onPostExecute; field 0 is not read
     * here.
     */
    String typeStr; //1
    String startDateStr; //2
    String endDateStr; //3
    String imgUriStr; //5
    String urlStr; //6

    // --------------------------------------------------------------------------------------
    final void createDialog(){
        // Uses the activity instance as its context. The dialog has no title, a transparent
        // undimmed background and the title_news layout, and ignores outside touches and
        // back-cancel, so the back key is handled in the key listener below.
        dialog = new android.app.Dialog(SlotMainActivity.smInstance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.title_news);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 304x228 dp times fScale. For example, fScale 1.125 at density 3 gives 342 dp, i.e. 1026
        // px, wide and 769 px tall.
        lp.width = (int)getPixel(304*fScale);
        lp.height = (int)getPixel(228*fScale);
        dialog.getWindow().setAttributes(lp);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                // Acts on key-up only so one press is handled once; returning false leaves the
                // event unconsumed.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ){
                    dispatchSoundPlay(DSC_UNI_CANCEL);
                    // Dismisses the dialog and sets dialogClearFlg.
                    clear();
                    // キャンセル不可のダイアログなのでOnCancelListenerは呼ばれない、ここで終了を通知
                    JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
                }
                return false;
            }
        } );
    }

    // --------------------------------------------------------------------------------------
    final void createTextField(){
        // Must run after createDialog, since every view here is looked up in the static dialog.
        TextView title = (TextView)dialog.findViewById(R.id.title);
        title.setText(titleStr);
        title.setTextSize(11 * fScale);
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams)title.getLayoutParams();
        btnLp.width = (int)getPixel(268*fScale);
        btnLp.height = (int)getPixel(20*fScale);
        int btnLM = (int)getPixel( 10*fScale );
        int btnTM = (int)getPixel( 18*fScale );
        btnLp.setMargins(btnLM, btnTM, 0, 0);
        title.setLayoutParams(btnLp);

        TextView body = (TextView)dialog.findViewById(R.id.body);

        // Converted in place, so messageStr holds real CR LF from here on; the length check in
        // AsyncLoadText ran on the unconverted text.
        messageStr = convNewsMessage( messageStr );

        body.setText(messageStr);
        body.setTextSize(11 * fScale);
        RelativeLayout.LayoutParams btnLp2 = (RelativeLayout.LayoutParams)body.getLayoutParams();
        // The bottom margin of 10 is in raw pixels, while the other three margins go through
        // getPixel.
        btnLp2.setMargins(btnLM, (int)getPixel( 12*fScale ), (int)getPixel(10*fScale), 10);
        body.setLayoutParams(btnLp2);
    }

    // --------------------------------------------------------------------------------------
    // サーバーから読みだしたメッセージに「\r\n」が含まれていたら改行
    //
    private String convNewsMessage(String source)
    {
        // Replaces the four-character text backslash, r, backslash, n with an actual carriage
        // return and line feed.
        return source.replace("\\r\\n", "\r\n");
    }

    // --------------------------------------------------------------------------------------
    // メインボタン作成
    //
    final void createButton() {

        // Close button plays the cancel sound and reports END without opening the link.
        Button btn = (Button) dialog.findViewById(R.id.closeBtn);
        btn.setBackgroundResource(R.drawable.title_news_btn_close);
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        int btnTM = (int)getPixel( 16*fScale );
        int btnRM = (int)getPixel( 5*fScale );
        btnLp.width = (int) getPixel(6 * fScale);
        btnLp.height = (int) getPixel(20 * fScale);
        btnLp.setMargins(0, btnTM, btnRM, 0);
        btn.setLayoutParams(btnLp);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SoundPlayCancelSE();
                dialog.dismiss();
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
            }
        });

        imgButton = (ImageView) dialog.findViewById(R.id.img);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SoundPlayOKSE();
                dialog.dismiss();
                // The link opens 500 ms after the dismiss, on a Handler bound to the current
                // thread's looper, and END is reported right after.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        openUri(urlStr);
                        JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
                    }
                    // 500は遅延させるミリ秒
                }, 500);
            }
        });

        // Same behavior as tapping the image: confirm sound, dismiss, delayed open of urlStr.
        Button btnOK = (Button) dialog.findViewById(R.id.okBtn);
        btnOK.setBackgroundResource(R.drawable.title_news_btn_on);
        RelativeLayout.LayoutParams btnOKLp = (RelativeLayout.LayoutParams) btnOK.getLayoutParams();
        btnOKLp.width = (int) getPixel(88 * fScale);
        btnOKLp.height = (int) getPixel(32 * fScale);
        btnTM = (int)getPixel( 10*fScale );
        // Not passed through getPixel, so this bottom margin is in raw pixels.
        int btnBM = (int)( 5*fScale );
        int btnLM = (int)getPixel( 48*fScale );
        btnOKLp.setMargins(btnLM, btnTM, 0, btnBM);
        btnOK.setLayoutParams(btnOKLp);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SoundPlayOKSE();
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        openUri(urlStr);
                        JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
                    }
                    // 500は遅延させるミリ秒
                }, 500);
            }
        });

        // Cancel is the only path that reports OK and calls setTitleNewsEnd(true).
        Button btnCancel = (Button) dialog.findViewById(R.id.cancelBtn);
        btnCancel.setBackgroundResource(R.drawable.title_news_btn_off);
        RelativeLayout.LayoutParams btnCLp = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
        btnCLp.width = (int) getPixel(88 * fScale);
        btnCLp.height = (int) getPixel(32 * fScale);
        btnTM = (int)getPixel( 10*fScale );
        btnBM = (int)( 5*fScale );
        btnRM = (int)getPixel( 48*fScale );
        btnCLp.setMargins(0, btnTM, btnRM, btnBM);
        btnCancel.setLayoutParams(btnCLp);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayCancelSE();
                dialog.dismiss();
                JniBridge.setTitleNewsEnd(true);
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_OK);
            }
        });

        imgDummy = (ImageView)dialog.findViewById(R.id.imgDummy);
        RelativeLayout.LayoutParams imgDLp = (RelativeLayout.LayoutParams)imgDummy.getLayoutParams();
        // Spacer height grows with the scale: fScale 1 gives 8 dp, fScale 1.5 gives 10 dp.
        imgDLp.height = (int)getPixel( 4*(1+fScale) );
        imgDummy.setLayoutParams(imgDLp);
    }

    // --------------------------------------------------------------------------------------
    public TitleNews(){
        // Display metrics and fScale are read once here, so SlotMainActivity.smInstance must
        // already be set when this object is constructed.
        getScale();
    }

    // --------------------------------------------------------------------------------------
    final String[] LoadData(int line) {

        // The record comes from the native layer; a null result is passed through, and
        // onPostExecute then stops.
        String[] dataBuff = dispatchLoadData(line);

        if(dataBuff == null) return null;

        return dataBuff;
    }

    // --------------------------------------------------------------------------------------
    private void SaveData( String[] str ){
        dispatchSaveData( str );
    }

    // --------------------------------------------------------------------------------------
    private void DeleteData(){
        dispatchDeleteData();
    }

    // --------------------------------------------------------------------------------------
    final byte[] IconLoadData() {

        // The first two bytes of the stored buffer are dropped. A 102-byte buffer yields the 100
        // bytes from offset 2 onward, which are then decoded as the image.
        byte[] dataBuff = dispatchIconLoad();

        byte[] outBuff = null;
        if(dataBuff != null){
            int buffSize = dataBuff.length - 2;
            outBuff = new byte[buffSize];
            System.arraycopy(dataBuff, 2, outBuff, 0, buffSize);
        }

        return outBuff;
    }

    // --------------------------------------------------------------------------------------
    private void IconSaveData(byte[] str) {
        dispatchIconSave(str);
    }

    // --------------------------------------------------------------------------------------
    // 効果音再生
    //
    private void SoundPlayOKSE() {
        dispatchSoundPlay(DSC_UNI_ENTER);
    }

    // --------------------------------------------------------------------------------------
    private void SoundPlayCancelSE() {
        dispatchSoundPlay(DSC_UNI_CANCEL);
    }

    // --------------------------------------------------------------------------------------
    public void show(){
        // Reset before the fetch so an earlier clear() does not suppress this dialog.
        dialogClearFlg = false;

        // Posted to the main looper so the AsyncTask is created and executed on the UI thread, as
        // AsyncTask requires, even when show() is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                AsyncLoadText task = new AsyncLoadText();
                task.execute(datUrlStr);
            }});
    }

    // --------------------------------------------------------------------------------------
    public void clear() {
        // With no dialog built yet, only the flag is set, so a download still running reports END
        // instead of showing.
        if(dialog != null){
            dialog.dismiss();
        }
        dialogClearFlg = true;
    }

    // --------------------------------------------------------------------------------------
    public void openUri(String uri){
        // Any exception from parsing the URI or starting the viewer activity is logged, not
        // rethrown.
        try{
            Uri url = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            SlotMainActivity.smInstance.startActivity(intent);
        }
        catch(Exception e){
            LOG.StackTrace(e);
        }
    }

    // --------------------------------------------------------------------------------------
    final float getPixel(float dp) {
        // Converts dp to pixels with the metrics captured by getScale: at density 2, 20 dp gives
        // 40 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    // --------------------------------------------------------------------------------------
    private void getScale() {
        metrics = SlotMainActivity.smInstance.getResources().getDisplayMetrics();
        dispWidth = metrics.widthPixels;
        dispHeight 	= metrics.heightPixels;
        // 320 dp in pixels. A 1080 px wide screen at density 3 gives 960 px, so fScale = 1080 /
        // 960 = 1.125; a screen exactly 320 dp wide gives 1.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SCREEN_WIDTH, metrics);
        fScale = (float)dispWidth / px ;
    }

    // --------------------------------------------------------------------------------------
    final native void dispatchIconSave(byte[] data);

    /**
     * These and the declaration above are implemented in native code: record and icon storage,
     * plus sound playback by id.
     */
    final native void dispatchSaveData(String[] data);

    final native void dispatchSoundPlay(int data);

    private native byte[] dispatchIconLoad();

    private native void dispatchDeleteData();

    private native String[] dispatchLoadData(int line);

    // --------------------------------------------------------------------------------------
    /*
     *      テキストファイルをダウンロード
     */
    public class AsyncLoadText extends AsyncTask<String, Void, String> {
        /**
         * Set only when the GET returns 200; it stays null on any failure, which onPostExecute
         * uses as the failure signal.
         */
        private String ReceiveStr;

        // 受信した文字列が日付条件を満たすかチェック
        //
        private boolean checkDate() {
            // 現在の日付を算出
            Time now = new Time( "Asia/Tokyo" );
            now.setToNow();
            // Time.month is zero-based, hence the +1. The result is a yyyymmdd integer: year Y,
            // month index 2, day 5 gives Y*10000+305.
            int nowTime = (now.year*10000)+( (now.month+1)*100 )+now.monthDay;

            // サーバーから取得した日付データ変換
            // 日付データは「20010101」形式を前提とする
            try {
                // Both bounds are compared inclusively, so a window whose start and end are the
                // same day passes on that day.
                int sTime = Integer.parseInt(startDateStr);
                int eTime = Integer.parseInt(endDateStr);

                if( sTime <= nowTime && eTime >= nowTime )
                    return( true );
            } catch (NumberFormatException e) {
                // 数値でない日付は条件を満たさない
            }

            return( false );
        }

        // --------------------------------------------------------------------------------------
        // メッセージ文字数チェック
        //  格納されている文字列が0文字より大きく、指定された文字数以下であること
        //
        private boolean checkMsgData() {
            // Counts UTF-16 chars of the raw field, so each escaped line break adds four toward
            // the 46 limit.
            int msgLen = messageStr.length();
            if( msgLen > 0 && msgLen <= maxMsgLen )
                return( true );

            return( false );
        }

        // --------------------------------------------------------------------------------------
        private boolean checkType( String in ) {
            int inLen = in.length();
            // Prefix match: any type starting with common or android passes, e.g. android_x passes
            // and ios fails.
            if( ( inLen >= 6 && in.substring(0, 6).equals("common") ) ||
                    ( inLen >= 7 && in.substring( 0, 7 ).equals("android") ) )
                return( true );

            return( false );
        }

        // --------------------------------------------------------------------------------------
        // http:// または https:// で始まるかチェック
        //
        private boolean checkUri( String in )
        {
            if( in.length() > 7 ) {
                String head = in.substring(0, 7);
                String headSSL = in.substring( 0, 8 );
                if (head.equals("http://") == false && headSSL.equals("https://") == false)
                    return (false);
                return( true );
            }

            return( false );
        }

        // --------------------------------------------------------------------------------------
        // バックグラウンド処理
        //
        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the news URL passed in by show().
                HttpGet request = new HttpGet(params[0]);

                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection0);
                HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket0);
                DefaultHttpClient client = new DefaultHttpClient(httpParams);
                // HTTP接続を持続
                request.setHeader("Connection", "Keep-Alive");
                HttpResponse response = client.execute(request);

                // Any other status throws into the catch, leaving ReceiveStr null.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 通信成功
                    ReceiveStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                } else {
                    // 通信失敗
                    throw new Exception("");  //Exceptionを投げて接続失敗の処理を実行
                }

            } catch (Exception e) {
                // 通信失敗の処理を実行
                LOG.StackTrace(e);
            }
            // The return value is not used; onPostExecute reads ReceiveStr instead.
            return "";
        }

        // --------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(String result) {
            String dataArray[] = null;

            // Download failed: report ERROR, then continue with the stored record, or stop when
            // none exists unless newsDebug is set.
            if (ReceiveStr == null) {
                // 保存済みのデータを読み込み
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                dataArray = LoadData( NEWS_DATA_ARRAY_LENGTH );
                if(dataArray != null) ;
                else {
                    if(newsDebug) ;
                    else {
                        return;
                    }
                }
            }
            // Skipped when a stored record was loaded above. Otherwise the body is split on CRLF;
            // empty fields between breaks are kept and trailing empty ones dropped.
            if (dataArray == null) {
                // 改行文字区切りで配列化する
                dataArray = ReceiveStr.split("\r\n", 0);
            }

            // 読み込んだファイル内が不正な場合は保存済みのデータを使う
            if (ReceiveStr != null && (dataArray == null || dataArray.length < NEWS_DATA_ARRAY_LENGTH)) {
                // 既存のデータを読み込み
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                // A fresh download with fewer than seven fields is replaced by the stored record;
                // a record loaded after a failed download is not re-checked for length here.
                dataArray = LoadData( NEWS_DATA_ARRAY_LENGTH );
                if(dataArray != null) ;
                else {
                    if(newsDebug) ;
                    else {
                        return;
                    }
                }
            }

            // データをローカルに保存
            SaveData(dataArray);

            // 変数に読み込んだデータを保存
            typeStr = dataArray[ 1 ];
            startDateStr = dataArray[ 2 ];
            endDateStr = dataArray[ 3 ];
            messageStr = dataArray[ 4 ];
            imgUriStr =  dataArray[ 5 ];
            urlStr = dataArray[ 6 ];

            // タイプチェック
            if( typeStr == null || checkType( typeStr ) == false ) {
                // Each check from here reports ERROR and stops, so the image is fetched only when
                // type, message, dates and both URIs pass.
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                if(newsDebug) ;
                else {
                    return;
                }
            }

            // メッセージ長チェック
            if( messageStr == null || checkMsgData() == false ) {
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                if(newsDebug) ;
                else {
                    return;
                }
            }

            // 日付チェック
            if( startDateStr == null || endDateStr == null || checkDate() == false ) {
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                if(newsDebug) ;
                else {
                    return;
                }
            }

            // The link URI is checked only after the image URI passes, and the image download
            // starts only when both do.
            if( imgUriStr == null || checkUri( imgUriStr ) == false ) {
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
                if(newsDebug) ;
                else {
                    return;
                }
            }
            else {
                if( urlStr == null || checkUri( urlStr ) == false )
                {
                    JniBridge.setTitleNewsState( TITLE_NEWS_STATE_ERROR );
                    if(newsDebug) ;
                    else {
                        return;
                    }
                }
                else {
                    // ImageDownloader carries on from here and reports the final state itself.
                    new ImageDownloader().execute(imgUriStr);
                }
            }
        }
    }

    // --------------------------------------------------------------------------------------
    /*
     *      イメージをダウンロード
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected Bitmap doInBackground(String... params) {

            // Runs off the UI thread, so both the network read and the native icon storage happen
            // here.
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            // Scales to half the bitmap's pixel size taken as dp, times fScale. A 200x100 image at
            // fScale 1 and density 2 comes out at 200x100 px again.
            if(icon != null) {
                // 画像サイズを画面に合わせて拡縮
                icon = Bitmap.createScaledBitmap(icon,
                                (int)getPixel(icon.getWidth()/2 * fScale),
                                (int)getPixel(icon.getHeight()/2 * fScale), false);
                // Order matters: createTextField and createButton look up views in the dialog just
                // created, and createButton sets imgButton used below.
                createDialog();
                createTextField();
                createButton();
                // 画像をタップしたら表示
                imgButton.setImageBitmap(icon);

                // clear() may have run during the downloads; in that case the dialog is built but
                // not shown, and END is reported.
                if(dialogClearFlg == false) {
                    dialog.show();
                }
                else {
                    JniBridge.setTitleNewsState(TITLE_NEWS_STATE_END);
                }
            } else {
                // 画像を取得できなかった場合はエラー状態にする
                JniBridge.setTitleNewsState(TITLE_NEWS_STATE_ERROR);
            }
        }

        /**
         * A non-200 status or a missing entity returns null at once. Only an exception falls
         * through to the stored icon below. A non-empty body replaces the stored icon before
         * decoding.
         */
        private Bitmap downloadBitmap(String url) {
            Bitmap bitmap = null;

            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            final HttpGet httpGet = new HttpGet(url);

            HttpEntity entity = null;
            InputStream is = null;
            byte[] imageBuffer = null;

            try {
                // サーバーに接続
                HttpResponse response = httpClient.execute(httpGet);

                // レスポンスのステータス・エラーの場合は処理を抜けておく
                final int statusCode = response.getStatusLine().getStatusCode();
                if(statusCode != HttpStatus.SC_OK) { return bitmap; }

                entity = response.getEntity();
                if(entity == null) { return bitmap; }
                try {
                    if(newsDebug) ;
                    else {
                        is = entity.getContent();
                    }

                    // バイナリバッファにデータをすべて読み込み
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads two bytes per call until read returns -1.
                    byte[] work = new byte[2];
                    int readSize;
                    if (newsDebug) ;
                    else {
                        while ((readSize = is.read(work)) >= 0) {
                            baos.write(work, 0, readSize);
                        }
                    }
                    imageBuffer = baos.toByteArray();

                    // With an empty body, the stored icon is used and nothing is saved.
                    if(imageBuffer.length > 0) {
                        // 取得したイメージで保存データを書き換え
                        IconSaveData(imageBuffer);
                    } else {
                        // イメージが空なら保存データを読み込み
                        imageBuffer = IconLoadData();
                    }

                    // バイナリデータをBitmapに変換
                    return imageBuffer != null ? BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length) : null;
                } finally {
                    if (is != null) {
                        // ストリームをクローズする
                        is.close();
                    }
                    // Runs before the return above takes effect; an exception thrown here lands in
                    // the outer catch and so reaches the stored-icon fallback.
                    entity.consumeContent();
                }

            } catch (Exception e) {
                // 通信失敗時は下で保存データを読み込む
            }

            // Releases the request before falling back to the stored icon.
            httpGet.abort();

            // サーバーとの通信に失敗なら外部ファイル読み込み
            imageBuffer = IconLoadData();
            // With no stored icon, bitmap stays null, and onPostExecute then reports ERROR.
            if(imageBuffer != null) {
                bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
            }

            return bitmap;
        }
    }
}
