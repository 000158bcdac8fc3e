// Stand-in for the SNS network library, which can't be had here.
package net.api.result.dialog;

/**
 * A result the server asks the app to show. The type picks the dialog's buttons (2 to 8); the
 * action target and code go with the button pressed ("202" wipes the data, "204" the event).
 */
public final class ResultInfo {
   private final int type;
   private final String title;
   private final String message;
   private final String actionTarget;
   private final int actionCode;

   public ResultInfo(int type, String title, String message, String actionTarget, int actionCode) {
      this.type = type;
      this.title = title;
      this.message = message;
      this.actionTarget = actionTarget;
      this.actionCode = actionCode;
   }

   public final int getType() {
      return this.type;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getActionTarget() {
      return this.actionTarget;
   }

   public final int getActionCode() {
      return this.actionCode;
   }
}
