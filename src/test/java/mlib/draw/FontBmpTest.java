/*
 * Tests DrawMng.FontBmpCreate while the game runs. The returned CFontBmp holds a character count,
 * a width for each character, a square power-of-two TexSize and side * side pixels. The first test
 * checks that glyphs are drawn in the requested colour only within the grid's rows. The second
 * checks that creating another font leaves an earlier font's fields unchanged.
 */
package mlib.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.SlotMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The font texture the engine asks DrawMng for, with the game running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontBmpTest {
	private ActivityController<SlotMainActivity> main;

	@Before
	public void start() throws Exception {
		main = Device.startGame();
	}

	@After
	public void end() {
		Device.end(main);
	}

	@Test
	public void fontBmpCreateDrawsTheTextIntoAPowerOfTwoTexture() {
		DrawMng.CFontBmp font = DrawMng.FontBmpCreate(20, Color.RED, "AB漢");
		// three characters take a 2 x 2 grid of 20-wide cells; half-width ones advance by 10
		assertEquals(3, font.C_Num);
		assertArrayEquals(new float[] { 10, 10, 20 }, font.C_Widths, 0);
		int side = font.TexSize;
		// The texture must fit two cells of 20 or two line heights, whichever is larger. For
		// example, a C_Height of 23 needs 46, so the side must be 64: 32 is too small and 128 is
		// more than twice the need.
		int need = Math.max(2 * 20, (int) (2 * font.C_Height));
		assertTrue(Integer.bitCount(side) == 1 && side >= need && side / 2 < need);
		int[] pixels = font.pixels;
		assertEquals(side * side, pixels.length);
		int red = 0, cellHeight = (int) font.C_Height, below = 0;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (pixels[y * side + x] == Color.RED) {
					red++;
					// Counts red pixels on rows at or below two cell heights; none may fall there.
					below += y >= 2 * cellHeight ? 1 : 0;
				}
			}
		}
		assertTrue(red > 0);
		assertEquals(0, below);
	}

	@Test
	public void eachFontKeepsItsOwnCharactersAfterTheNext() {
		DrawMng.CFontBmp first = DrawMng.FontBmpCreate(20, Color.RED, "AB");
		// The second font differs in size and text. The first font's count and widths must still
		// be its own.
		DrawMng.FontBmpCreate(40, Color.RED, "漢字漢");
		assertEquals(2, first.C_Num);
		assertArrayEquals(new float[] { 10, 10 }, first.C_Widths, 0);
	}
}
