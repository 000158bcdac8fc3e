package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Decodes class-path images (res/drawable/NAME.png) into Bitmaps. As GameController's
 * resourceLoader it also holds the URLs of the menu and item-window buttons, all of one colour
 * set: the first set the class loader carries, in the order of the colour tables below.
 */
public class BitmapLoader {

	// the menu images write green as "grn", the item-window buttons as "gre"
	private static final String[] MENU_COLORS = { "blu", "grn", "pnk", "red", "vio", "yel" };
	private static final String[] BUTTON_COLORS = { "blu", "gre", "pnk", "red", "vio", "yel" };

	public URL btnMenuSmall = null;
	public URL btnMenuLarge = null;
	public URL btnAuto = null;
	public URL btnAutoOn = null;
	public URL btnItem = null;
	public URL btnSetting = null;
	public URL btnMyPage = null;
	public URL btnResult = null;
	public URL btnEvent = null;
	public URL okButtonImage = null;
	public URL shopButtonImage = null;
	public URL registerButtonImage = null;
	public URL removeButtonImage = null;

	public BitmapLoader(ClassLoader loader) {
		// Colours are probed in table order. If none before the last matches, the last one ("yel")
		// is used without a probe.
		int color = 0;
		while (color < MENU_COLORS.length - 1
				&& loader.getResource("res/drawable/btn_menu_" + MENU_COLORS[color] + "_0.png") == null) {
			color++;
		}
		String menu = MENU_COLORS[color];
		// One index picks from both tables, so they must keep the same order.
		String button = BUTTON_COLORS[color];

		// _0 is the narrow menu button shown before the game starts, _1 the wide one after
		btnMenuSmall = loader.getResource("res/drawable/btn_menu_" + menu + "_0.png");
		btnMenuLarge = loader.getResource("res/drawable/btn_menu_" + menu + "_1.png");
		// icons 01..05 follow the menu row order: auto, item, setting, my page, result
		btnAuto = loader.getResource("res/drawable/btn_men_ico_" + menu + "_01.png");
		btnAutoOn = loader.getResource("res/drawable/btn_men_ico_" + menu + "_01_on.png");
		btnItem = loader.getResource("res/drawable/btn_men_ico_" + menu + "_02.png");
		btnSetting = loader.getResource("res/drawable/btn_men_ico_" + menu + "_03.png");
		btnMyPage = loader.getResource("res/drawable/btn_men_ico_" + menu + "_04.png");
		btnResult = loader.getResource("res/drawable/btn_men_ico_" + menu + "_05.png");
		btnEvent = loader.getResource("res/drawable/menu_eve_wak_" + menu + "_0.png");
		okButtonImage = loader.getResource("res/drawable/btn_ok_" + button + ".png");
		shopButtonImage = loader.getResource("res/drawable/btn_itm_shop_" + button + ".png");
		registerButtonImage = loader.getResource("res/drawable/btn_reg_" + button + ".png");
		removeButtonImage = loader.getResource("res/drawable/btn_rm_" + button + ".png");
	}

	/**
	 * Returns null for a null URL (an image the class path lacks) or an unreadable image.
	 */
	public static Bitmap load(URL url) {
		if (url == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inPurgeable is deprecated and ignored from API 21 on.
		options.inPurgeable = true;
		Bitmap bitmap = null;
		try {
			InputStream stream = url.openStream();
			// decodeStream returns null for data it cannot decode, without throwing.
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (Throwable failure) {
			failure.printStackTrace();
		}
		return bitmap;
	}
}
