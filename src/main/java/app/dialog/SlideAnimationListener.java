/*
 * Keeps the panel's visibility in step with its slide animations. The layout is shown when the
 * slide-in starts, its animation is cleared when either slide ends, and it is hidden after the
 * slide-out. Any other animation is ignored.
 */
package app.dialog;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
   final SegmentDisplay panel;

   SlideAnimationListener(SegmentDisplay display) {
      this.panel = display;
   }

   public final void onAnimationEnd(Animation animation) {
      if(animation == this.panel.slideInAnimation) {
         this.panel.clearLayoutAnimation();
      } else if(animation == this.panel.slideOutAnimation) {
         this.panel.clearLayoutAnimation();
         this.panel.setLayoutVisible(false);
      }

   }

   public final void onAnimationRepeat(Animation animation) {
   }

   public final void onAnimationStart(Animation animation) {
      if(animation == this.panel.slideInAnimation) {
         this.panel.setLayoutVisible(true);
      }

   }
}
