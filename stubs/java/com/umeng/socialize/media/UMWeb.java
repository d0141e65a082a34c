// Stand-in for Umeng share's web-link media (com.umeng.socialize.media.UMWeb): holds the link, its
// card fields and the extras the app reads back.
package com.umeng.socialize.media;

import java.util.HashMap;
import java.util.Map;

public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;
    private final Map<String, Object> extra = new HashMap<>();

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setmExtra(String key, Object value) {
        extra.put(key, value);
    }

    public Map<String, Object> getmExtra() {
        return extra;
    }
}
