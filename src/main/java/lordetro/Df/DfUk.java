/*
 * Shared constants: the main and patch expansion file names, built from
 * MyDownloaderService.latestVerCode and the package name, and display names for the state numbers.
 */
package lordetro.Df;

import com.tellenix.ue0245.MyDownloaderService;

public interface DfUk {
	public static final String[] obbFiles = {
		"main." + MyDownloaderService.latestVerCode + ".com.tellenix.ue0245.obb",
		"patch." + MyDownloaderService.latestVerCode + ".com.tellenix.ue0245.obb"
	};
	/**
	 * Always 2, because obbFiles holds one main entry and one patch entry.
	 */
	public static final int obbFileCount = obbFiles.length;

	// ステート名
	public static final String[] stateNames = {
		"〇.該当なし", "①通常時", "②ボーナス成立後", "③ボーナス中", "④CZ前兆中", "⑤CZ中",
		"⑥ART開始ロック中（ARTあり時のBB終了後1G目）", "⑦ART準備中", "⑧ART中", "⑨CT中かつ非RT4",
		"⑩SCT中かつ非RT4", "⑪CT中かつRT4", "⑫SCT中かつRT4"
	};
}
