// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.model;

/**
 * One row of the data panel: its label, its unit and its kind (0 a count, 1 a maximum).
 */
public final class Tile {
   public final String label;
   public final String unit;
   public final int kind;

   public Tile(String label, String unit, int kind) {
      this.label = label;
      this.unit = unit;
      this.kind = kind;
   }
}
