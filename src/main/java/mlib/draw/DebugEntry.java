/*
 * Unpacks one record of a flat int array into named fields, using DebugEntryField ordinals as
 * offsets inside the record.
 */
package mlib.draw;

/**
 * デバッグ情報の１項目の値を格納するクラスです。
 */
public final class DebugEntry {
  public final int layer;
  public final int imageId;
  public final int alpha;
  public final boolean drawEnabled;
  /**
   * offset is where the record starts, e.g. record 2 with four fields per record starts at 8. Any
   * nonzero draw flag counts as enabled.
   */
  protected DebugEntry(int[] entries, int offset) {
    layer = entries[offset + DebugEntryField.LAYER.ordinal()];
    imageId = entries[offset + DebugEntryField.IMAGE_ID.ordinal()];
    alpha = entries[offset + DebugEntryField.ALPHA.ordinal()];
    drawEnabled = entries[offset + DebugEntryField.DRAW_FLAG.ordinal()] != 0;
  }
}
