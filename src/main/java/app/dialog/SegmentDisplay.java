/*
 * Builds and updates a 640x152 panel of digit images. A constructor picks the background and the
 * single-digit image, lays out groups of digit ImageViews and loads the slide animations.
 * ChangeNumLayout and updateStockDisplay then read counters from GameController.instance and give
 * each digit view its bitmap, using the white set once the game has started and the plain set
 * before that. initLayout reapplies the stored positions, the slide methods animate the whole
 * layout, and Dispose detaches it. Create methods and initLayout need a live layout, and
 * ChangeNumLayout and initLayout need the pair and row groups to exist.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellenix.ue0245.R;
import util.BitmapLoader;

	public final class SegmentDisplay
	{
		private static SegmentDisplay instance = null;
		private Activity mContext = null;
		private BitmapDrawable backgroundDrawable = null;
		/**
		 * Ten digit images, where the index equals the digit value, used while getGameStarted() is
		 * false. They load during field initialization, before either constructor body runs, so
		 * GameController.instance and its classLoader must already exist.
		 */
		private BitmapDrawable[] digitDrawables = new BitmapDrawable[]
		{
			new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_0.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_1.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_2.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_3.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_4.png"))),
			new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_5.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_6.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_7.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_8.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_9.png")))
		};
		/**
		 * The same ten digits in the variant used once getGameStarted() is true, indexed the same
		 * way.
		 */
		private BitmapDrawable[] whiteDigitDrawables = new BitmapDrawable[]
		{
			new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_0.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_1.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_2.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_3.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_4.png"))),
			new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_5.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_6.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_7.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_8.png"))), new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w_9.png")))
		};
		/**
		 * Image for the single fixed digit. It is chosen once in the constructor, so it does not
		 * follow later changes of getGameStarted().
		 */
		private BitmapDrawable segmentDrawable;
		/**
		 * Root view holding every digit view. It is null after Dispose, which turns the slide,
		 * visibility and clear-animation methods into no-ops.
		 */
		private RelativeLayout layout = null;
		/**
		 * Two counters of six digits each. Inner index 0 is the ones digit and sits rightmost, and
		 * each higher index sits 18 further left.
		 */
		private ImageView[][] pairDigitViewsA;
		/**
		 * Two counters of five digits each, ordered the same way as pairDigitViewsA.
		 */
		private ImageView[][] pairDigitViewsB;
		/**
		 * One five-digit counter for each panel number row, with the same digit order.
		 */
		private ImageView[][] rowDigitViews;
		/**
		 * Holds one view that keeps segmentDrawable. ChangeNumLayout never redraws it.
		 */
		private ImageView[] singleDigitViews;
		private ImageView[] stockDigitViews;
		private ImageView titleView;
		private ImageView labelViewA;
		private ImageView labelViewB;
		private ImageView labelViewC;
		private ImageView labelViewD;
		private ImageView labelViewE;
		private ImageView labelViewF;
		/**
		 * The x and y of each counter's ones digit, kept by the create methods so that initLayout
		 * can rebuild the same positions.
		 */
		private int[] pairXsA;
		private int[] pairYsA;
		private int[] pairXsB;
		private int[] pairYsB;
		private int[] rowXs;
		private int[] rowYs;
		private int[] singleXs;
		private int[] singleYs;
		/**
		 * Both animations get the same listener, so it receives start and end events from slide-in
		 * and slide-out alike.
		 */
		Animation slideInAnimation = null;
		Animation slideOutAnimation = null;
		private Animation.AnimationListener animationListener = new SlideAnimationListener(this);
		
		
		/**
		 * This constructor builds the standard panel: a background chosen by sdkVersion, two
		 * groups of paired counters and panel number rows. For an sdkVersion outside 0 to 4 the
		 * background stays null.
		 */
		public SegmentDisplay(Activity base)
		{
			mContext = base;
			// Versions 2 and 3 share one background. Any other value leaves backgroundDrawable
			// null, and the layout then gets a null background.
			switch (GameController.instance.sdkVersion) {
				case 0:
					backgroundDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_206.png")));
					break;
				case 1:
					backgroundDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_204.png")));
					break;
				case 2:
				case 3:
					backgroundDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_195.png")));
					break;
				case 4:
					backgroundDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_200.png")));
					break;
			}
			// Uses the same started or not-started choice as the digit arrays, so the fixed digit
			// matches the set used for the counters.
			if (GameController.instance.getGameStarted())
			{
				segmentDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w__.png")));
			}
			else
			{
				segmentDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg__.png")));
			}
			layout = new RelativeLayout(mContext);
			// Fixed 640x152 panel at (0, 0). initLayout reapplies the same parameters.
			layout.setLayoutParams(GameController.instance.createLayoutParams(640, 152, 0, 0, 0, true));
			layout.setBackgroundDrawable(backgroundDrawable);

			// Group A puts its ones digits at x 384, so its sixth digit starts at 384 - 5*18 =
			// 294. Group B's at x 152 put its fifth digit at 152 - 4*18 = 80. Both groups use rows
			// at y 26 and 88.
			createPairDigitsA(new int[] { 384, 384 }, new int[] { 26, 88 });
			createPairDigitsB(new int[] { 152, 152 }, new int[] { 26, 88 });
			if (GameController.instance.sdkVersion == 0)
			{
				// sdkVersion 0 gets four panel number rows laid out as a 2x2 grid. Any other version
				// gets three rows plus one fixed segment image at (550, 26).
				createRowDigits(4, new int[] { 532, 615, 532, 615 }, new int[] { 26, 26, 88, 88 });
			}
			else
			{
				// These three rows need getPanelNum() to return at least three entries whenever it
				// is non-null.
				createRowDigits(3, new int[] { 532, 604, 606 }, new int[] { 26, 26, 88 });
				createSingleDigit(new int[] { 550 }, new int[] { 26 });
			}
			// Animations are loaded last and depend only on mContext.
			initAnimations();
		}
		
		
		/**
		 * Builds a panel with a caller-named background and no digit groups. The caller must
		 * create the pair and row groups before calling ChangeNumLayout or initLayout, because
		 * both index them without null checks.
		 */
		public SegmentDisplay(Activity base, String drawable)
		{
			mContext = base;
			// The drawable argument is a file name appended to res/drawable/, for example
			// "dp_200.png".
			backgroundDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/" + drawable)));
			layout = new RelativeLayout(mContext);
			layout.setLayoutParams(GameController.instance.createLayoutParams(640, 152, 0, 0, 0, true));
			layout.setBackgroundDrawable(backgroundDrawable);
			if (GameController.instance.getGameStarted())
			{
				segmentDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg_w__.png")));
			}
			else
			{
				segmentDrawable = new BitmapDrawable(BitmapLoader.load(GameController.instance.classLoader.getResource("res/drawable/dp_seg__.png")));
			}
			initAnimations();
		}
		
		
		/**
		 * Loads both slide animations from the app resources and attaches the shared listener.
		 * Each constructor calls this as its last step.
		 */
		private void initAnimations()
		{
			slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
			slideInAnimation.setAnimationListener(animationListener);
			slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
			slideOutAnimation.setAnimationListener(animationListener);
		}
		
		
		/**
		 * Draws getStockCount() into stockDigitViews, ones digit first at index 0. Leading zeros
		 * above the value are blanked; the ones digit is always drawn, so 0 shows as "0". Values
		 * of 10000 or more show only their last four digits. Nothing in this class assigns
		 * stockDigitViews, so while it is unset this draws nothing, as initLayout skips the views
		 * that are not set.
		 */
		public final void updateStockDisplay()
		{
			if (stockDigitViews == null)
			{
				return;
			}
			int stockCount = GameController.instance.getStockCount();
			// Worked example: 305 leaves index 3 blank, puts 3 at index 2, puts (305 / 10) % 10 =
			// 0 at index 1, and puts 5 at index 0.
			if (stockCount >= 1000)
			{
				if (GameController.instance.getGameStarted())
				{
					stockDigitViews[3].setBackgroundDrawable(whiteDigitDrawables[(stockCount / 1000)  % 10]);
				}
				else
				{
					stockDigitViews[3].setBackgroundDrawable(digitDrawables[(stockCount / 1000)  % 10]);
				}
			}
			else
			{
				stockDigitViews[3].setBackgroundDrawable(null);
			}
			if (stockCount >= 100)
			{
				if (GameController.instance.getGameStarted())
				{
					stockDigitViews[2].setBackgroundDrawable(whiteDigitDrawables[(stockCount / 100)  % 10]);
				}
				else
				{
					stockDigitViews[2].setBackgroundDrawable(digitDrawables[(stockCount / 100)  % 10]);
				}
			}
			else
			{
				stockDigitViews[2].setBackgroundDrawable(null);
			}
			if (stockCount >= 10)
			{
				if (GameController.instance.getGameStarted())
				{
					stockDigitViews[1].setBackgroundDrawable(whiteDigitDrawables[(stockCount / 10)  % 10]);
				}
				else
				{
					stockDigitViews[1].setBackgroundDrawable(digitDrawables[(stockCount / 10)  % 10]);
				}
			}
			else
			{
				stockDigitViews[1].setBackgroundDrawable(null);
			}
			if (GameController.instance.getGameStarted())
			{
				stockDigitViews[0].setBackgroundDrawable(whiteDigitDrawables[stockCount % 10]);
			}
			else
			{
				stockDigitViews[0].setBackgroundDrawable(digitDrawables[stockCount % 10]);
			}
		}
		
		
		/**
		 * Refreshes all counters. Group A shows coins and the total game count with six digits each,
		 * group B shows the current and counted games with five digits, and the rows the panel numbers.
		 * Digits above the value are blanked, so 42 shows as "42" and not "000042". Digits past
		 * the array width are dropped: 123456 in group B shows as 23456. A negative value would
		 * produce a negative index and throw.
		 */
		public final void ChangeNumLayout()
		{
			// Index 0 is the coin count and index 1 the maximum game count. The loop bound comes
			// from pairDigitViewsA, which createPairDigitsA always makes with two counters, so the
			// lengths match.
			int[] valuesA = new int[] { GameController.instance.getCoinNum(), GameController.instance.getMaxGame() };
			for (int i = 0; i < pairDigitViewsA.length; i++)
			{
				// Digit j is drawn only when the value reaches 10^j. For example, 1500 blanks
				// indexes 5 and 4 and then draws 1, 5, 0, 0 at indexes 3 down to 0.
				if (valuesA[i] >= 100000)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsA[i][5].setBackgroundDrawable(whiteDigitDrawables[(valuesA[i] / 100000) % 10]);
					}
					else
					{
						pairDigitViewsA[i][5].setBackgroundDrawable(digitDrawables[(valuesA[i] / 100000) % 10]);
					}
				}
				else
				{
					pairDigitViewsA[i][5].setBackgroundDrawable(null);
				}
				if (valuesA[i] >= 10000)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsA[i][4].setBackgroundDrawable(whiteDigitDrawables[(valuesA[i] / 10000) % 10]);
					}
					else
					{
						pairDigitViewsA[i][4].setBackgroundDrawable(digitDrawables[(valuesA[i] / 10000) % 10]);
					}
				}
				else
				{
					pairDigitViewsA[i][4].setBackgroundDrawable(null);
				}
				if (valuesA[i] >= 1000)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsA[i][3].setBackgroundDrawable(whiteDigitDrawables[(valuesA[i] / 1000) % 10]);
					}
					else
					{
						pairDigitViewsA[i][3].setBackgroundDrawable(digitDrawables[(valuesA[i] / 1000) % 10]);
					}
				}
				else
				{
					pairDigitViewsA[i][3].setBackgroundDrawable(null);
				}
				if (valuesA[i] >= 100)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsA[i][2].setBackgroundDrawable(whiteDigitDrawables[(valuesA[i] / 100) % 10]);
					}
					else
					{
						pairDigitViewsA[i][2].setBackgroundDrawable(digitDrawables[(valuesA[i] / 100) % 10]);
					}
				}
				else
				{
					pairDigitViewsA[i][2].setBackgroundDrawable(null);
				}
				if (valuesA[i] >= 10)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsA[i][1].setBackgroundDrawable(whiteDigitDrawables[(valuesA[i] / 10) % 10]);
					}
					else
					{
						pairDigitViewsA[i][1].setBackgroundDrawable(digitDrawables[(valuesA[i] / 10) % 10]);
					}
				}
				else
				{
					pairDigitViewsA[i][1].setBackgroundDrawable(null);
				}
				// The ones digit is set without a threshold, so a value of 0 still shows one "0".
				if (GameController.instance.getGameStarted())
				{
					pairDigitViewsA[i][0].setBackgroundDrawable(whiteDigitDrawables[valuesA[i] % 10]);
				}
				else
				{
					pairDigitViewsA[i][0].setBackgroundDrawable(digitDrawables[valuesA[i] % 10]);
				}
			}
			// Index 0 is the current game and index 1 the counted games, which fit the two
			// five-digit counters made by createPairDigitsB.
			int[] valuesB = new int[] { GameController.instance.getNowGame(), GameController.instance.getCntGame() };
			for (int i = 0; i < pairDigitViewsB.length; i++)
			{
				// For 40210, index 4 gets 4, index 3 gets (40210 / 1000) % 10 = 0 because the
				// value reaches 1000, and index 2 gets 2.
				if (valuesB[i] >= 10000)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsB[i][4].setBackgroundDrawable(whiteDigitDrawables[(valuesB[i] / 10000) % 10]);
					}
					else
					{
						pairDigitViewsB[i][4].setBackgroundDrawable(digitDrawables[(valuesB[i] / 10000) % 10]);
					}
				}
				else
				{
					pairDigitViewsB[i][4].setBackgroundDrawable(null);
				}
				if (valuesB[i] >= 1000)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsB[i][3].setBackgroundDrawable(whiteDigitDrawables[(valuesB[i] / 1000) % 10]);
					}
					else
					{
						pairDigitViewsB[i][3].setBackgroundDrawable(digitDrawables[(valuesB[i] / 1000) % 10]);
					}
				}
				else
				{
					pairDigitViewsB[i][3].setBackgroundDrawable(null);
				}
				if (valuesB[i] >= 100)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsB[i][2].setBackgroundDrawable(whiteDigitDrawables[(valuesB[i] / 100) % 10]);
					}
					else
					{
						pairDigitViewsB[i][2].setBackgroundDrawable(digitDrawables[(valuesB[i] / 100) % 10]);
					}
				}
				else
				{
					pairDigitViewsB[i][2].setBackgroundDrawable(null);
				}
				if (valuesB[i] >= 10)
				{
					if (GameController.instance.getGameStarted())
					{
						pairDigitViewsB[i][1].setBackgroundDrawable(whiteDigitDrawables[(valuesB[i] / 10) % 10]);
					}
					else
					{
						pairDigitViewsB[i][1].setBackgroundDrawable(digitDrawables[(valuesB[i] / 10) % 10]);
					}
				}
				else
				{
					pairDigitViewsB[i][1].setBackgroundDrawable(null);
				}
				if (GameController.instance.getGameStarted())
				{
					pairDigitViewsB[i][0].setBackgroundDrawable(whiteDigitDrawables[valuesB[i] % 10]);
				}
				else
				{
					pairDigitViewsB[i][0].setBackgroundDrawable(digitDrawables[valuesB[i] % 10]);
				}
			}
			// A null panel number array leaves the row digits as they were. Otherwise it needs at
			// least as many entries as there are rows: 4 for sdkVersion 0, 3 for other versions.
			int[] rowValues = GameController.instance.getPanelNum();
			if (rowValues != null)
			{
				// The loop length follows rowDigitViews and not rowValues, so extra panel number
				// entries are ignored.
				for (int i = 0; i < rowDigitViews.length; i++)
				{
					// Same five-place rule as group B: a row value of 7 shows only at index 0, and
					// the other four views are blanked.
					if (rowValues[i] >= 10000)
					{
						if (GameController.instance.getGameStarted())
						{
							rowDigitViews[i][4].setBackgroundDrawable(whiteDigitDrawables[(rowValues[i] / 10000) % 10]);
						}
						else
						{
							rowDigitViews[i][4].setBackgroundDrawable(digitDrawables[(rowValues[i] / 10000) % 10]);
						}
					}
					else
					{
						rowDigitViews[i][4].setBackgroundDrawable(null);
					}
					if (rowValues[i] >= 1000)
					{
						if (GameController.instance.getGameStarted())
						{
							rowDigitViews[i][3].setBackgroundDrawable(whiteDigitDrawables[(rowValues[i] / 1000) % 10]);
						}
						else
						{
							rowDigitViews[i][3].setBackgroundDrawable(digitDrawables[(rowValues[i] / 1000) % 10]);
						}
					}
					else
					{
						rowDigitViews[i][3].setBackgroundDrawable(null);
					}
					if (rowValues[i] >= 100)
					{
						if (GameController.instance.getGameStarted())
						{
							rowDigitViews[i][2].setBackgroundDrawable(whiteDigitDrawables[(rowValues[i] / 100) % 10]);
						}
						else
						{
							rowDigitViews[i][2].setBackgroundDrawable(digitDrawables[(rowValues[i] / 100) % 10]);
						}
					}
					else
					{
						rowDigitViews[i][2].setBackgroundDrawable(null);
					}
					if (rowValues[i] >= 10)
					{
						if (GameController.instance.getGameStarted())
						{
							rowDigitViews[i][1].setBackgroundDrawable(whiteDigitDrawables[(rowValues[i] / 10) % 10]);
						}
						else
						{
							rowDigitViews[i][1].setBackgroundDrawable(digitDrawables[(rowValues[i] / 10) % 10]);
						}
					}
					else
					{
						rowDigitViews[i][1].setBackgroundDrawable(null);
					}
					if (GameController.instance.getGameStarted())
					{
						rowDigitViews[i][0].setBackgroundDrawable(whiteDigitDrawables[rowValues[i] % 10]);
					}
					else
					{
						rowDigitViews[i][0].setBackgroundDrawable(digitDrawables[rowValues[i] % 10]);
					}
				}
			}
		}
		
		
		/**
		 * Starts the slide-in animation on the whole panel. It does nothing after Dispose.
		 */
		public final void startSlideIn()
		{
			if (layout != null)
			{
				layout.startAnimation(slideInAnimation);
			}
		}
		
		
		/**
		 * Clears the background and removes every child view, then drops the layout. The digit
		 * view arrays still hold the removed views. The create methods and initLayout dereference
		 * layout, so they must be called before this.
		 */
		public final void Dispose()
		{
			if (layout != null)
			{
				layout.setBackgroundDrawable(null);
				layout.removeAllViews();
				layout = null;
			}
		}
		
		
		/**
		 * Starts the slide-out animation on the whole panel. It does nothing after Dispose.
		 */
		public final void startSlideOut()
		{
			if (layout != null)
			{
				layout.startAnimation(slideOutAnimation);
			}
		}
		
		
		/**
		 * Stops any animation running on the panel, such as a slide started above.
		 */
		public final void clearLayoutAnimation()
		{
			if (layout != null)
			{
				layout.clearAnimation();
			}
		}
		
		
		/**
		 * Creates the given number of five-digit rows. A count of 0 or less changes nothing and
		 * leaves any earlier rows in place. xs and ys need at least that many entries. Digit j of
		 * row i sits at x xs[i] - 18*j, so a ones digit at 532 puts the highest digit at 460.
		 */
		public final void createRowDigits(int rows, int[] xs, int[] ys)
		{
			if (rows > 0)
			{
				int i, j;
				rowDigitViews = new ImageView[rows][5];
				for (i = 0; i < rowDigitViews.length; i++)
				{
					for (j = 0; j < rowDigitViews[i].length; j++)
					{	
						rowDigitViews[i][j] = new ImageView(mContext);
						layout.addView(rowDigitViews[i][j], GameController.instance.createLayoutParams(20, 28, xs[i] - (j * 18), ys[i], 0, true));
					}
				}
				// The arrays are kept by reference, so if a caller changes them later, initLayout
				// uses the changed positions.
				rowXs = xs;
				rowYs = ys;
			}
		}
		
		
		/**
		 * Uses GONE rather than INVISIBLE, so a hidden panel also gives up its space in the parent
		 * layout.
		 */
		public final void setLayoutVisible(boolean visible)
		{
			if (layout != null)
			{
				layout.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
		
		
		/**
		 * Makes one view showing segmentDrawable at (xs[0], ys[0]). Extra array entries are
		 * ignored.
		 */
		public final void createSingleDigit(int[] xs, int[] ys)
		{
			int i;
			singleDigitViews = new ImageView[1];
			for (i = 0; i < singleDigitViews.length; i++)
			{
				singleDigitViews[i] = new ImageView(mContext);
				singleDigitViews[i].setBackgroundDrawable(segmentDrawable);
				layout.addView(singleDigitViews[i], GameController.instance.createLayoutParams(20, 28, xs[i], ys[i], 0, true));
			}
			singleXs = xs;
			singleYs = ys;
		}
		
		
		/**
		 * Always makes two counters of six digits, so xs and ys need two entries each. The views
		 * are 20 wide but step 18, so neighbouring digits overlap by 2.
		 */
		public final void createPairDigitsA(int[] xs, int[] ys)
		{
			int i, j;
			pairDigitViewsA = new ImageView[2][6];
			for (i = 0; i < pairDigitViewsA.length; i++)
			{
				for (j = 0; j < pairDigitViewsA[i].length; j++)
				{
					pairDigitViewsA[i][j] = new ImageView(mContext);
					layout.addView(pairDigitViewsA[i][j], GameController.instance.createLayoutParams(20, 28, xs[i] - (j * 18), ys[i], 0, true));
				}
			}
			pairXsA = xs;
			pairYsA = ys;
		}
		
		
		/**
		 * Works like createPairDigitsA but with five digits per counter, so each counter spans
		 * 4*18 + 20 = 92 in width.
		 */
		public final void createPairDigitsB(int[] xs, int[] ys)
		{
			int i, j;
			pairDigitViewsB = new ImageView[2][5];
			for (i = 0; i < pairDigitViewsB.length; i++)
			{	
				for (j = 0; j < pairDigitViewsB[i].length; j++)
				{	
					pairDigitViewsB[i][j] = new ImageView(mContext);
					layout.addView(pairDigitViewsB[i][j], GameController.instance.createLayoutParams(20, 28, xs[i] - (j * 18), ys[i], 0, true));
				}
			}
			pairXsB = xs;
			pairYsB = ys;
		}
		
		
		/**
		 * Returns null after Dispose.
		 */
		public final RelativeLayout getLayout()
		{
			return layout;
		}
		
		
		/**
		 * Reapplies the panel size and every digit position from the stored coordinates, using the
		 * same xs[i] - 18*j formula as the create methods. This lets positions be recomputed from
		 * createLayoutParams again. Layout, the pair groups and the rows must all exist.
		 */
		public final void initLayout()
		{
			int i, j;
			layout.setLayoutParams(GameController.instance.createLayoutParams(640, 152, 0, 0, 0, true));
			// singleDigitViews exists only after createSingleDigit, which the standard constructor
			// calls only when sdkVersion is not 0.
			if (singleDigitViews != null)
			{
				for (i = 0; i < singleDigitViews.length; i++)
				{
					singleDigitViews[i].setLayoutParams(GameController.instance.createLayoutParams(20, 28, singleXs[i], singleYs[i], 0, true));
				}
			}
			for (i = 0; i < pairDigitViewsA.length; i++)
			{
				for (j = 0; j < pairDigitViewsA[i].length; j++)
				{
					pairDigitViewsA[i][j].setLayoutParams(GameController.instance.createLayoutParams(20, 28, pairXsA[i] - (j * 18), pairYsA[i], 0, true));
				}
			}
			for (i = 0; i < pairDigitViewsB.length; i++)
			{
				for (j = 0; j < pairDigitViewsB[i].length; j++)
				{
					pairDigitViewsB[i][j].setLayoutParams(GameController.instance.createLayoutParams(20, 28, pairXsB[i] - (j * 18), pairYsB[i], 0, true));
				}
			}
			for (i = 0; i < rowDigitViews.length; i++)
			{
				for (j = 0; j < rowDigitViews[i].length; j++)
				{
					rowDigitViews[i][j].setLayoutParams(GameController.instance.createLayoutParams(20, 28, rowXs[i] - (j * 18), rowYs[i], 0, true));
				}
			}
			if (titleView != null)
			{
				titleView.setLayoutParams(GameController.instance.createLayoutParams(208, 64, 232, 64, 0, true));
			}
			if (labelViewA != null)
			{
				labelViewA.setLayoutParams(GameController.instance.createLayoutParams(104, 32, 336, 64, 0, true));
			}
			if (labelViewB != null)
			{
				labelViewB.setLayoutParams(GameController.instance.createLayoutParams(104, 32, 336, 64, 0, true));
			}
			if (labelViewC != null)
			{
				labelViewC.setLayoutParams(GameController.instance.createLayoutParams(96, 24, 240, 88, 0, true));
			}
			if (labelViewD != null)
			{
				labelViewD.setLayoutParams(GameController.instance.createLayoutParams(96, 24, 240, 88, 0, true));
			}
			if (labelViewE != null)
			{
				labelViewE.setLayoutParams(GameController.instance.createLayoutParams(96, 24, 240, 88, 0, true));
			}
			if (labelViewF != null)
			{
				labelViewF.setLayoutParams(GameController.instance.createLayoutParams(96, 24, 240, 88, 0, true));
			}
		}

	}
