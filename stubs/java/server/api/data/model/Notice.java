// Stand-in for the SNS network library, which can't be had here.
package server.api.data.model;

/**
 * A text the server posts: the marquee notice, or the event's information.
 */
public final class Notice {
   public String message;
}
