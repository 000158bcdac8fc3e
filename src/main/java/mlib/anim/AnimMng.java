/*
 * Constructing an instance calls the native ndiInit once and keeps no Java-side state.
 */
package mlib.anim;

public class AnimMng {

  public AnimMng(){

    ndiInit();

  }

  private native void ndiInit();
}
