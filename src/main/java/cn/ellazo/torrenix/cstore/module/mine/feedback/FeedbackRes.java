package cn.ellazo.torrenix.cstore.module.mine.feedback;

/**
 * An upload result: the picture's position, its upload type and its URL.
 */
public class FeedbackRes {
    private int position;
    private int type;
    private String url;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
