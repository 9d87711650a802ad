/*
 * Shows one post held by the application object, with its page header, counters and a paged list
 * of comments read from the Graph API. onCreate reads the shared post, page and user, builds a
 * read token from string resources, binds the views and wires the comment box, then showPost fills
 * the header and starts loadComments. loadComments fetches the first page and keeps the follow-up
 * request in nextPageRequest, which loadMoreComments runs and replaces; parseComments appends to
 * the comments list that both share with the adapter. Posting needs a Facebook session and a
 * loaded user: the send button either posts, calls fetchUserProfile, or opens a login dialog that
 * leads to fetchUserProfile, which then posts.
 */
package ws.fbpage.skeleton.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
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
import com.facebook.drawee.view.SimpleDraweeView;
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
import ws.fbpage.skeleton.utils.MyRecyclerView;
import ws.fbpage.skeleton.adapter.CommentAdapter;
import ws.fbpage.skeleton.model.Comment;
import ws.fbpage.skeleton.model.Page;
import ws.fbpage.skeleton.model.Post;
import ws.fbpage.skeleton.model.User;
import ws.fbpage.skeleton.utils.Constants;
import ws.fbpage.skeleton.utils.VerticalLayoutManager;
import ws.hotgirl.girl.video.v365.R;

public class FeedDetailStatusActivity extends AppCompatActivity {

    SimpleDraweeView avatarView, imageOne;
    TextView nameView, timeView, messageView, noLikeText, likeCountView, commentCountView, shareCountView, likeButton, postButton;
    ImageView likeIcon, likedIcon;
    EditText commentInput;
    LinearLayout likeLayout, commentLayout, shareLayout, moreCommentLayout;
    ProgressBar progressBar;

    Post post;
    Page page;
    User user;
    CommentAdapter commentAdapter;
    ArrayList<Comment> comments;
    MyRecyclerView commentList;
    /**
     * Request for the next page of comments taken from the last response; null before the first
     * page arrives and when a response has no next page, which stops loadMoreComments.
     */
    GraphRequest nextPageRequest;
    AccessToken accessToken;
    /**
     * Receives login results that onActivityResult forwards; the login button inside the dialog
     * registers its callback here.
     */
    final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Formats creation dates as relative times in Vietnamese.
     */
    PrettyTime prettyTime = new PrettyTime(new Locale("vi"));
    /**
     * Pattern for timestamps with a numeric zone offset; used both to parse fetched created_time
     * values and to format the time of locally added comments, so both use the same form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    String pageId = "", appId = "", appAccessTokenText = "", userIdText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeddetail_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        post = ((AppApplication) getApplicationContext()).getPost();
        page = ((AppApplication) getApplicationContext()).getPage();
        user = ((AppApplication) getApplicationContext()).getCurrentUser();
        comments = new ArrayList<Comment>();

        // The page id from the SDK configuration wins when it is non-empty; otherwise the value
        // from resources is used.
        pageId = SdkConfig.getInstance(FeedDetailStatusActivity.this).getPageId().length() > 0 ? SdkConfig.getInstance(FeedDetailStatusActivity.this).getPageId() : getResources().getString(R.string.page_id);
        appId = getResources().getString(R.string.facebook_app_id);
        appAccessTokenText = getResources().getString(R.string.app_access_token);
        userIdText = getResources().getString(R.string.userId);
        // Token built from resource strings with the remaining arguments null; loadComments uses
        // it, so comments can load before the user has logged in.
        accessToken = new AccessToken(appAccessTokenText, appId, userIdText, null, null, null, null, null);

        // Must run before the listeners below and showPost, since they use the view fields, which
        // stay null until here.
        findViews();

        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreComments();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored.
                if (!commentInput.getText().toString().trim().equals("")) {
                    // Both a session and a loaded user are needed because addLocalComment reads
                    // the user's name and picture.
                    if (AccessToken.getCurrentAccessToken() != null && user != null) {
                        postComment(commentInput.getText().toString().trim());
                    } else if (AccessToken.getCurrentAccessToken() != null) {
                        // Logged in, but the profile isn't loaded yet: fetchUserProfile loads it
                        // and then posts.
                        fetchUserProfile();
                    } else {
                        // No session: a login dialog is shown; the typed text stays in the input
                        // so that fetchUserProfile can post it after login.
                        View dl = getLayoutInflater().inflate(R.layout.dialog_login, null);
                        final ViewDialog dialog = new ViewDialog(FeedDetailStatusActivity.this)
                                .setContentView(dl);
                        dialog.setCancelable(true);
                        LoginButton loginButton = (LoginButton) dl.findViewById(R.id.lnFacebookLogin);
                        // Every outcome closes the dialog; only success goes on to load the
                        // profile and post.
                        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult result) {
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
        showPost();
    }

    /**
     * Fills the header from page, skipped when page is null, and the message and relative time
     * from post, which must be non-null. Then attaches the like and share handlers and starts
     * loading comments.
     */
    void showPost() {
        if (page != null) {
            avatarView.setImageURI(Uri.parse(page.getPictureUrl()));
            nameView.setText(page.getName());
        }
        messageView.setText(post.getMessage());
        timeView.setText(prettyTime.format(post.getCreatedDate()));

        // The no-likes text shows only when all three counts are zero or below; otherwise each
        // count gets its own label.
        if (post.getLikeCount() <= 0 && post.getCommentCount() <= 0 && post.getShareCount() <= 0) {
            noLikeText.setVisibility(View.VISIBLE);
        } else {
            noLikeText.setVisibility(View.GONE);

            // Each label is hidden when its count is not positive and singular at exactly one; for
            // example 5 likes gives "5 Likes" and 1 gives "1 Like".
            if (post.getLikeCount() > 0) {
                String likeCount = "";
                if (post.getLikeCount() == 1) {
                    likeCount = "1 Like";
                } else {
                    likeCount = post.getLikeCount() + " Likes";
                }
                likeCountView.setText(likeCount);
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.GONE);
            }

            if (post.getCommentCount() > 0) {
                String commentCount = "";
                if (post.getCommentCount() == 1) {
                    commentCount = "1 Comment";
                } else {
                    commentCount = post.getCommentCount() + " Comments";
                }
                commentCountView.setText(commentCount);
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            if (post.getShareCount() > 0) {
                String shareCount = "";
                if (post.getShareCount() == 1) {
                    shareCount = "1 Share";
                } else {
                    shareCount = post.getShareCount() + " Shares";
                }
                shareCountView.setText(shareCount);
                shareCountView.setVisibility(View.VISIBLE);
            } else {
                shareCountView.setVisibility(View.GONE);
            }
        }

        // Icon and button colour start from the post's liked state; the handler below keeps them
        // in step.
        if (post.isLiked()) {
            likedIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.GONE);
            likeButton.setTextColor(getResources().getColor(R.color.likedColor));
        } else {
            likedIcon.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
            likeButton.setTextColor(getResources().getColor(R.color.likeColor));
        }

        // Toggles the like locally only
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch sees the new state: liking adds one to
                // the count and unliking removes one; for example unliking at "1 Like" gives 0,
                // which hides the label.
                post.setLiked(!post.isLiked());
                if (post.isLiked()) {
                    likedIcon.setVisibility(View.VISIBLE);
                    likeIcon.setVisibility(View.GONE);
                    likeButton.setTextColor(getResources().getColor(R.color.likedColor));

                    post.setLikeCount(post.getLikeCount() + 1);
                    if (post.getLikeCount() > 0) {
                        String likeCount = "";
                        if (post.getLikeCount() == 1) {
                            likeCount = "1 Like";
                        } else {
                            likeCount = post.getLikeCount() + " Likes";
                        }
                        likeCountView.setText(likeCount);
                        likeCountView.setVisibility(View.VISIBLE);
                    } else {
                        likeCountView.setVisibility(View.GONE);
                    }
                } else {
                    likedIcon.setVisibility(View.GONE);
                    likeIcon.setVisibility(View.VISIBLE);
                    likeButton.setTextColor(getResources().getColor(R.color.likeColor));

                    post.setLikeCount(post.getLikeCount() - 1);
                    if (post.getLikeCount() > 0) {
                        String likeCount = "";
                        if (post.getLikeCount() == 1) {
                            likeCount = "1 Like";
                        } else {
                            likeCount = post.getLikeCount() + " Likes";
                        }
                        likeCountView.setText(likeCount);
                        likeCountView.setVisibility(View.VISIBLE);
                    } else {
                        likeCountView.setVisibility(View.GONE);
                    }
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the post's link through the Facebook share dialog.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(post.getLink()))
                        .build();
                ShareDialog.show(FeedDetailStatusActivity.this, content);
            }
        });
        loadComments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to callbackManager; without this the login button's callbacks would
        // not run after the login screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the Graph API for the current account's id, name and picture with the active session,
     * builds a User, stores it on the application object and posts the text still in the input.
     * Does nothing without a session; a response without JSON or with a missing field prints the
     * error and posts nothing.
     */
    void fetchUserProfile() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // Reads the JSON from the response itself rather than from the object
                    // argument.
                    JSONObject json = response.getJSONObject();
                    if (json != null) {
                        try {
                            // The avatar URL is nested as picture, then data, then url.
                            JSONObject data = json.getJSONObject("picture").getJSONObject("data");
                            String avatar = data.getString("url");
                            String id = json.getString("id");
                            String name = json.getString("name");
                            user = new User();
                            user.setId(id);
                            user.setName(name);
                            user.setPictureUrl(avatar);
                            ((AppApplication) getApplicationContext()).setUser(user);
                            postComment(commentInput.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Raises the post's comment count before adding the row, so the header label and the list grow
     * together; for example 1 comment becomes "2 Comments".
     */
    public void postComment(String reply) {
        post.setCommentCount(post.getCommentCount() + 1);
        updateCommentCount();
        addLocalComment();

        // Clearing must come after addLocalComment, which reads the comment text from the input
        // rather than from the argument.
        commentInput.setText("");
        commentInput.clearFocus();
    }

    // Adds the typed comment to the list; it is not sent to Facebook
    void addLocalComment() {
        // Built from the current user, which must be non-null here; the click handler and
        // fetchUserProfile only call postComment once a user exists.
        Comment comment = new Comment();
        comment.setId("123");
        comment.setCommentCount(0);
        comment.setLikeCount(0);
        comment.setLiked(false);
        comment.setAvatarUrl(user.getPictureUrl());
        comment.setCreatedTime(dateFormat.format(new Date()));
        comment.setCreatedDate(new Date());
        comment.setMessage(commentInput.getText().toString().trim());
        comment.setFromName(user.getName());
        comments.add(comment);
        if (commentAdapter == null) {
            // No comments were loaded, so the list has no adapter yet
            commentAdapter = new CommentAdapter(FeedDetailStatusActivity.this, comments);
            VerticalLayoutManager layoutManager = new VerticalLayoutManager(FeedDetailStatusActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            commentList.setLayoutManager(layoutManager);
            commentList.setHasFixedSize(true);
            commentList.setAdapter(commentAdapter);
        } else {
            // With an adapter already set, only the appended last row is announced.
            commentAdapter.notifyItemInserted(comments.size() - 1);
        }
        // Brings the newly added comment at the end of the list into view.
        commentList.scrollToPosition(comments.size() - 1);
    }

    /**
     * Same labelling rule as in showPost: hidden when not positive, singular at exactly one.
     */
    void updateCommentCount() {
        if (post.getCommentCount() > 0) {
            String commentCount = "";
            if (post.getCommentCount() == 1) {
                commentCount = "1 Comment";
            } else {
                commentCount = post.getCommentCount() + " Comments";
            }
            commentCountView.setText(commentCount);
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    void loadComments() {
        // Cleared before the request so that no earlier page request remains usable while this
        // first page is pending.
        nextPageRequest = null;
        GraphRequest request = new GraphRequest(accessToken, "/" + post.getId() + "/comments", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response != null) {
                    // Null when the response has no further page.
                    nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    parseComments(response);
                }
                // The adapter is created only when at least one comment was parsed; otherwise
                // addLocalComment creates it on the first local comment.
                if (comments.size() > 0) {
                    commentAdapter = new CommentAdapter(FeedDetailStatusActivity.this, comments);
                    VerticalLayoutManager layoutManager = new VerticalLayoutManager(FeedDetailStatusActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    commentList.setLayoutManager(layoutManager);
                    commentList.setHasFixedSize(true);
                    commentList.setAdapter(commentAdapter);

                    // More comments are offered only while fewer are loaded than the post's total
                    // count.
                    if (comments.size() < post.getCommentCount()) {
                        moreCommentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks for these comment fields, at most 20 comments per page.
        parameters.putString("fields", "id,message,created_time,from,like_count,comment_count");
        parameters.putString("limit", "20");
        request.setParameters(parameters);
        request.executeAsync();
    }

    void loadMoreComments() {
        // Runs only when comments remain and a next page exists; the inner null check repeats the
        // second condition.
        if (comments.size() < post.getCommentCount() && nextPageRequest != null) {
            // The button is hidden and the spinner shown until the callback ends, so the same page
            // cannot be requested twice.
            moreCommentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (nextPageRequest != null) {
                nextPageRequest.setCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null) {
                            // Replaced by the request for the page after this one, or null at the
                            // end, which blocks further loads.
                            nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                            parseComments(response);
                        }
                        if (comments.size() > 0) {
                            // The adapter exists here because the more button is only shown after
                            // loadComments set it up; several rows may have been appended, so the
                            // whole set is refreshed.
                            commentAdapter.notifyDataSetChanged();
                            // For example with 45 comments in total, 40 loaded keeps the button
                            // and 45 hides it.
                            if (comments.size() < post.getCommentCount()) {
                                moreCommentLayout.setVisibility(View.VISIBLE);
                            } else {
                                moreCommentLayout.setVisibility(View.GONE);
                            }
                        }
                        // The spinner is hidden whatever the response held.
                        progressBar.setVisibility(View.GONE);
                    }
                });
                nextPageRequest.executeAsync();
            }
        }
    }

    /**
     * Appends to comments and never clears the list. A comment without "from" keeps no name, user
     * id or avatar. An unparseable created_time falls back to the current time. Any other JSON
     * error ends the loop, and comments added before it stay in the list.
     */
    void parseComments(GraphResponse response) {
        // A response without a JSON body adds nothing.
        JSONObject json = response.getJSONObject();
        if (json != null) {
            try {
                JSONArray jArr = json.getJSONArray("data");
                for (int i = 0; i < jArr.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject data = jArr.getJSONObject(i);
                    // id, created_time, like_count and comment_count are required, since getString
                    // and getInt throw when they are absent; message is read with optString and is
                    // optional.
                    comment.setId(data.getString("id"));
                    comment.setMessage(data.optString("message"));
                    if (data.has("from")) {
                        comment.setFromName(data.getJSONObject("from").getString("name"));
                        String userId = data.getJSONObject("from").getString("id");
                        comment.setFromId(userId);
                        // The avatar URL comes from the shared format filled with the author's id.
                        comment.setAvatarUrl(String.format(Constants.AVATAR_URL_FORMAT, userId));
                    }
                    String createdTime = data.getString("created_time");
                    comment.setCreatedTime(createdTime);
                    try {
                        // Only this parse failure is caught locally, so one bad timestamp does not
                        // drop the comment.
                        comment.setCreatedDate(dateFormat.parse(createdTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        comment.setCreatedDate(new Date());
                    }
                    comment.setLikeCount(data.getInt("like_count"));
                    comment.setCommentCount(data.getInt("comment_count"));
                    comments.add(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view field from the layout; each cast must match the type of the view with that
     * id.
     */
    void findViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        timeView = (TextView) findViewById(R.id.tvTimestamp);
        messageView = (TextView) findViewById(R.id.tvMessage);
        noLikeText = (TextView) findViewById(R.id.tvNoLike);
        likeCountView = (TextView) findViewById(R.id.tvLike);
        commentCountView = (TextView) findViewById(R.id.tvComment);
        shareCountView = (TextView) findViewById(R.id.tvShare);
        likeLayout = (LinearLayout) findViewById(R.id.lnLike);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        likedIcon = (ImageView) findViewById(R.id.ivLiked);
        likeButton = (TextView) findViewById(R.id.btnLike);
        commentLayout = (LinearLayout) findViewById(R.id.lnComment);
        shareLayout = (LinearLayout) findViewById(R.id.lnShare);
        imageOne = (SimpleDraweeView) findViewById(R.id.ivImageOne);
        commentList = (MyRecyclerView) findViewById(R.id.rvComment);
        moreCommentLayout = (LinearLayout) findViewById(R.id.lnMoreComment);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        postButton = (TextView) findViewById(R.id.tvPost);
        commentInput = (EditText) findViewById(R.id.etComment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; every item is reported as handled because true
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
