package com.tellenix.ue0245;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

// 拡張ファイルのダウンロードサービス
public class MyDownloaderService extends DownloaderService {
	// 最新リソースのバージョン(OBBファイル名 main.<版>.<パッケージ>.obb の版)
	public static final int latestVerCode = 1;
	// main の拡張ファイルのサイズ(byte)
	public static final int MAIN_FSIZE = 10000;
}
