/*
 * Builds a segment display over the dp_245.png image, registers four groups of digit positions on
 * it, and hands the finished display to a GameController through attachPanel.
 */
package lordetro;

import android.app.Activity;

import app.dialog.GameController;
import app.dialog.SegmentDisplay;

public class uk_DataPanelView {
	
	private SegmentDisplay dataPanel = null;
	
	public uk_DataPanelView(Activity activity) {
		dataPanel = new SegmentDisplay(activity, "dp_245.png");
		
		// In every group below, the keta and yoko arrays hold one entry per position and are
		// matched by index.
		int[] keta = {384,384};
		int[] yoko = {26,88};
		dataPanel.createPairDigitsA(keta, yoko);
		
		keta = new int[]{152,152};
		yoko = new int[]{26,88};
		dataPanel.createPairDigitsB(keta, yoko);
		
		keta = new int[]{532,604,606};
		yoko = new int[]{26,26,88};
		dataPanel.createRowDigits(3, keta, yoko);
		
		keta = new int[]{550};
		yoko = new int[]{26};
		dataPanel.createSingleDigit(keta, yoko);
	}

	public final void attachPanel(GameController controller) {
		controller.setDataPanel(dataPanel);
	}
	
}
