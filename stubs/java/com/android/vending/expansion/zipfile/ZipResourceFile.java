// Stand-in for the Play APK expansion zip-file library (ZipResourceFile), which can't be had here; it reads the zip with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	// zip 内の1エントリ
	public static final class ZipEntryRO {
		private final File mFile;
		public final String mFileName;
		public long mCompressedLength;
		public long mUncompressedLength;
		// エントリのデータが zip ファイル内で始まる位置。データを持たないエントリ(フォルダ)は -1
		public long mOffset = -1;

		ZipEntryRO(File file, String fileName) {
			mFile = file;
			mFileName = fileName;
		}

		public File getZipFile() {
			return mFile;
		}

		public String getZipFileName() {
			return mFile.getPath();
		}
	}

	private final ZipFile mZipFile;
	private final ZipEntryRO[] mEntries;

	public ZipResourceFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		mZipFile = new ZipFile(file);
		HashMap<String, Long> offsets = readDataOffsets(file);
		ArrayList<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
		Enumeration<? extends ZipEntry> e = mZipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry ze = e.nextElement();
			ZipEntryRO entry = new ZipEntryRO(file, ze.getName());
			entry.mCompressedLength = ze.getCompressedSize();
			entry.mUncompressedLength = ze.getSize();
			if (!ze.isDirectory() && offsets.containsKey(ze.getName())) {
				entry.mOffset = offsets.get(ze.getName());
			}
			entries.add(entry);
		}
		mEntries = entries.toArray(new ZipEntryRO[entries.size()]);
	}

	public ZipEntryRO[] getAllEntries() {
		return mEntries;
	}

	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry ze = mZipFile.getEntry(assetPath);
		if (ze == null) {
			// A path that is not in the zip throws FileNotFoundException in this stub, whereas the
			// library's getInputStream returns null for it.
			throw new FileNotFoundException(assetPath);
		}
		return mZipFile.getInputStream(ze);
	}

	// 中央ディレクトリの各エントリから、ローカルヘッダの後ろにあるデータの開始位置を求める
	private static HashMap<String, Long> readDataOffsets(File file) throws IOException {
		HashMap<String, Long> offsets = new HashMap<String, Long>();
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			// 終端レコードを末尾から探す(コメントは最大 65535 バイト)
			int tailSize = (int) Math.min(raf.length(), 22 + 0xFFFF);
			byte[] tail = new byte[tailSize];
			raf.seek(raf.length() - tailSize);
			raf.readFully(tail);
			int end = -1;
			for (int i = tailSize - 22; i >= 0; i--) {
				if (le32(tail, i) == 0x06054b50L) {
					end = i;
					break;
				}
			}
			if (end < 0) {
				return offsets;
			}
			int count = le16(tail, end + 10);
			long pos = le32(tail, end + 16);
			byte[] header = new byte[46];
			for (int n = 0; n < count; n++) {
				raf.seek(pos);
				raf.readFully(header);
				if (le32(header, 0) != 0x02014b50L) {
					break;
				}
				byte[] name = new byte[le16(header, 28)];
				raf.readFully(name);
				long local = le32(header, 42);
				pos += 46 + name.length + le16(header, 30) + le16(header, 32);
				byte[] localHeader = new byte[30];
				raf.seek(local);
				raf.readFully(localHeader);
				offsets.put(new String(name, "UTF-8"), local + 30 + le16(localHeader, 26) + le16(localHeader, 28));
			}
		} finally {
			raf.close();
		}
		return offsets;
	}

	private static int le16(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	private static long le32(byte[] b, int i) {
		return (le16(b, i) | ((long) le16(b, i + 2) << 16));
	}
}
