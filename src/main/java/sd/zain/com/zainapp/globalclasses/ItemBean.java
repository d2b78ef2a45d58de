package sd.zain.com.zainapp.globalclasses;

/**
 * One row of ListViewCustomAdapter: a drawable id and a title.
 */
public class ItemBean {

    private int image;
    private String title;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
