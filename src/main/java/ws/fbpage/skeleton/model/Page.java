/*
 * Holds a page's name and picture URL, which MainActivity fills from the Graph response and passes
 * on through AppApplication.
 */
package ws.fbpage.skeleton.model;

public class Page {

    String name, pictureUrl;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
}
