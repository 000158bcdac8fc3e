// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.api;

/**
 * One item the player holds on the server. itemTypes[0] is its type; itemCategory its group
 * (10 to 16); itemParam its comma-separated parameters; items with one key stack into one row.
 */
public final class ItemSlot implements Cloneable {
   public int[] itemTypes;
   public int itemCategory;
   public int itemCount;
   public int paramNum;
   public String itemParam;
   public String itemDescription;
   public String iconUrl;
   public String flag;
   public int key;
   public int itemId;
   public int userItemId;
   public int useLimit;
   public int expireDate;

   /**
    * The copy a client receives, so that what the client changes stays off the server's record.
    */
   public final ItemSlot copy() {
      try {
         return (ItemSlot)this.clone();
      } catch (CloneNotSupportedException failure) {
         throw new AssertionError(failure);
      }
   }
}
