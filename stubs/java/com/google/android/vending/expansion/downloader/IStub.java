// Stand-in for the Play downloader library (com.google.android.vending.expansion.downloader), which can't be had here.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

// クライアント側の接続口
public interface IStub {
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
