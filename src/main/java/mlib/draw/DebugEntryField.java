/*
 * Ordinals give each value's position within a record, and NUM, listed last, equals the field
 * count, four.
 */
package mlib.draw;

/**
 * デバッグ情報の１項目を構成する各値の内容を列挙する型です。
 */
public enum DebugEntryField {
  LAYER,
  IMAGE_ID,
  ALPHA,
  DRAW_FLAG,
  NUM,
}
