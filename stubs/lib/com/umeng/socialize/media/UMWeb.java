// A small stand-in for UMWeb of the Umeng share SDK (com.umeng.socialize), written from its
// callers in this app: a web link to share, with its title, thumbnail and description.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This is only stored; ShareAction here never reads the thumb or the description.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
