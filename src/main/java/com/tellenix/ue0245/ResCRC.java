package com.tellenix.ue0245;

// リソースファイル(OBB)ごとの分割データの CRC32 とサイズ
// 1行が1ファイル(DfUk.obbFiles の順)、[2k] = k番目の分割データの CRC32、[2k+1] = そのサイズ(byte)
public class ResCRC {
	/**
	 * Every row has even length. The main row's sizes sum to MAIN_FSIZE (10000), so the two change
	 * together.
	 */
	public static final long[][] table = {
		// main.<latestVerCode>.com.tellenix.ue0245.obb : 3分割 (4096 + 4096 + 1808 = 10000 byte)
		{ 3563452679L, 4096L, 2300458272L, 4096L, 2256254818L, 1808L },
		// patch.<latestVerCode>.com.tellenix.ue0245.obb : 分割なし (3000 byte)
		{ 4076627126L, 3000L },
	};
}
