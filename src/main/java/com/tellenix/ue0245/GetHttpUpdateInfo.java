/*
 * Fetches update notice text over HTTP on a background thread and turns it into a result array for
 * a dialog. It also keeps the last update date as a 12-character digit string in a private file.
 * doInBackground sends the date as a query parameter and splits the reply into at most 14 lines;
 * onPostExecute maps those lines into mResult and then sets isFinished, which callers poll through
 * getIsFinished before reading getResult. Save and Load store an int array as a leading 4-byte
 * block, which Load reads and discards, followed by each int low byte first.
 */
package com.tellenix.ue0245;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetHttpUpdateInfo extends AsyncTask<String, String, Integer> {

	HttpResponse res = null;
	int statusCode = -1;
	boolean mIsSuccess = false;

	/**
	 * Response lines by position: 0 is the update flag, 1 the date, 2 the URL and 3 onward the
	 * text.
	 */
	String[] mlines = new String[14];
	private boolean isFinished = false;

	// 1行目は更新するかしないか
	// 2行目は更新日
	// 3行目は更新ページのurl
	static final int IS_UPDATED = 0;
	static final int UPDATED_DATE = 1;
	static final int UPDATED_URL = 2;
	static final int TEXT_START = 3;
	public static final int TEXT_LINES = 10;

	/**
	 * Result indices differ from mlines: the URL moves to 1 and the date to 2, while text keeps
	 * indices 3 to 12.
	 */
	public static final int RESULT_TITLE = 0;
	public static final int RESULT_TEXT = 3;

	// ダイアログ用情報
	static final int RESULT_DATE = 2; // 更新日
	static final int RESULT_URL = 1;

	public static String updated_date = new String("000000000000");

	/**
	 * Reads the 4-byte block and then b.length * 4 bytes. A missing file makes openFileInput
	 * throw, which leaves b untouched and returns false.
	 */
	static boolean Load(int[] b, String filename, Context context) {
		boolean r = false;
		try {
			byte[] key = new byte[Integer.SIZE / Byte.SIZE];
			byte[] ba = new byte[b.length * Integer.SIZE / Byte.SIZE];
			InputStream is = context.openFileInput(filename);
			is.read(key);
			is.read(ba);
			ByteToInt(ba, b);
			is.close();
			r = true;
		} catch (Exception ex) { // ファイルがない場合の処理
		}
		return r;
	}

	/**
	 * MODE_PRIVATE replaces any earlier file of that name; any exception returns false.
	 */
	static boolean Save(int[] b, String filename, Context context) {
		boolean r = false;
		try {
			byte[] key = new byte[Integer.SIZE / Byte.SIZE];
			byte[] ba = IntToByte(b);
			OutputStream os = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			os.write(key);
			os.write(ba);
			os.close();
			r = true;
		} catch (Exception ex) {
		}
		return r;
	}

	static void ByteToInt(byte[] b, int[] i) {
		int bPos = 0;
		int length = i.length;
		for (int n = 0; n < length; n++) {
			i[n] = LHByteToInt(b, bPos);
			bPos += Integer.SIZE / Byte.SIZE;
		}
	}

	static byte[] IntToByte(int[] i) {
		int length = i.length;
		byte[] b = new byte[length * (Integer.SIZE / Byte.SIZE)];
		int bPos = 0;
		for (int n = 0; n < length; n++) {
			// Low byte first; for example, 0x01020304 is written as 04 03 02 01.
			b[bPos++] = (byte) (i[n] & 0xFF);
			b[bPos++] = (byte) ((i[n] >> 8) & 0xFF);
			b[bPos++] = (byte) ((i[n] >> 16) & 0xFF);
			b[bPos++] = (byte) ((i[n] >> 24) & 0xFF);
		}
		return b;
	}

	static int LHByteToInt(byte[] b, int pos) {
		// Each shifted byte is masked to drop Java's sign extension; for example, byte 0xFF at pos
		// contributes 0x000000FF, not -1.
		return (0xFF000000 & ((b[pos + 3]) << 24))
				| (0xFF0000 & ((b[pos + 2]) << 16))
				| (0xFF00 & ((b[pos + 1]) << 8))
				| (0xFF & ((b[pos + 0]) << 0));
	}

	public static void LoadUpdate_Date(Context context) {
		int[] updated_date_array = new int[updated_date.toCharArray().length];
		GetHttpUpdateInfo.Load(updated_date_array, "updated.bin", context);
		char[] temp = new char[updated_date_array.length];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = (char) updated_date_array[i];
		}
		String temp_str = new String(temp);
		// temp has one char per int, so this holds whenever updated_date currently has 12
		// characters. Each int is appended as decimal: a missing file leaves twelve zeros and
		// gives "000000000000".
		if (temp_str.length() == 12) {
			updated_date = "" + updated_date_array[0] + updated_date_array[1]
					+ updated_date_array[2] + updated_date_array[3]
					+ updated_date_array[4] + updated_date_array[5]
					+ updated_date_array[6] + updated_date_array[7]
					+ updated_date_array[8] + updated_date_array[9]
					+ updated_date_array[10] + updated_date_array[11];
		}
	}

	public static boolean SaveUpdate_Date(Context context) {
		int[] updated_date_array = new int[updated_date.toCharArray().length];
		for (int i = 0; i < updated_date_array.length; i++) {
			// Subtracting 48, the code of '0', stores each digit as its value; for example, '7'
			// becomes 7.
			updated_date_array[i] = updated_date.toCharArray()[i] - 48;
		}
		return GetHttpUpdateInfo.Save(updated_date_array, "updated.bin",
				context);
	}

	@Override
	// バックグラウンドで行う処理
	protected Integer doInBackground(String... param) {

		// Any date not exactly 12 characters long is replaced by twelve zeros before the request.
		if (param[0].length() != 12)
			param[0] = "000000000000";

		// The base URL comes from a system property with a built-in default, and the date is
		// appended as the updated_date parameter.
		String request_str =System.getProperty("ue0245.update.url", "https://updates.example/apps/news/news.php")+"?updated_date="+param[0];
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(request_str);
		try {
			// httpリクエストを発行
			res = client.execute(get);

			// 返答の取得
			statusCode = res.getStatusLine().getStatusCode();

		} catch (IOException e) {
			e.printStackTrace();
			client.getConnectionManager().shutdown();
			// An I/O failure returns statusCode still at -1, which onPostExecute reports as a
			// communication error with code -1.
			return statusCode;
		}

		if (HttpURLConnection.HTTP_OK == statusCode) {
			// 結果を取得
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				res.getEntity().writeTo(out);
				String result = out.toString();
				StringTokenizer st = new StringTokenizer(result, "\n");
				int i = 0;
				// 行に分割
				while (i < mlines.length)
				{
						// Reading stops at the end of the reply or after 14 lines; StringTokenizer
						// skips empty lines, so a blank line shifts every later line up by one
						// index.
						if(st.hasMoreTokens())
						{
							mlines[i]= st.nextToken();
						}else{
							break;
						}
						i++;
				}
				// 1行も無い応答は取得失敗とする
				mIsSuccess = (i > 0);
			} catch (Exception e) {
			}
		}
		client.getConnectionManager().shutdown();
		return statusCode;
	}

	// バックグラウンドの処理が完了したかチェックする
	public boolean getIsFinished() {
		return isFinished;
	}

	// 結果（全体）を取得する
	private String[] mResult = new String[13];

	public String[] getResult() {
		return mResult;
	}

	/**
	 * Runs on the UI thread after doInBackground, receiving its status code.
	 */
	@Override
	// バックグラウンドの処理完了時に呼び出される
	protected void onPostExecute(Integer status) {
		// 戻り値によって結果をセットする
		if (HttpURLConnection.HTTP_OK == status )
		{
			if(mIsSuccess)
			{
				// mIsSuccess is set only when the first line was read, so mlines[0] is not null here.
				if (mlines[IS_UPDATED].equals("TRUE"))
				{
					// 表示
					mResult[RESULT_TITLE] = "特設サイト更新";
					mResult[RESULT_URL] = mlines[UPDATED_URL];

					//更新情報を書きこむため
					mResult[RESULT_DATE] = mlines[UPDATED_DATE];

					for (int i = 0; i < TEXT_LINES; i++) {
						mResult[i + TEXT_START] = mlines[i + TEXT_START];
					}
					//設定ファイルに書き込む(更新日の行が無い場合は今の日付のまま)
					if (mResult[RESULT_DATE] != null) {
						updated_date = mResult[RESULT_DATE];
						// The date is saved through the context held in
						// SlotMainActivity.smInstance.
						SaveUpdate_Date(SlotMainActivity.smInstance);
					}
				} else {
					mResult[RESULT_TITLE] = "特設サイト更新";
					mResult[RESULT_URL] = mlines[UPDATED_URL];
					mResult[RESULT_DATE] = mlines[UPDATED_DATE];
					// With no update, only the first text slot is filled and the date is not
					// saved.
					mResult[RESULT_TEXT] = "サイト更新はありません";
				}
			}else{
				mResult[RESULT_TITLE] = "更新情報取得失敗";
				mResult[RESULT_TEXT] = "更新情報の取得に失敗しました。";

			}

		} else {
			// 通信エラーのとき
			mResult[RESULT_TITLE] = "通信エラー";
			mResult[RESULT_TEXT] = "特設サイトへのアクセスに失敗しました。\nエラーコード:"+status;
		}

		// Set only after mResult is filled, so a caller polling getIsFinished reads a complete
		// result.
		isFinished = true;
	}
}
