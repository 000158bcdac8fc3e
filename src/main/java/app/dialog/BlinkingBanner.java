/*
 * Builds a 640-by-152 layout holding one banner image and, when animate is called once per frame,
 * fades the image between alpha 255 and 50 while it is shown. setVisible only records the wanted
 * state, and animate applies it to the layout on its next call. Dispose empties and drops the
 * layout, so animate must not run after it.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.BitmapLoader;

public final class BlinkingBanner
{
  private boolean fadingOut;
  private int alpha;
  /**
   * Per-frame alpha change: it shrinks by one on every 30th frame while fading out, and grows by
   * one each frame while fading in, so the rise speeds up.
   */
  private int alphaStep;
  private final int maxAlpha;
  private final int minAlpha;
  /**
   * Counts visible frames only and drives the every-30th-frame step change; it wraps to 0 after
   * 65535.
   */
  private int frameCount;
  private RelativeLayout layout;
  private ImageView[] images;
  private Activity mContext;
  private int visibility;

  public BlinkingBanner(Activity context)
  {
    this.maxAlpha = 255;
    this.minAlpha = 50;
    this.alpha = 255;
    this.alphaStep = 0;
    this.frameCount = 0;
    this.fadingOut = false;
    this.mContext = null;
    this.layout = null;
    this.visibility = View.INVISIBLE;
    this.mContext = context;
    this.layout = new RelativeLayout(this.mContext);
    // GameController.instance must already exist, because the layout params and the image resource
    // both come from it.
    this.layout.setLayoutParams(GameController.instance.createLayoutParams(640, 152, 0, 0, 0, true));
    this.alpha = 255;
    this.images = new ImageView[1];
    this.images[0] = new ImageView(this.mContext);
    this.images[0].setImageDrawable(new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/uk_choup_txt_01.png"))));
    this.layout.addView(this.images[0], GameController.instance.createLayoutParams(480, 120, 77, 10, 0, true));
    this.layout.setVisibility(View.INVISIBLE);
    setVisible(false);
    // Starting from step 6 and alpha 255, the first visible frame turns straight to fading out.
    this.alphaStep = 6;
  }

  public final void Dispose()
  {
    if (this.layout != null)
    {
      this.layout.setBackgroundDrawable(null);
      this.layout.removeAllViews();
      this.layout = null;
    }
  }

  // pulses the banner alpha between 50 and 255 while it is visible
  public final void animate()
  {
    this.layout.setVisibility(this.visibility);
    if (this.visibility == View.VISIBLE)
    {
      // The alpha from the previous frame is applied before the new one is computed, so the image
      // lags the state by one frame.
      this.images[0].setAlpha(this.alpha);
      if (this.fadingOut)
      {
        if (this.frameCount % 30 == 0)
        {
          this.alphaStep -= 1;
          // The bottom is only checked when the counter is a multiple of 30: from 255 at 6 per
          // frame, alpha is 81 by count 30, then drops by 5 to the 50 clamp and waits there until
          // count 60.
          if (this.alpha <= 50)
          {
            this.fadingOut = false;
            this.alpha = 50;
            this.alphaStep = 0;
          }
        }
        if (this.alpha - this.alphaStep >= 50)
          this.alpha -= this.alphaStep;
        else
          this.alpha = 50;
      }
      else
      {
        this.alphaStep += 1;
        if (this.alpha >= 255)
        {
          this.fadingOut = true;
          this.alpha = 255;
          this.alphaStep = 6;
        }
        if (this.alpha + this.alphaStep <= 255)
          this.alpha += this.alphaStep;
        else
          this.alpha = 255;
      }
      if (this.frameCount < 65535)
        this.frameCount += 1;
      else
        this.frameCount = 0;
    }
  }

  public final void setVisible(boolean visible)
  {
    this.visibility = (visible ? View.VISIBLE : View.INVISIBLE);
  }

  public final RelativeLayout getLayout()
  {
    return this.layout;
  }
}
