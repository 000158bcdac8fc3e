/*
 * Close button that shows a pushed image while touched and calls native dispatchClick on release
 * only when the finger ends near where it went down.
 */
package util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tellenix.ue0245.R;

/**
 * CloseButtonをTouchした処理を行うクラス
 *
 */


public final class CloseButton extends ImageView
		implements View.OnTouchListener {

	public float TouchX = 0f;
	public float TouchY = 0f;

	public static final int WIDTH = 24;
	public static final int HEIGHT = 24;


	private native void dispatchClick();


	public CloseButton(Context context)
	{
		super(context);
		setImageResource(R.drawable.list_close_button);
		setOnTouchListener(this);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				setImageResource(R.drawable.list_close_button_push);
				// The down position is kept so release can tell a tap from a drag.
				TouchX = event.getX();
				TouchY = event.getY();
				break; // 押下

			case MotionEvent.ACTION_CANCEL:	//ゲーム中の割り込み
			case MotionEvent.ACTION_OUTSIDE:	// 指が範囲外に出る
				setImageResource(R.drawable.list_close_button);
				break;	// 通常レゾースろすに戻る

			case MotionEvent.ACTION_UP:
				setImageResource(R.drawable.list_close_button);

				// E.g. down at (5,5) and up at (20,10) moves 15 and 5, both under 24, so the click
				// fires; a move of 24 or more on either axis drops it.
				if ( Math.abs(event.getX() - TouchX) < WIDTH
						&& Math.abs(event.getY() - TouchY) < HEIGHT)
					dispatchClick();
				break;
		}

		return true;
	}


}
