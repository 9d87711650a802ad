/*
 * Holds one comment in the form the screens read it: CommentAdapter shows the author's name and
 * avatar, the message and createdDate, while createdTime keeps the raw string. Fields stay null, 0
 * or false until they are set.
 */
package ws.fbpage.skeleton.model;

import java.util.Date;

public class Comment {

    String id, message, createdTime, fromId, fromName, avatarUrl;
    /**
     * CommentAdapter formats this as a relative time.
     */
    Date createdDate;
    int likeCount, commentCount;
    boolean liked;

    public void setId(String id) { this.id = id; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }

    public Date getCreatedDate() { return createdDate; }
    public void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }

    public void setFromId(String fromId) { this.fromId = fromId; }

    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }

    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }

    public void setLiked(boolean liked) { this.liked = liked; }
}
