/*
 * Builds the shared frame for the debug screens: a vertical panel with a rounded background,
 * holding a header row with a back button and a bold title. Subclasses add their own children
 * below the header row, since it is the first child added here. Callers attach the back action
 * through setReturnListener and change the header text through setTitle. Both views are created in
 * the constructor, so these methods work as soon as construction returns.
 */
package debug.Lib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractDebugLayout extends LinearLayout {
	private Button mReturnButton = null;
	private TextView mTextView = null;
	
	public AbstractDebugLayout(Context context) {
		super(context);

		//パラメータを定数化
		final int MARGIN_H = 15;
		final int PADDING = 5;

		//リストビュー全体のマージン設定
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
			// MARGIN_H*2 gives 30 px on the left and right and no margin on the top or bottom.
			params.setMargins(MARGIN_H*2, 0, MARGIN_H*2, 0);
			
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundDrawable(DebugUtil.createDrawable());
			this.setLayoutParams(params);
			// PADDING*2 gives 10 px of inner padding on every side.
			this.setPadding(PADDING*2, PADDING*2, PADDING*2, PADDING*2);
		}
		
		//ヘッダー関係
		{
			LinearLayout headerLayout = new LinearLayout(context);
			this.addView(headerLayout);
			
			//戻るボタン
			{
				mReturnButton = new Button(context);
				mReturnButton.setBackgroundDrawable(DebugUtil.createButtonDrawable());
				mReturnButton.setGravity(Gravity.CENTER);
                mReturnButton.setTextColor(DebugUtil.BUTTON_COLOR_TEXT);
				mReturnButton.setText("戻る");
				mReturnButton.setId(0x6FFF0001);
				headerLayout.addView(mReturnButton);
			}
			
			//タイトル
			{
				mTextView = new TextView(context);
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setTextColor(0xFF000000);
				mTextView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
				mTextView.setTextScaleX(1.2f);
				headerLayout.addView(mTextView);
			}
		}
	}

	public CharSequence getTitle() {
		return (mTextView.getText());
	}
	
	public void setReturnListener(OnClickListener listener) {
		mReturnButton.setOnClickListener(listener);
	}
	
	public void setTitle(CharSequence text) {
		mTextView.setText(text);
	}
}
