/*
 * Compares the MD5 of the app's classes.dex with a digest stored in an asset and records whether
 * they match. computeDexDigest reads classes.dex from the installed APK and hex-encodes its MD5.
 * readAssetPrefix turns the asset's first 32 bytes into a string. The constructor sets verified_
 * only when the two strings are equal, and getVerified returns that result.
 */
package mlib.env;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DexIntegrityChecker
{
  final private String assetName_ = "IMG_00.BIN";
  private boolean verified_ = false;

  // The asset holds the expected MD5 hex digest of classes.dex in its first 32 bytes.
  public DexIntegrityChecker(Context context) {
    String digest = DexIntegrityChecker.computeDexDigest(context);
    String asset = DexIntegrityChecker.readAssetPrefix(context, assetName_);
    if (asset.equals(digest))
        verified_ = true;
  }

  private static String computeDexDigest(Context context)
  {
    StringBuffer digest = new StringBuffer();
    try {
      byte[] bytes = DexIntegrityChecker.readDexBytes(context);
      // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32 characters,
      // the same length as the prefix read from the asset.
      MessageDigest md = MessageDigest.getInstance("MD5");
      bytes = md.digest(bytes);
      for (int i = 0; i < bytes.length; i++)
          digest.append(String.format("%02x", bytes[i]));
    }
    catch (Exception e) {
      digest = new StringBuffer();
    }
    return digest.toString();
  }

  public final boolean getVerified() {
    return verified_;
  }

  private static String readAssetPrefix(Context context, String assetName)
  {
    InputStream stream = null;
    BufferedInputStream reader = null;
    byte[] assetBuffer = null;
    StringBuffer asset = new StringBuffer();
    try {
      stream = context.getAssets().open(assetName);
      reader = new BufferedInputStream(stream);
      assetBuffer = new byte[32];
      // The first 32 bytes are turned into one character each, so the asset must hold the hex
      // digest in lowercase for the strings to compare equal.
      reader.read(assetBuffer, 0, 32);
      for (int i = 0; i < 32; i++)
        asset.append(String.format("%c", assetBuffer[i]));
    } catch (IOException e) {
    } finally {
      try { reader.close(); } catch (Exception e) {}
    }
    return asset.toString();
  }

  private static byte[] readDexBytes(Context context)
  {
    ZipFile zipFile = null;
    ZipEntry zipEntry = null;
    BufferedInputStream reader = null;
    byte[] dexBuffer = null;
    try {
      // sourceDir is the installed APK path, and classes.dex is read from it as a zip entry.
      zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
      zipEntry = zipFile.getEntry("classes.dex");
      reader = new BufferedInputStream(zipFile.getInputStream(zipEntry));
      dexBuffer = new byte[reader.available()];
      reader.read(dexBuffer, 0, dexBuffer.length);
    } catch (Exception e) {
      // Any exception here returns null, and computeDexDigest then falls into its own catch and
      // returns an empty digest.
      dexBuffer = null;
    } finally {
      try { reader.close(); zipFile.close(); } catch (Exception e) {}
    }
    return dexBuffer;
  }
}
