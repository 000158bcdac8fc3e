/*
 * Forwards Java calls to native code. Constructing an instance runs jniCriInit, and the static
 * initialize and terminate call the native Mana initialize and finalize. setPaused passes a pause
 * flag. The static block loads four shared libraries when the class is first loaded.
 */
package mlib.cri;

public class CriMng {

  public CriMng(){

    jniCriInit();

  }

  public  native void jniCriInit();
  public  native void jniCriPause(int _flag);
  public static native void jniCriManaInitialize();
  public static native void jniCriManaFinalize();

  public static void   initialize(){ jniCriManaInitialize(); }
  public static void   terminate(){ jniCriManaFinalize(); }
  /**
   * Maps true to 1 and false to 0, and is synchronized so pause calls on one instance do not
   * interleave.
   */
  public final synchronized void  setPaused(boolean _flag){ jniCriPause(_flag ? 0x01 : 0x00); }

  /*インクルードライブラリ*****************************************************/
  static
  {
    // A load failure is swallowed here, so it only shows up later as an UnsatisfiedLinkError when
    // a native method cannot be linked.
    try {
      System.loadLibrary("boost_thread-1_59");
      System.loadLibrary("openal");
      System.loadLibrary("ogg_vorbise");
      System.loadLibrary("AMAIN");
    } catch (UnsatisfiedLinkError e) { }
  }
  /************************************************エンドインクルードライブラリ**/
}
