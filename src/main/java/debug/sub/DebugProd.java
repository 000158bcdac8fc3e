/*
 * Debug screen for choosing one effect entry from a list and sending it to native code with four
 * integer parameters. The constructor allocates the per-parameter arrays, then builds the list and
 * a footer with four ←/value/→ rows and a confirm button. Tapping a list item stores its position
 * as the effect number and resets all four values to 0. The arrows step one value, and confirm
 * passes the position and the four values to dispatchData. mPage, mPageText and mProdNo are the
 * state shared by the two synchronized click handlers.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.AbstractDebugList;
import debug.Lib.TextListData;

/**
 * 演出指定
 */
public final class DebugProd extends AbstractDebugList implements OnClickListener {

    //============!!!CAUTION!!!各プロダクトに合わせて設定する============//
    //プロダクト名を設定
    private static final String[] ListTbl = {
        	"PRODPTN",			//!!!CAUTION!!! 必ず最初に入れる
        	"PRODTRG",			//!!!CAUTION!!! 必ず2番目に入れる
        	"CHOICENODE",		//!!!CAUTION!!! 必ず3番目に入れる
        	"CHOICEPTN",		//!!!CAUTION!!! 必ず4番目に入れる
    };

    //============!!!CAUTION!!!各プロダクトに合わせて設定する============//
    /** 台パターン指定 */
    private static final int PRODSELECTPRODPTN = 0;
    /** 演出トリガ指定 */
    private static final int PRODSELECTPRODTRG = 1;
    /** 選択ノード指定 */
    private static final int PRODSELECTCHOICENODE = 2;
    /** 選択パターン指定 */
    private static final int PRODSELECTCHOICEPTN = 3;
    /** 最大数 */
    private static final int PRODSELECTMAX = 4;

    /** ↓ボタン */
    private Button[] mDownPage = null;
    /** ↑ボタン */
    private Button[] mUpPage = null;
    /** 値表示 */
    private TextView[] mPageText = null;
    /** 値(配列) */
    private int[] mPage = null;
    /** 演出NO */
    private int mProdNo = 0;
    /** 決定 */
    private Button mProd = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public DebugProd(final Context context) {
        super(context);
        setTitle("[ アプリ専用 ] 演出デバッグ");

        // initVariable must run before initListView, because initListView stores into mDownPage,
        // mUpPage and mPageText and reads mPage. In the other order those arrays are still null
        // and the first access throws a NullPointerException.
        initVariable();
        initListView();
    }
    /**
     * 選択値をネイティブ側へ渡す
     *
     * @param prodNo 演出No
     * @param prodPtn 台パターン
     * @param prodTrg 演出トリガ
     * @param choiceNode 選択ノード
     * @param choice 選択パターン
     */
	private native void dispatchData(int prodNo, int prodPtn, int prodTrg, int choiceNode, int choice);

    /**
     * 初期化処理(リストビュー)
     */
    private void initListView() {

        //============!!!CAUTION!!!各プロダクトに合わせて設定する============//
        //リストを設定
        final String[] title = {
    			//通常
        		"通常_市街地",
        		"通常_森林",
        		"通常_車移動",

                //前兆
        		"前兆_巨獣探索",
        		"前兆_巨獣探索_タイトル",
                "前兆_壁画",

        	   //発展抜け
        		"発展負けステージ移行",

        	   //ボーナス
              		"待機_獣CZ",
               		"待機_魚CZ",
               		"待機_鳥CZ",
                  	"獣巨獣のモードアップ",
               		"獣巨獣の上乗せ",
               		"アル上乗せ演出_魚CZ",
               		"突当り開始_CZ",
               		"AT_遺跡1",
               		"AT_遺跡2",
               		"AT_遺跡3",
               		"AT_遺跡4",
               		"強上乗せ演出上乗せ",
               		"AT_突入画面",
               		"AT_終了画面",
               		"CT_待機1",
               		"CT宝箱演出上乗せ",
               		"SCT昇格画面",
               		"CT_突入画面",
               		"CT_終了画面",
               		"平面_ボーナス確定画面",
               		"平面_ボーナス入賞画面",
               		"平面_ボーナス消化画面",
               		"平面_ボーナス中_上乗せ演出",
               		"平面_ボーナス終了画面",
               		"湾曲_ボーナス確定画面",
               		"湾曲_ボーナス入賞画面",
               		"湾曲_ボーナス消化画面",
               		"湾曲_ボーナス終了画面",
         	     	"魂の祭壇_入賞画面",
         		    "魂の祭壇_消化画面",
         		    "魂の祭壇_終了画面",
         		    "CT_枠",
         		    "CT_メーター",
         		    "オープニング",
         		    "ユニメモ",
         		    "ユニメモカウンタ",
         		    "フライングロゴ",

        	   //勝敗抽選
        		  "早勝ち_獣CZ",
           		  "早勝ち_魚CZ",

        	   //遊技機標語
        		  "遊技機標語表示",

        	   //発光体演出
        		  "発光体演出①",
        		  "背景変化演出①",
        		  "発光体演出②",
        		  "扉演出",
        		  "回転部屋演出",
        		  "ザコ撃破演出",
        		  "発光体演出③",
        		  "発光体演出④",
        		  "突破演出",
        		  "儀式の間演出",
        		  "ワイヤーフレーム演出",
        		  "ノラ爆弾演出",
        		  "アル弾丸演出",
        		  "キーン覚醒演出",
        		  "強上乗せ演出",
        		  "上乗せ演出",

        		  "ナビ演出",
        		  "ナビ演出(スクリーン落下煽り)",
        		  "ナビ演出(湾曲スクリーン用)",
        		  "ナビ演出_旧",
        		  "ナビ演出_テスト",
        		  "スクリーン落下煽り演出①",
        		  "スクリーン落下煽り演出②",

        		  "CTルーレット演出",
        		  "壁面ルーレット演出",
        		  "ステージチェンジ演出",
        		  "枠エフェクト演出",
        		  "画面割れ演出",
        		  "AT突インパクト演出",
        		  "BGM停止演出",

        		  "平面_ボーナス中_カットイン",
        		  "湾曲_ボーナス中_カットイン",
        		  "魂の祭壇_上乗せ演出",
        		  "魂の祭壇_強上乗せ演出",

                 //ボーナス終了後
                  "ボーナス終了後CTルーレット",

                  "７を狙え_SPBB",

                 //リールシャッター
                  "リールシャッター演出",
                  
                 //アステカルーレット
                  "アステカルーレット煽り",

                  "石獣通過演出",
                  "スクリーン破壊演出",
                  "紋章演出",
                  "アルスナイプルーレット演出",
                  "獣巨獣演出",
                  "魚巨獣演出",
                  "鳥巨獣演出",
                  "宝箱演出",
                  "上乗せ演出",
                  "押し順ナビ演出",
                  "終了煽り演出",
                  "BGM停止演出",
                  "枠エフェクト演出",
                  "導入演出_獣CZ",
                  "セリフ演出_獣CZ_モード①",
                  "セリフ演出_獣CZ_モード②",
                  "セリフ演出_獣CZ_モード③",
                  "モードアップ演出_獣CZ",
                  "上乗せ演出_獣CZ_モード①",
                  "上乗せ演出_獣CZ_モード②",
                  "上乗せ演出_獣CZ_モード③",
                  "ラストアタック演出_獣CZ",
                  "導入演出_魚CZ",
                  "セリフ演出_魚CZ",
                  "キーン上乗せ演出_魚CZ",
                  "ノラ上乗せ演出_魚CZ",
                  "ラストアタック演出_魚CZ",
                  "導入演出_鳥CZ",
                  "セリフ演出_鳥CZ",
                  "上乗せ演出_鳥CZ",
                  "突当り演出_獣CZ",
                  "突当り演出_魚CZ",
                  "突当り演出_鳥CZ",
                  "中ボスバトル",
                  "石獣群突破演出",
                  "クモバトル",
                  "ウシバトル",
                  "ハンター誘惑演出",

           		"アクション演出_市街地",
           		"掲示板演出",
           		"雑魚バトル演出_市街地",

           		"アクション演出_森林",
           		"キーン何見てるのよ演出",
           		"雑魚バトル演出_森林",

           		"石獣傷跡調査演出",
           		"車が急ブレーキ演出",
           		"ターボ加速演出",

        		"地図ナビ演出",

        		"雑魚バトル演出_車移動",

        		"警戒演出",
        		"咆哮を追え演出",
        		"雑魚バトル演出_探索",
        		"襲い来る視線演出",
        		"探索終了演出",
        		"買い物演出",
        		"手榴弾で魚捕り演出",
        		"七瀬炎の午後ティー演出",
        		"キーン覚醒演出",
        		"七瀬のキーン捜索指令演出",

        		"獣型巨獣予兆演出",
        		"魚型巨獣予兆演出",
        		"鳥型巨獣予兆演出",
        		"巨獣予兆演出",
        		"アルの弾丸チャンス演出",

        		"セリフ演出",
        		"セリフカットイン演出",
        		"ノラの爆破演出",
        		"震動演出",
        		"ステージ移行演出①",
        		"ステージ移行演出②",
        		"次回予告",
        		"突CZ演出",
        		"巨獣疑似連",

        		"通常_ナビ演出",
        		"浸み出す影演出",
        		"光る目演出",
        		"リーチ目を狙え演出",
        		"フリーズ演出",
        		"警告画面",
        		"エコモード",


        		"エラー画面",
        		"エラー画面(RAM)",
        		"温度エラー画面",

        		"ユニメモミッション",
        		"音量調整",
        		"巨獣バトル残りG数表示",
        		"獣CZ枠",
        		"魚CZゲージ",
        		"NEXTLASTBATTLE表示",
        		"アル上乗せ演出_魚CZ_ゲージ枠",
        		"鳥巨獣バトル残りG数表示",
        		"ATカウンタ",
        		"AT準備中",
        		"規定枚数オーバー",
        		"CTカウンタ",
        		"ボーナス中カウンタ",
        		"ボーナス確定狙え表示",
        		"チャンスボタン",
        		"高確前兆示唆エフェクト"
        };

        //リスト追加
        for (int i = 0 ; i < title.length; i++) {
        	// Each title becomes a list row in array order, and the row's position is the effect
        	// number later sent to native code. Inserting or removing an entry therefore renumbers
        	// every entry after it. Repeated titles, such as the two "上乗せ演出" entries, are told
        	// apart only by position.
        	mListView.add(new TextListData(title[i]));
        }

        //設定
        for (int i = 0 ; i < PRODSELECTMAX; i++) {
            //Linearレイアウト追加
            final LinearLayout lay = new LinearLayout(getContext());
            // There is one row per parameter index 0 to 3, so row i shows ListTbl[i] and edits
            // mPage[i]. ListTbl must therefore hold at least PRODSELECTMAX names, in the order of
            // the PRODSELECT constants.
            lay.setGravity(Gravity.CENTER);
            mFooterViewGroup.addView(lay);
            
            //←
            mDownPage[i] = new Button(getContext());
            mDownPage[i].setText("←");
            // All arrow buttons share this listener. onClick tells them apart by comparing
            // references against these arrays, so each button must stay stored at its row index i.
            mDownPage[i].setOnClickListener(this);
            mDownPage[i].setWidth(60);
            lay.addView(mDownPage[i]);

            //表示
            mPageText[i] = new TextView(getContext());
            // The label shows the parameter name and its value on two lines. At start it reads,
            // for example, "PRODPTN\r\n0", since initVariable leaves every mPage element at zero.
            mPageText[i].setText(String.valueOf(ListTbl[i]) + "\r\n" + String.valueOf(mPage[i]));
            mPageText[i].setTextColor(Color.BLACK);
            mPageText[i].setWidth(160);
            mPageText[i].setGravity(Gravity.CENTER);
            lay.addView(mPageText[i]);

            //→
            mUpPage[i] = new Button(getContext());
            mUpPage[i].setText("→");
            mUpPage[i].setOnClickListener(this);
            mUpPage[i].setWidth(60);
            lay.addView(mUpPage[i]);
        }

        // A separate centered row below the four parameter rows holds only the confirm button.
        final LinearLayout lay = new LinearLayout(getContext());
        lay.setGravity(Gravity.CENTER);
        mFooterViewGroup.addView(lay);

        //決定
        mProd = new Button(getContext());
        mProd.setText("決定");
        // This button uses the same listener as the arrows; onClick matches it against mProd to
        // trigger dispatchData.
        mProd.setOnClickListener(this);
        mProd.setWidth(120);
        lay.addView(mProd);
    }

    /**
     * 初期化処理(変数)
     */
    public final void initVariable() {
        // All four arrays are sized by PRODSELECTMAX, so index i refers to the same parameter in
        // each. A new int array starts with every element at 0.
        mDownPage = new Button[PRODSELECTMAX];
        mUpPage = new Button[PRODSELECTMAX];
        mPageText = new TextView[PRODSELECTMAX];
        mPage = new int[PRODSELECTMAX];
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final synchronized void onClick(final View v) {

        //パターン増減
        for (int i = 0; i < PRODSELECTMAX; i++) {
        	// Reference comparison picks the row whose arrow was pressed, so at most one value
        	// changes per click, although every label is rewritten on each click, confirm
        	// included. Values have no bounds: pressing ← at 0 gives -1, and further presses keep
        	// decreasing it.
        	if (v == mDownPage[i]) {
                mPage[i]--;
            }
            else if (v == mUpPage[i]) {
                mPage[i]++;
            }
            //設定パターン表示
            mPageText[i].setText(String.valueOf(ListTbl[i]) + "\r\n" + String.valueOf(mPage[i]));
        }

        //決定&アクション開始
        if (v == mProd) {
            // Sends the position stored by onItemClick together with the four values, read by
            // their PRODSELECT indexes. If no item has been tapped yet, mProdNo is still 0, so the
            // first entry, "通常_市街地", is sent.
            dispatchData(mProdNo, mPage[PRODSELECTPRODPTN], mPage[PRODSELECTPRODTRG], mPage[PRODSELECTCHOICENODE], mPage[PRODSELECTCHOICEPTN]);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final synchronized void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // Shows the tapped row's text in mSelectView. The cast relies on every item in mListView
        // being a TextListData, as initListView adds them.
        mSelectView.setText(((TextListData) mListView.getItem(position)).text);

        //パターン初期化
        for (int i = 0; i < PRODSELECTMAX; i++) {
        	// Choosing an entry clears all four parameters to 0 and refreshes their labels, so
        	// values set for one entry never carry over to the next.
        	mPage[i] = 0;
        	mPageText[i].setText(String.valueOf(ListTbl[i]) + "\r\n" + String.valueOf(mPage[i]));
        }
        //NO保持
        mProdNo = position;
    }
}
