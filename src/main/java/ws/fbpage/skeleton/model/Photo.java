/*
 * One image of a post, with its URL and pixel size; width and height stay 0 when the response gave
 * none.
 */
package ws.fbpage.skeleton.model;

public class Photo {

    String url;
    int width, height;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
