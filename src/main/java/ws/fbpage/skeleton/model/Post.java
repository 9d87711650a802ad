/*
 * Holds one feed post. MainActivity's parsePost fills it from a Graph object, and the same
 * instance is shared through AppApplication with the detail and link screens.
 */
package ws.fbpage.skeleton.model;

import java.util.ArrayList;
import java.util.Date;

public class Post {

    /**
     * type decides which detail screen MainActivity opens, and link is the URL that LinkActivity
     * loads.
     */
    String id, type, message, createdTime, link, caption, description, pictureUrl;
    /**
     * createdTime keeps the raw string, while createdDate is the parsed value, or the moment of
     * parsing when parsing failed.
     */
    Date createdDate;
    int likeCount, commentCount, shareCount;
    boolean liked;
    /**
     * Created empty along with the post, so parsePost adds to it through getPhotos without needing
     * a setter; the getter returns this list itself, not a copy.
     */
    ArrayList<Photo> photos = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }

    public Date getCreatedDate() { return createdDate; }
    public void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }

    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }

    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }

    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }

    public ArrayList<Photo> getPhotos() { return photos; }
}
