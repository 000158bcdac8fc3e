/*
 * Stores an Android Context and then calls the native ndiInit, so the field is already set when
 * construction reaches native code. end forwards to ndiEnd.
 */
package mlib.dir;

import android.content.Context;

public class DirMng {

  /*コンストラクタ****************************************/
  public DirMng(Context _context) {

    mContext = _context;
    ndiInit();

  }
  /********************************コンストラクタエンド**/

  /*フィールド変数****************************************/
  private Context  mContext = null;
  /****************************************フィールド変数**/

  /*メソッド**********************************************/
  private native void ndiInit();
  private native void ndiEnd();
  public final void  end(){ ndiEnd(); }
  /**********************************************メソッド**/
}
