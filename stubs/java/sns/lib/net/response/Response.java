// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.response;

import sns.lib.net.api.ErrorResult;

/**
 * The server's answer to one request: the request's interface id, and the error when it failed.
 */
public final class Response {
   private final int interfaceId;
   private final ErrorResult error;

   public Response(int interfaceId, ErrorResult error) {
      this.interfaceId = interfaceId;
      this.error = error;
   }

   public final boolean isError() {
      return this.error != null;
   }

   public final int getInterfaceId() {
      return this.interfaceId;
   }
}
