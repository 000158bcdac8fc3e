package app.dialog;

/**
 * Lists the two game kinds, SLOT and PACHI.
 */
public enum GameType {
   SLOT,
   PACHI
}
