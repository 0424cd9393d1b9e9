package com.garsavik.foundation.promote;

/**
 * One entry of promote.json. type: -1 url, 0 update of this app, 1 another app to promote;
 * image is the picture shown in the GifDialog. fastjson fills it through the setters.
 */
public class PromoteBean {
    /**
     * A missing type stays 0, which reads as an update of this app.
     */
    private int type;
    private String url;
    private int version;
    private String pkg;
    private String image;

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

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
