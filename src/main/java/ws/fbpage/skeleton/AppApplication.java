/*
 * Application-wide hand-off point: the launcher screen stores the tapped post and its page here
 * before it starts a detail screen, and the link screen reads that post back, so every screen
 * works on the same objects. The Facebook SDK and Fresco are started before any activity runs.
 */
package ws.fbpage.skeleton;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

import ws.fbpage.skeleton.model.Page;
import ws.fbpage.skeleton.model.Post;
import ws.fbpage.skeleton.model.User;

/**
 * Starts the Facebook SDK and Fresco, and holds the post and page that a detail screen shows and
 * the signed-in user.
 */
public class AppApplication extends Application {

    /**
     * Null until a post in the feed is tapped.
     */
    Post post;
    Page page;
    User user;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        Fresco.initialize(this);
    }

    public Post getPost() { return post; }
    public void setPost(Post post) { this.post = post; }

    public Page getPage() { return page; }
    public void setPage(Page page) { this.page = page; }

    // Not getUser(): the platform's ContextWrapper holds a hidden getUser() of another type.
    public User getCurrentUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
