// Stand-in for the SNS network library, which can't be had here.
package achieve;

/**
 * An achievement to pop up: its frame type (1 silver, 2 gold) and its message.
 */
public final class AchieveItem {
   public int type;
   public String message;

   public final void setText(String message) {
      this.message = message;
   }

   public final int getType() {
      return this.type;
   }

   public final String getMessage() {
      return this.message;
   }
}
