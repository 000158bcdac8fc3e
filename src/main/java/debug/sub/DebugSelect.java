/*
 * Adds a single "デバッグON/OFF" toggle to a caller-supplied layout and uses it to show or hide the
 * top layout of the given DebugRoot. The layout is kept in a static field so the static
 * debugSelectVisible can change its visibility by posting to the main looper. Each new instance
 * replaces that static reference.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import debug.DebugRoot;

/**
 * デバッグ選択レイアウト
 *
 */
public final class DebugSelect extends LinearLayout implements OnCheckedChangeListener {

    /** デバッグ選択レイアウト */
    static LinearLayout mDebugSelectLayout = null;

    /** デバッグ選択ボタン(ON/OFF) */
    private ToggleButtonEx mDebugSelectButton = null;

    /** デバッグルートのインスタンス */
    private DebugRoot mDebugRoot = null;

    /**
     * コンストラクタ
     */
    public DebugSelect(final Context context, final DebugRoot debugRoot, final LinearLayout selectLayout) {
        super(context);
        mDebugRoot = debugRoot;
        // Must be assigned before init, which adds the toggle into this layout.
        mDebugSelectLayout = selectLayout;
        init();
    }

    /**
     * トグルボタン生成
     *
     * @param text ボタンテキスト
     * @param id ボタンID
     * @return トグルボタン作成
     */
    private ToggleButtonEx createToggleButton(final String text, final int id) {
        final ToggleButtonEx button = new ToggleButtonEx(getContext());
        button.mText.setText(text);
        button.mText.setGravity(Gravity.CENTER);
        button.mText.setTextColor(Color.BLACK);
        button.mToggle.setId(id);
        button.mToggle.setOnCheckedChangeListener(this);

        return button;
    }

    /**
     * デバッグ選択レイアウト 表示/非表示切り替え
     *
     * @param visible true で表示、false で非表示(GONE)
     */
    public static void debugSelectVisible(final boolean visible) {
        // The visibility change is posted to the main thread's looper, so it runs there whichever
        // thread calls this. The null check covers a call made before any instance has set the
        // layout.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (mDebugSelectLayout != null) {
	                mDebugSelectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 初期化処理
     */
    private void init() {
        //デバッグON/OFF(TOP)
        mDebugSelectButton = createToggleButton("デバッグON/OFF", 0x6FFF0007);
        mDebugSelectLayout.addView(mDebugSelectButton);
    }

    /*
     * (非 Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final synchronized void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Matches the id given to the toggle in init. Only that literal id acts; any other id
        // falls through with no effect.
        switch (buttonView.getId()) {
            //デバッグON/OFF
            case 0x6FFF0007:
                mDebugRoot.mTopLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }

        try {
            // Every change ends with a 50 ms pause of the calling thread, and an exception from
            // the sleep is swallowed.
            Thread.sleep(50);
        } catch (Exception e) {
        }
    }
}
