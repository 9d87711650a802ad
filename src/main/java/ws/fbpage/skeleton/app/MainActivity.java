/*
 * Launcher screen that fetches a page's name and picture, and its posts, from the Graph API with
 * an app token, then lists each post's message. The two requests run asynchronously and
 * independently of each other, and their callbacks fill page, posts and titles. A tap hands the
 * chosen post and the page to AppApplication and starts the detail screen that fits the post's
 * type.
 */
package ws.fbpage.skeleton.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import wind.studio.sdk.config.SdkConfig;
import ws.fbpage.skeleton.AppApplication;
import ws.fbpage.skeleton.model.Page;
import ws.fbpage.skeleton.model.Photo;
import ws.fbpage.skeleton.model.Post;
import ws.hotgirl.girl.video.v365.R;

/** The launcher: the page's name and picture, and its posts; a tap opens the post's screen. */
public class MainActivity extends AppCompatActivity {

    SimpleDraweeView avatarImage;
    TextView nameText;
    ListView postList;

    /**
     * Used by parsePost for created_time; a value it can't parse makes the post's date the current
     * time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    /**
     * Set in onCreate before either request is built, since both request paths start with it.
     */
    String pageId = "";
    AccessToken accessToken;
    Page page;
    /**
     * posts and titles grow together, one entry per post, so a list position indexes both lists;
     * the adapter shows titles.
     */
    ArrayList<Post> posts = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayAdapter<String> postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        avatarImage = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        nameText = (TextView) findViewById(R.id.tvName);
        postList = (ListView) findViewById(R.id.lvPost);

        // The page id and the app token as the detail screens compute them.
        pageId = SdkConfig.getInstance(MainActivity.this).getPageId().length() > 0 ? SdkConfig.getInstance(MainActivity.this).getPageId() : getResources().getString(R.string.page_id);
        accessToken = new AccessToken(getResources().getString(R.string.app_access_token), getResources().getString(R.string.facebook_app_id),
                getResources().getString(R.string.userId), null, null, null, null, null);

        postAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, titles);
        postList.setAdapter(postAdapter);
        postList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // page is whatever loadPage has stored so far, and it is null until that response
                // arrives.
                Post post = posts.get(position);
                ((AppApplication) getApplicationContext()).setPost(post);
                ((AppApplication) getApplicationContext()).setPage(page);
                // Only the type "link" opens the link screen; every other type, including an empty
                // one, opens the status screen.
                startActivity(new Intent(MainActivity.this, "link".equals(post.getType()) ? FeedDetailLinkActivity.class : FeedDetailStatusActivity.class));
            }
        });

        // Both requests are sent without waiting for each other, and their callbacks may finish in
        // either order.
        loadPage();
        loadPosts();
    }

    void loadPage() {
        GraphRequest request = new GraphRequest(accessToken, "/" + pageId, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A failed request yields no JSON; the header then stays as laid out and page
                // stays null.
                JSONObject json = response.getJSONObject();
                if (json != null) {
                    page = new Page();
                    page.setName(json.optString("name"));
                    // The picture field holds a nested object, and its URL is read from
                    // picture.data.url.
                    page.setPictureUrl(json.optJSONObject("picture").optJSONObject("data").optString("url"));
                    avatarImage.setImageURI(Uri.parse(page.getPictureUrl()));
                    nameText.setText(page.getName());
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    void loadPosts() {
        GraphRequest request = new GraphRequest(accessToken, "/" + pageId + "/posts", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                // When there is no JSON or no data array, no rows are added, but the adapter is
                // still notified.
                JSONArray data = json == null ? null : json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    Post post = parsePost(data.optJSONObject(i));
                    posts.add(post);
                    titles.add(post.getMessage());
                }
                postAdapter.notifyDataSetChanged();
            }
        });
        Bundle parameters = new Bundle();
        // likes.summary(true) and comments.summary(true) make the response include
        // summary.total_count, which totalCount reads; shares carries its own count.
        parameters.putString("fields", "id,type,message,created_time,link,caption,description,full_picture,attachments,likes.summary(true),comments.summary(true),shares");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Missing string fields become empty strings through optString, so a post with no message
     * shows as a blank row.
     */
    Post parsePost(JSONObject obj) {
        Post post = new Post();
        post.setId(obj.optString("id"));
        post.setType(obj.optString("type"));
        post.setMessage(obj.optString("message"));
        post.setLink(obj.optString("link"));
        post.setCaption(obj.optString("caption"));
        post.setDescription(obj.optString("description"));
        post.setPictureUrl(obj.optString("full_picture"));
        String createdTime = obj.optString("created_time");
        post.setCreatedTime(createdTime);
        try {
            post.setCreatedDate(dateFormat.parse(createdTime));
        } catch (ParseException e) {
            post.setCreatedDate(new Date());
        }
        post.setLikeCount(totalCount(obj.optJSONObject("likes")));
        post.setCommentCount(totalCount(obj.optJSONObject("comments")));
        // A post with no shares field counts 0.
        post.setShareCount(obj.has("shares") ? obj.optJSONObject("shares").optInt("count") : 0);

        // Only the first attachment's media image becomes a photo. Its width and height read 0
        // when the response omits them.
        JSONArray attachments = obj.has("attachments") ? obj.optJSONObject("attachments").optJSONArray("data") : null;
        JSONObject media = attachments != null && attachments.length() > 0 ? attachments.optJSONObject(0).optJSONObject("media") : null;
        if (media != null) {
            JSONObject image = media.optJSONObject("image");
            Photo photo = new Photo();
            photo.setUrl(image.optString("src"));
            photo.setWidth(image.optInt("width"));
            photo.setHeight(image.optInt("height"));
            post.getPhotos().add(photo);
        }
        return post;
    }

    int totalCount(JSONObject edge) {
        // A missing edge gives 0; for example, likes {"summary":{"total_count":5}} gives 5.
        return edge == null ? 0 : edge.optJSONObject("summary").optInt("total_count");
    }
}
