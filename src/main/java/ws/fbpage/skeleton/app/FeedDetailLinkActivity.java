/*
 * Shows one shared link post in detail, with its page header, reaction counts, link preview image,
 * caption and a pageable comment list, and lets the user like, share and comment. The post, page
 * and current user come from the application object, bindPost fills the views, and loadComments
 * then loadMoreComments fetch comments through the Graph API with an access token built from app
 * resources. Posting a comment needs a Facebook login and a loaded profile; the login dialog,
 * fetchUserProfile and postComment run in that order when either is missing. Likes and new
 * comments change only the in-memory post and list.
 */
package ws.fbpage.skeleton.app;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ocpsoft.pretty.time.PrettyTime;

import common.ui.dialog.ViewDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wind.studio.sdk.config.SdkConfig;
import ws.fbpage.skeleton.AppApplication;
import ws.fbpage.skeleton.adapter.CommentAdapter;
import ws.fbpage.skeleton.model.Comment;
import ws.fbpage.skeleton.model.Page;
import ws.fbpage.skeleton.model.Photo;
import ws.fbpage.skeleton.model.Post;
import ws.fbpage.skeleton.model.User;
import ws.fbpage.skeleton.utils.Constants;
import ws.fbpage.skeleton.utils.MyRecyclerView;
import ws.fbpage.skeleton.utils.VerticalLayoutManager;
import ws.hotgirl.girl.video.v365.R;

/**
 * Relies on findViews running before any view field is used; onCreate calls it before setting
 * listeners and before bindPost.
 */
public class FeedDetailLinkActivity extends AppCompatActivity {

    TextView noLikeText;
    LinearLayout likeLayout, commentLayout, shareLayout;
    ImageView likeIcon, likedIcon;
    SimpleDraweeView linkImage;
    LinearLayout linkContainer;
    ImageView avatarImage;
    TextView nameText, timeText,  messageText, likeText, commentText, shareText, likeButton, descText, captionText;
    MyRecyclerView commentList;
    LinearLayout moreCommentLayout;
    ProgressBar progressBar;
    EditText commentInput;
    TextView postButton;

    /**
     * Receives login results from the LoginButton in the login dialog; onActivityResult must
     * forward to it or the login callback never fires.
     */
    final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Formats post times as relative phrases in the Vietnamese locale.
     */
    PrettyTime prettyTime = new PrettyTime(new Locale("vi"));
    /**
     * Parses Graph created_time strings and formats the time of locally added comments; the
     * trailing zone letters accept numeric offsets such as +0000.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    String pageId = "";
    String facebookAppId = "";
    String appAccessToken = "";
    String userId = "";

    /**
     * Cursor for comment paging: null before the first load and when a response has no further
     * page, which stops loadMoreComments.
     */
    GraphRequest nextPageRequest;
    /**
     * Token built from app resources and used only for reading comments, separate from the
     * logged-in user's token checked when posting.
     */
    AccessToken accessToken;
    User user;
    CommentAdapter commentAdapter;

    /**
     * Shared with LinkActivity through the application object; likes and comment counts are
     * changed on this same object.
     */
    Post post;
    Page page;
    /**
     * Holds fetched comments followed by any locally added ones; the adapter reads this list
     * directly.
     */
    ArrayList<Comment> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeddetail_link);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        // The post must already be stored in the application before this screen starts, since
        // bindPost reads it without a null check; page and user may be null.
        post = ((AppApplication)getApplicationContext()).getPost();
        page = ((AppApplication)getApplicationContext()).getPage();
        user = ((AppApplication)getApplicationContext()).getCurrentUser();

        // A page id from the SDK settings overrides the bundled one
        pageId = SdkConfig.getInstance(FeedDetailLinkActivity.this).getPageId().length() > 0 ? SdkConfig.getInstance(FeedDetailLinkActivity.this).getPageId() : getResources().getString(R.string.page_id);
        facebookAppId = getResources().getString(R.string.facebook_app_id);
        appAccessToken = getResources().getString(R.string.app_access_token);
        userId = getResources().getString(R.string.userId);

        // Only the token string, app id and user id are set; the remaining arguments are left
        // null.
        accessToken = new AccessToken(appAccessToken, facebookAppId, userId, null, null, null, null, null);

        findViews();

        // The button stays hidden until loadComments finds fewer comments than the post's count.
        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreComments();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored with no message.
                if (!commentInput.getText().toString().trim().equals("")){
                    // Posts at once only with both a current login and a loaded profile, since
                    // addLocalComment reads the user's name and picture.
                    if (AccessToken.getCurrentAccessToken() != null && user != null){
                        postComment(commentInput.getText().toString().trim());
                    } else if (AccessToken.getCurrentAccessToken() != null){
                        // Logged in, but the profile isn't loaded yet: fetchUserProfile loads it
                        // and then posts.
                        fetchUserProfile();
                    } else {
                        // Not logged in: shows a cancelable login dialog; on success the profile
                        // is fetched, which then posts the typed comment.
                        View content = getLayoutInflater().inflate(R.layout.dialog_login, null);
                        final ViewDialog dialog = new ViewDialog(FeedDetailLinkActivity.this).setContentView(content);
                        dialog.setCancelable(true);
                        LoginButton loginButton = (LoginButton) content.findViewById(R.id.lnFacebookLogin);
                        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                dialog.dismiss();
                                fetchUserProfile();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        bindPost();
    }

    /**
     * Fills every post view, wires the like, share and link-open handlers, picks how the preview
     * image is sized, and ends by starting the first comment load.
     */
    void bindPost() {
        // Without a page the avatar and name views keep their layout defaults.
        if (page != null) {
            avatarImage.setImageURI(Uri.parse(page.getPictureUrl()));
            nameText.setText(page.getName());
        }
        messageText.setText(post.getMessage());
        timeText.setText(prettyTime.format(post.getCreatedDate()));

        // The "no reactions" text shows only when likes, comments and shares are all zero;
        // otherwise each count shows only if positive, singular for 1, for example 1 gives "1
        // Like" and 5 gives "5 Likes".
        if (post.getLikeCount() > 0 || post.getCommentCount() > 0 || post.getShareCount() > 0) {
            noLikeText.setVisibility(View.GONE);

            if (post.getLikeCount() > 0) {
                String label = post.getLikeCount() == 1 ? "1 Like" : post.getLikeCount() + " Likes";
                likeText.setText(label);
                likeText.setVisibility(View.VISIBLE);
            } else {
                likeText.setVisibility(View.GONE);
            }

            if (post.getCommentCount() > 0) {
                String label = post.getCommentCount() == 1 ? "1 Comment" : post.getCommentCount() + " Comments";
                commentText.setText(label);
                commentText.setVisibility(View.VISIBLE);
            } else {
                commentText.setVisibility(View.GONE);
            }

            if (post.getShareCount() > 0) {
                String label = post.getShareCount() == 1 ? "1 Share" : post.getShareCount() + " Shares";
                shareText.setText(label);
                shareText.setVisibility(View.VISIBLE);
            } else {
                shareText.setVisibility(View.GONE);
            }

        } else {
            noLikeText.setVisibility(View.VISIBLE);
        }

        // The liked state picks one of two overlapping icons and the button color.
        if (post.isLiked()) {
            likedIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.GONE);
            likeButton.setTextColor(getResources().getColor(R.color.likedColor));
        } else {
            likedIcon.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
            likeButton.setTextColor(getResources().getColor(R.color.likeColor));
        }

        // Likes are only toggled locally
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post.setLiked(!post.isLiked());

                if (post.isLiked()) {
                    likedIcon.setVisibility(View.VISIBLE);
                    likeIcon.setVisibility(View.GONE);
                    likeButton.setTextColor(getResources().getColor(R.color.likedColor));

                    // Example: with 4 likes, liking sets 5 and shows "5 Likes"; unliking from 1
                    // sets 0 and hides the label.
                    post.setLikeCount(post.getLikeCount() + 1);

                    if (post.getLikeCount() > 0) {
                        String label = post.getLikeCount() == 1 ? "1 Like" : post.getLikeCount() + " Likes";
                        likeText.setText(label);
                        likeText.setVisibility(View.VISIBLE);
                    } else {
                        likeText.setVisibility(View.GONE);
                    }

                } else {
                    likedIcon.setVisibility(View.GONE);
                    likeIcon.setVisibility(View.VISIBLE);
                    likeButton.setTextColor(getResources().getColor(R.color.likeColor));

                    post.setLikeCount(post.getLikeCount() - 1);

                    if (post.getLikeCount() > 0) {
                        String label = post.getLikeCount() == 1 ? "1 Like" : post.getLikeCount() + " Likes";
                        likeText.setText(label);
                        likeText.setVisibility(View.VISIBLE);
                    } else {
                        likeText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Shares only the post's link URL through the platform share dialog, with no message
        // attached.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(post.getLink()))
                        .build();

                ShareDialog.show(FeedDetailLinkActivity.this, content);
            }
        });

        // When photo sizes are known the first photo fixes the aspect ratio before loading, for
        // example 800 by 600 gives 1.333, so the view does not change size when the image arrives.
        if (post.getPhotos().size() > 0) {
            Photo photo = post.getPhotos().get(0);

            // The float cast keeps the fraction; integer division would give 1 for 800 by 600.
            float ratio = (float)photo.getWidth() / photo.getHeight();
            linkImage.setAspectRatio(ratio);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photo.getUrl()))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .build();

            linkImage.setController(controller);

        } else {
            // Without photo sizes the aspect ratio is taken from the loaded image
            BaseControllerListener<ImageInfo> listener =
                    new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable){
                            // A final image can arrive without info, and then the ratio is left as
                            // it was.
                            if (imageInfo != null){
                                linkImage.setAspectRatio((float)imageInfo.getWidth() / imageInfo.getHeight());
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo){
                            linkImage.setAspectRatio((float)imageInfo.getWidth() / imageInfo.getHeight());
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }
                    };

            // The post's picture URL is loaded progressively, so intermediate frames resize the
            // view before the final one.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(post.getPictureUrl()))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(request)
                    .build();

            linkImage.setController(controller);
        }

        captionText.setText(post.getCaption());
        descText.setText(post.getDescription());


        // Puts the post back into the application object so LinkActivity can read it, then opens
        // that screen.
        linkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppApplication)getApplicationContext()).setPost(post);
                Intent intent = new Intent(FeedDetailLinkActivity.this, LinkActivity.class);
                startActivity(intent);
            }
        });

        // Comments load only once the post views are set up, and the count shown by
        // updateCommentCount starts from the post's own count.
        loadComments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes login results from the LoginButton's activity back to callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the Graph API for the logged-in user's id, name and picture, builds the current user
     * from them, stores it in the application, and then posts the text still in the input field.
     * Does nothing without a current login.
     */
    void fetchUserProfile() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.d("me", String.valueOf(response.getRawResponse()));

                            JSONObject json = response.getJSONObject();
                            if (json != null) {
                                try {
                                    // The picture URL sits two objects deep, under picture then
                                    // data; if it or the id or name is missing, JSONException is
                                    // logged and no comment is posted.
                                    String pictureUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");
                                    String facebookUid = json.getString("id");
                                    String name = json.getString("name");
                                    user = new User();
                                    user.setId(facebookUid);
                                    user.setName(name);
                                    user.setPictureUrl(pictureUrl);

                                    ((AppApplication)getApplicationContext()).setUser(user);

                                    postComment(commentInput.getText().toString().trim());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
            Bundle parameters = new Bundle();
            // Asks only for the fields read above, including the nested picture object.
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Raises the post's comment count, refreshes the count label and appends the comment to the
     * local list only. The text is read again from the input inside addLocalComment, so clearing
     * the input must stay after that call or the comment would be empty.
     */
    public void postComment(String message) {
        post.setCommentCount(post.getCommentCount() + 1);
        updateCommentCount();

        addLocalComment();

        commentInput.setText("");
        commentInput.clearFocus();
    }

    /**
     * Builds a comment from the current user and the input text and appends it at the end of the
     * list. Needs a non-null user, since name and avatar come from it.
     */
    void addLocalComment() {
        Comment comment = new Comment();
        comment.setId("123");
        comment.setCommentCount(0);
        comment.setLikeCount(0);
        comment.setLiked(false);
        comment.setAvatarUrl(user.getPictureUrl());
        // Sets the same moment twice: once as text in the Graph date format, once as a Date for
        // display.
        comment.setCreatedTime(dateFormat.format(new Date()));
        comment.setCreatedDate(new Date());
        comment.setMessage(commentInput.getText().toString().trim());
        comment.setFromName(user.getName());
        comments.add(comment);

        if (commentAdapter == null) {
            // No comments were loaded, so the list has no adapter yet
            commentAdapter = new CommentAdapter(FeedDetailLinkActivity.this, comments);
            VerticalLayoutManager verticalLayoutManager = new VerticalLayoutManager(FeedDetailLinkActivity.this);
            verticalLayoutManager.setOrientation(VerticalLayoutManager.VERTICAL);
            commentList.setLayoutManager(verticalLayoutManager);
            commentList.setAdapter(commentAdapter);
        } else {
            // Only the new last row is announced, so existing rows are not rebound.
            commentAdapter.notifyItemInserted(comments.size() - 1);
        }
        // Scrolls so the newly added comment at the end of the list is visible.
        commentList.scrollToPosition(comments.size() - 1);
    }

    /**
     * Same label rule as bindPost: 1 gives "1 Comment", 3 gives "3 Comments", 0 hides the label.
     */
    void updateCommentCount() {
        if (post.getCommentCount() > 0) {
            String label = post.getCommentCount() == 1 ? "1 Comment" : post.getCommentCount() + " Comments";
            commentText.setText(label);
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the first page of the post's comments, keeps the next-page request, appends parsed
     * comments and attaches a fresh adapter. The comment list is not cleared first.
     */
    void loadComments() {
        nextPageRequest = null;
        GraphRequest request = new GraphRequest(accessToken,
                "/" + post.getId() + "/comments", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A null response skips parsing and the cursor stays null, so loadMoreComments
                // will do nothing.
                if (response != null) {
                    Log.d("comments", String.valueOf(response.getRawResponse()));
                    nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    parseComments(response);
                }

                // With no comments no adapter is created here, and addLocalComment then creates
                // one itself.
                if (comments.size() > 0) {
                    commentAdapter = new CommentAdapter(FeedDetailLinkActivity.this, comments);
                    VerticalLayoutManager verticalLayoutManager = new VerticalLayoutManager(FeedDetailLinkActivity.this);
                    verticalLayoutManager.setOrientation(VerticalLayoutManager.VERTICAL);
                    commentList.setLayoutManager(verticalLayoutManager);
                    commentList.setHasFixedSize(true);
                    commentList.setAdapter(commentAdapter);

                    // Example: a post counting 45 comments gets 20 on this page, so 20 < 45 shows
                    // the more button.
                    if (comments.size() < post.getCommentCount()) {
                        moreCommentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,message,created_time,from,like_count,comment_count");
        // Each page holds up to 20 comments, and later pages keep the same size through the paged
        // request.
        parameters.putString("limit", "20");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Runs the stored next-page request, appends its comments and decides whether the more button
     * stays. Example with 45 comments: 20 becomes 40 and the button returns, then 40 becomes 45
     * and it hides.
     */
    void loadMoreComments() {
        // Nothing happens once the loaded count reaches the post's comment count, or when the
        // last response had no next page.
        if (comments.size() < post.getCommentCount() && nextPageRequest != null) {
            // Hides the button while the request runs, so it cannot be tapped again, and shows the
            // spinner.
            moreCommentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            if (nextPageRequest != null) {
                // The paged request from the last response gets this callback, then the cursor is
                // moved on from its result.
                nextPageRequest.setCallback(
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                if (response != null) {
                                    nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                                    parseComments(response);
                                }

                                if (comments.size() > 0) {
                                    // A whole page may have been appended, so all rows are
                                    // refreshed instead of single inserts.
                                    commentAdapter.notifyDataSetChanged();

                                    if (comments.size() < post.getCommentCount()) {
                                        moreCommentLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        moreCommentLayout.setVisibility(View.GONE);
                                    }
                                }

                                // The spinner hides whether or not the page came back.
                                progressBar.setVisibility(View.GONE);

                            }

                        });
                nextPageRequest.executeAsync();
            }

        }
    }

    /**
     * Appends one Comment per entry of the response's data array to the shared list, in response
     * order. A null JSON body adds nothing.
     */
    void parseComments(GraphResponse response) {
        JSONObject json = response.getJSONObject();

        if (json != null) {
            try {
                JSONArray jArr = json.getJSONArray("data");
                for (int i = 0; i < jArr.length(); i++) {
                    Comment comment = new Comment();

                    JSONObject obj = jArr.getJSONObject(i);

                    comment.setId(obj.getString("id"));
                    // "message" may be absent. The comment then keeps an empty message.
                    comment.setMessage(obj.optString("message"));
                    // Without a from object the comment has no author name, id or avatar.
                    if (obj.has("from")) {
                        comment.setFromName(obj.getJSONObject("from").getString("name"));
                        String fromId = obj.getJSONObject("from").getString("id");
                        comment.setFromId(fromId);
                        // The avatar URL is built from the author's id by filling
                        // Constants.AVATAR_URL_FORMAT.
                        comment.setAvatarUrl(String.format(Constants.AVATAR_URL_FORMAT, fromId));
                    }
                    String createdTime = obj.getString("created_time");
                    comment.setCreatedTime(createdTime);
                    // An unparseable time keeps the raw string but uses the current time as the
                    // date, so display still works.
                    try {
                        comment.setCreatedDate(dateFormat.parse(createdTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        comment.setCreatedDate(new Date());
                    }
                    // like_count and comment_count are required. Missing either throws and ends
                    // parsing.
                    comment.setLikeCount(obj.getInt("like_count"));
                    comment.setCommentCount(obj.getInt("comment_count"));

                    comments.add(comment);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up every view used by this screen from the layout set in onCreate; each listener and
     * bindPost depend on these fields being set.
     */
    void findViews() {
        avatarImage = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        nameText = (TextView) findViewById(R.id.tvName);
        timeText = (TextView) findViewById(R.id.tvTimestamp);
        messageText = (TextView) findViewById(R.id.tvMessage);

        noLikeText = (TextView) findViewById(R.id.tvNoLike);

        likeText = (TextView) findViewById(R.id.tvLike);
        commentText = (TextView) findViewById(R.id.tvComment);
        shareText = (TextView) findViewById(R.id.tvShare);

        likeLayout = (LinearLayout) findViewById(R.id.lnLike);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        likedIcon = (ImageView) findViewById(R.id.ivLiked);
        likeButton = (TextView) findViewById(R.id.btnLike);

        commentLayout = (LinearLayout) findViewById(R.id.lnComment);

        shareLayout = (LinearLayout) findViewById(R.id.lnShare);

        linkImage = (SimpleDraweeView) findViewById(R.id.ivImageOne);
        linkContainer = (LinearLayout) findViewById(R.id.lnLinkContainer);
        descText = (TextView) findViewById(R.id.tvDesc);
        captionText = (TextView) findViewById(R.id.tvCaption);

        commentList = (MyRecyclerView) findViewById(R.id.rvComment);

        moreCommentLayout = (LinearLayout) findViewById(R.id.lnMoreComment);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        postButton = (TextView) findViewById(R.id.tvPost);
        commentInput = (EditText) findViewById(R.id.etComment);
    }

    /**
     * The toolbar up arrow closes this screen; every item is reported as handled, including ones
     * with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }
}
