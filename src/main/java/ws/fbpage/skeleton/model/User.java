/*
 * Holds the signed-in user's id, name and picture URL; AppApplication keeps one instance, which is
 * null until it is set.
 */
package ws.fbpage.skeleton.model;

public class User {

    String id, name, pictureUrl;

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
}
