/*
 * Drives the launcher and both detail screens under Robolectric. feed() starts MainActivity and
 * waits for its four posts and its page. open() taps a post so that AppApplication holds it, then
 * builds the requested detail screen directly, and the static helpers read views by id. Each test
 * starts signed out, and the tests that loop over SCREENS run the same steps on both detail
 * screens, since either screen can be opened for any post.
 */
package ws.fbpage.skeleton.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.widget.LoginButton;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.HostApp;
import host.SignIn;
import ws.fbpage.skeleton.AppApplication;
import ws.fbpage.skeleton.model.Comment;
import ws.fbpage.skeleton.model.User;
import ws.hotgirl.girl.video.v365.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Every job through the app's own screens, against the Graph stand-in's data (stubs/graph.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * Positions of the four posts in the feed. The data gives each a different shape: a link post
     * with more than twenty comments, a status with a few, a status with nothing, and a link
     * without an image size.
     */
    static final int LONG_LINK = 0, FEW_STATUS = 1, EMPTY_STATUS = 2, UNSIZED_LINK = 3;
    /**
     * Both detail screens, for the checks that must hold on each of them.
     */
    static final Class<?>[] SCREENS = {FeedDetailLinkActivity.class, FeedDetailStatusActivity.class};

    AppApplication app;

    /**
     * Clears the current access token so that each test begins signed out, whatever an earlier
     * test signed in with.
     */
    @Before
    public void signedOut() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AccessToken.setCurrentAccessToken(null);
    }

    MainActivity feed() throws Exception {
        MainActivity feed = Robolectric.setupActivity(MainActivity.class);
        // Four posts and a loaded page mean that both Graph requests have answered.
        assertTrue(HostApp.waitFor(10000, () -> feed.posts.size() == 4 && feed.page != null));
        return feed;
    }

    /** Opens the feed's post at that position in the given screen and waits for its comments. */
    Activity open(Class<?> screen, int position) throws Exception {
        MainActivity feed = feed();
        // The click runs MainActivity's listener, which stores the post and the page on
        // AppApplication.
        feed.postList.performItemClick(null, position, 0);
        // Drops the started intent so it can't show up in later getNextStartedActivity checks. The
        // screen below is built directly, so the caller's class, not the post's type, decides
        // which screen opens.
        shadowOf(feed).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        // A post without comments never gets an adapter, so only a 500 wait is spent on it; a post
        // with comments waits with 10000 for its first batch.
        HostApp.waitFor(app.getPost().getCommentCount() > 0 ? 10000 : 500, () -> list(shown).getAdapter() != null);
        return shown;
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvComment);
    }

    /**
     * The two screens share no type holding comments, so the field is read from whichever class
     * the screen is.
     */
    static ArrayList<Comment> comments(Activity screen) {
        return screen instanceof FeedDetailLinkActivity ? ((FeedDetailLinkActivity) screen).comments : ((FeedDetailStatusActivity) screen).comments;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String counts(Activity screen) {
        // Gives, for example, "1 Like 23 Comments 2 Shares" for the long link post.
        return text(screen, R.id.tvLike) + " " + text(screen, R.id.tvComment) + " " + text(screen, R.id.tvShare);
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Types the text into the comment box, then taps Post.
     */
    static void post(Activity screen, String comment) {
        ((EditText) screen.findViewById(R.id.etComment)).setText(comment);
        screen.findViewById(R.id.tvPost).performClick();
    }

    @Test
    public void feedListsThePostsAndOpensTheMatchingScreen() throws Exception {
        MainActivity feed = feed();
        assertEquals("Sunny Travel Notes", text(feed, R.id.tvName));
        assertEquals("Our packing list for the highlands", feed.postList.getItemAtPosition(UNSIZED_LINK));
        // Positions 0 and 3 are link posts and open the link screen, while 1 and 2 open the status
        // screen.
        String[] opens = {"FeedDetailLinkActivity", "FeedDetailStatusActivity", "FeedDetailStatusActivity", "FeedDetailLinkActivity"};
        for (int i = 0; i < 4; i++) {
            feed.postList.performItemClick(null, i, 0);
            assertTrue(shadowOf(feed).getNextStartedActivity().getComponent().getClassName().endsWith(opens[i]));
            // The same Post instance, not a copy, is handed to AppApplication.
            assertSame(feed.posts.get(i), app.getPost());
            assertEquals("Sunny Travel Notes", app.getPage().getName());
        }
    }

    @Test
    public void linkScreenShowsThePostAndSizesItsImage() throws Exception {
        FeedDetailLinkActivity screen = (FeedDetailLinkActivity) open(FeedDetailLinkActivity.class, LONG_LINK);
        assertEquals("Sunny Travel Notes", text(screen, R.id.tvName));
        assertEquals("Five quiet mornings in Da Lat", text(screen, R.id.tvMessage));
        assertTrue(text(screen, R.id.tvTimestamp).length() > 0);
        assertEquals("1 Like 23 Comments 2 Shares", counts(screen));
        assertEquals(View.GONE, shown(screen, R.id.tvNoLike));
        assertEquals("example.com", text(screen, R.id.tvCaption));
        assertEquals("A short guide to the hill town's cafes and pine forests.", text(screen, R.id.tvDesc));
        // The long link post's photo size gives a ratio of 2.
        assertEquals(2.0f, screen.linkImage.getAspectRatio(), 0.001f);

        // Without the photo's size, the ratio comes from the loaded 400x400 image.
        FeedDetailLinkActivity unsized = (FeedDetailLinkActivity) open(FeedDetailLinkActivity.class, UNSIZED_LINK);
        assertTrue(HostApp.waitFor(10000, () -> unsized.linkImage.getAspectRatio() == 1.0f));
    }

    @Test
    public void statusScreenShowsThePostAndTheNoLikeTextOnlyWhenAllCountsAreZero() throws Exception {
        Activity screen = open(FeedDetailStatusActivity.class, FEW_STATUS);
        assertEquals("The rainy season is over: the coast road is open again.", text(screen, R.id.tvMessage));
        // A count of one takes the singular form, as in "1 Share".
        assertEquals("5 Likes 3 Comments 1 Share", counts(screen));
        assertEquals(View.GONE, shown(screen, R.id.tvNoLike));
        // With every count at zero, the no-like text is shown instead.
        assertEquals(View.VISIBLE, shown(open(FeedDetailStatusActivity.class, EMPTY_STATUS), R.id.tvNoLike));
    }

    @Test
    public void likeTogglesTheIconColourAndCountAndUndoes() throws Exception {
        for (Class<?> kind : SCREENS) {
            // EMPTY_STATUS starts at zero likes, so one tap gives exactly one.
            Activity screen = open(kind, EMPTY_STATUS);
            TextView likeButton = screen.findViewById(R.id.btnLike);
            screen.findViewById(R.id.lnLike).performClick();
            assertEquals("1 Like", text(screen, R.id.tvLike));
            assertEquals(View.VISIBLE, shown(screen, R.id.ivLiked));
            assertEquals(View.GONE, shown(screen, R.id.ivLike));
            assertEquals(screen.getResources().getColor(R.color.likedColor), likeButton.getCurrentTextColor());
            // A second tap undoes the like: the count returns to zero, its text hides and the
            // unliked icon and colour return.
            screen.findViewById(R.id.lnLike).performClick();
            assertEquals(View.GONE, shown(screen, R.id.tvLike));
            assertEquals(View.VISIBLE, shown(screen, R.id.ivLike));
            assertEquals(screen.getResources().getColor(R.color.likeColor), likeButton.getCurrentTextColor());
        }
    }

    @Test
    public void shareOpensFacebooksShareDialogForTheLink() throws Exception {
        for (Class<?> kind : SCREENS) {
            Activity screen = open(kind, LONG_LINK);
            screen.findViewById(R.id.lnShare).performClick();
            // Sharing starts the SDK's FacebookActivity. It is built from that intent with this
            // screen as the caller, so its result has an activity to return to.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<FacebookActivity> dialog = Robolectric.buildActivity(FacebookActivity.class, started);
            shadowOf(dialog.get()).setCallingActivity(screen.getComponentName());
            dialog.setup();
            assertTrue(HostApp.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null));
            // The dialog's web view must have loaded a URL that carries the post's link,
            // percent-encoded.
            String url = shadowOf(SignIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.contains("link=" + URLEncoder.encode("https://example.com/travel/da-lat", "UTF-8")));
        }
    }

    @Test
    public void commentsLoadTwentyAtATimeWithMoreWhileSomeRemain() throws Exception {
        for (Class<?> kind : SCREENS) {
            Activity screen = open(kind, LONG_LINK);
            // The long link post has 23 comments: the first load brings 20 and leaves the more
            // button shown.
            assertEquals(20, list(screen).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, shown(screen, R.id.lnMoreComment));
            // Loading more fetches the remaining 3, after which both the more button and the
            // spinner hide.
            screen.findViewById(R.id.lnMoreComment).performClick();
            assertTrue(HostApp.waitFor(10000, () -> comments(screen).size() == 23));
            assertEquals(23, list(screen).getAdapter().getItemCount());
            assertEquals(View.GONE, shown(screen, R.id.lnMoreComment));
            assertEquals(View.GONE, shown(screen, R.id.progressBar1));

            Activity few = open(kind, FEW_STATUS);
            assertEquals(3, list(few).getAdapter().getItemCount());
            assertEquals(View.GONE, shown(few, R.id.lnMoreComment));
            // A post with no comments means the list never gets an adapter.
            assertNull(list(open(kind, EMPTY_STATUS)).getAdapter());
        }
    }

    @Test
    public void commentsWithoutAuthorMessageOrReadableTimeStay() throws Exception {
        for (Class<?> kind : SCREENS) {
            ArrayList<Comment> few = comments(open(kind, FEW_STATUS));
            assertEquals("Minh Tran", few.get(0).getFromName());
            // The second comment has no author, so its name and avatar stay null.
            assertNull(few.get(1).getFromName());
            assertNull(few.get(1).getAvatarUrl());
            // The third comment's time can't be parsed, so it is dated at load time, within 60000
            // ms of now.
            assertTrue(System.currentTimeMillis() - few.get(2).getCreatedDate().getTime() < 60000);
            ArrayList<Comment> unsized = comments(open(kind, UNSIZED_LINK));
            assertEquals(2, unsized.size());
            // A comment without a message keeps an empty string rather than null.
            assertEquals("", unsized.get(1).getMessage());
        }
    }

    @Test
    public void linkBoxOpensTheLinkInAWebView() throws Exception {
        Activity screen = open(FeedDetailLinkActivity.class, LONG_LINK);
        screen.findViewById(R.id.lnLinkContainer).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // LinkActivity is built from the started intent, and its webView is read directly because
        // it is in the same package.
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, started).setup().get();
        assertEquals("https://example.com/travel/da-lat", shadowOf(link.webView).getLastLoadedUrl());
    }

    @Test
    public void homeClosesTheScreen() throws Exception {
        for (Class<?> kind : SCREENS) {
            Activity screen = open(kind, FEW_STATUS);
            // The home item finishes the detail screen.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void signedInPostAddsTheCommentAndBlankInputIsIgnored() throws Exception {
        // A token set in code, as if restored from an earlier session.
        AccessToken.setCurrentAccessToken(new AccessToken("lan-user-token", "1400000000001", "2100000000001", null, null, null, null, null));
        User user = new User();
        user.setName("Lan Nguyen");
        user.setPictureUrl("https://graph.facebook.com/2100000000001/picture");
        for (Class<?> kind : SCREENS) {
            // Signed in from an earlier run, so the profile isn't loaded yet: it is fetched, then the comment is posted.
            app.setUser(null);
            Activity fresh = open(kind, EMPTY_STATUS);
            post(fresh, "Saved for later");
            assertTrue(HostApp.waitFor(10000, () -> comments(fresh).size() == 1));
            assertEquals("Lan Nguyen", comments(fresh).get(0).getFromName());

            app.setUser(user);
            Activity screen = open(kind, EMPTY_STATUS);
            // Whitespace alone posts nothing, so the list still has no adapter.
            post(screen, "   ");
            assertNull(list(screen).getAdapter());
            // Surrounding spaces are trimmed. With the user known, the comment is added at once
            // with the user's name and picture, the count becomes "1 Comment" and the box empties.
            post(screen, " Nice route ");
            assertEquals(1, list(screen).getAdapter().getItemCount());
            assertEquals("Nice route", comments(screen).get(0).getMessage());
            assertEquals("Lan Nguyen", comments(screen).get(0).getFromName());
            assertEquals(user.getPictureUrl(), comments(screen).get(0).getAvatarUrl());
            assertEquals("1 Comment", text(screen, R.id.tvComment));
            assertEquals("", text(screen, R.id.etComment));
        }
    }

    @Test
    public void signedOutPostSignsInThroughTheDialogThenPostsAndCancelPostsNothing() throws Exception {
        for (Class<?> kind : SCREENS) {
            AccessToken.setCurrentAccessToken(null);
            Activity screen = open(kind, FEW_STATUS);
            // While signed out, posting opens a sign-in dialog instead of sending the comment.
            post(screen, "Count me in");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((LoginButton) dialog.findViewById(R.id.lnFacebookLogin)).performClick();
            // A cancelled login result closes the dialog and adds nothing, so the post still has
            // its three comments.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertFalse(dialog.isShowing());
            assertEquals(3, comments(screen).size());

            post(screen, "Count me in");
            dialog = ShadowDialog.getLatestDialog();
            ((LoginButton) dialog.findViewById(R.id.lnFacebookLogin)).performClick();
            // A successful sign-in closes the dialog, stores the user on AppApplication and posts
            // the pending text as the fourth comment.
            SignIn.answer(screen);
            assertFalse(dialog.isShowing());
            assertTrue(HostApp.waitFor(10000, () -> comments(screen).size() == 4));
            assertEquals("Lan Nguyen", app.getCurrentUser().getName());
            assertEquals("Lan Nguyen", comments(screen).get(3).getFromName());
            assertEquals("Count me in", comments(screen).get(3).getMessage());
            assertEquals("4 Comments", text(screen, R.id.tvComment));
        }
    }
}
