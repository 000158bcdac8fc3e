/*
 * Draws an OK image that swaps to a tapped image while pressed and sends a click to native code on
 * release. The listener consumes every event so the release always reaches it; cancel and outside
 * events only restore the normal image.
 */
package util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tellenix.ue0245.R;

public final class OkButton extends ImageView implements View.OnTouchListener {

    public static final int WIDTH = 86;
    
    public static final int HEIGHT = 36;
    
    public float TouchX = 0;

    public float TouchY = 0;
    
    public OkButton(Context context) {
        super(context);
        this.setImageResource(R.drawable.sys_cpl_ok);
        setOnTouchListener(this);
    }

    private native void dispatchClick();
    
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.setImageResource(R.drawable.sys_cpl_ok_tapped);
            TouchX = e.getX();
            TouchY = e.getY();
            break;
        // A release counts as a click only if it moved less than WIDTH px on each axis: a press at
        // (10,10) and a release at (100,10) give 90, so there is no click.
        case MotionEvent.ACTION_UP:
            this.setImageResource(R.drawable.sys_cpl_ok);
            // ダウンとアップの位置が移動距離以内ならクリックに判定
            if (Math.abs(e.getX() - TouchX) < WIDTH && Math.abs(e.getY() - TouchY) < WIDTH) {
                dispatchClick();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            this.setImageResource(R.drawable.sys_cpl_ok);
            break;
        default:
            break;
        }
        return true;
    }

}
