/*
 * Compares the app's signing certificates, fetched with GET_SIGNATURES, against an expected string
 * once at construction, and exposes the result. Each certificate is compared through
 * toCharsString.
 */
package mlib.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SignatureChecker {

  private Context mContext = null;
  private String expectedSignature = null;
  private boolean signatureMatch = false;
  
  public SignatureChecker(Context context, String signature) 
  {
    expectedSignature = signature;
    mContext = context;

    signatureMatch = false;

    PackageManager packageManager = mContext.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo =
        packageManager.getPackageInfo(mContext.getPackageName(),
                                      PackageManager.GET_SIGNATURES);
      // Each certificate overwrites the flag, so with several signatures only the last comparison
      // decides. If the package name is not found, the flag stays false.
      for (int i = 0; i < packageInfo.signatures.length; i++)
          if (expectedSignature.equals(packageInfo.signatures[i].toCharsString())) {
            signatureMatch = true;
          } else {
            signatureMatch = false;
          }
    } catch (PackageManager.NameNotFoundException e) { }
  }

  public final synchronized boolean getSignatureMatch()
  {
    return signatureMatch;
  }
}
