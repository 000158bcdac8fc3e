/*
 * Renders one list row as a single text view whose background marks exit, selected or normal
 * items. Binding the selected row also updates DebugDir's header text and arrow buttons, so the
 * header follows the selection whenever that row is bound.
 */
package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.DebugUtil;
import debug.Lib.LayoutData;

final class ListDataView
	extends LinearLayout
	{
		private TextView mText = null;

		public ListDataView( Context context )
		{
			super( context );
			mText = createTextView( 2 );
			addView( mText );
		}
		
		private TextView createTextView( int weight )
		{
			LinearLayout.LayoutParams layoutParams;
			TextView text;

			layoutParams = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, weight );
			text = new TextView( getContext() );
			text.setTextColor(Color.BLACK);
			text.setLayoutParams( layoutParams );
			text.setGravity(Gravity.CENTER_VERTICAL);
			return text;
		}

		public final void setData( ListData data )
		{
			//テーブルの色 (3: 終了項目)
			if (data.type==DebugDir.EIK_Exit) {
				setBackgroundColor(DebugUtil.ITEM_COLOR_EXIT);
			} else {
				if( DebugDir.smInstance.mSelectIndex == data.index ) {
					setBackgroundColor(DebugUtil.ITEM_COLOR_SELECT);
				} else {
					setBackgroundColor(DebugUtil.ITEM_COLOR_NORMAL);
				}
			}
			mText.setText(data.text);

			if (DebugDir.smInstance.mSelectIndex == data.index) {
				// 0: パラメーター項目
				if (data.type==DebugDir.EIK_Param) {
					DebugDir.smInstance.mCurrentItemTextView.setText(data.text);
					DebugDir.smInstance.mLeftButton.setVisibility(Button.VISIBLE);
					DebugDir.smInstance.mRightButton.setVisibility(Button.VISIBLE);
				} else {
					DebugDir.smInstance.mCurrentItemTextView.setText("");
					DebugDir.smInstance.mLeftButton.setVisibility(Button.INVISIBLE);
					DebugDir.smInstance.mRightButton.setVisibility(Button.INVISIBLE);
				}
			}
		}

		public final void setLayoutData( LayoutData layoutData )
		{
			setPadding( layoutData.padding.left, layoutData.padding.top, layoutData.padding.right, layoutData.padding.bottom );
			// Row height is applied to the text view from layoutData.size.y.
			mText.setHeight(layoutData.size.y);
		}
	}
