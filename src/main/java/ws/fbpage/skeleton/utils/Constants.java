/*
 * Shared constant text; the %s takes a user id, so String.format with the id 42 gives that user's
 * large picture URL.
 */
package ws.fbpage.skeleton.utils;

public class Constants {

    /** A Graph user's picture, by the user's id. */
    public static final String AVATAR_URL_FORMAT = "https://graph.facebook.com/%s/picture?type=large";
}
