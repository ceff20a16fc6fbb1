// Stand-in for the Umeng share media base (not served): title, description and thumbnail of a shared item.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public void setTitle(String title) { this.mTitle = title; }

    public String getTitle() { return mTitle; }

    public void setDescription(String description) { this.mDescription = description; }

    public String getDescription() { return mDescription; }

    public void setThumb(UMImage thumb) { this.mThumb = thumb; }

    public UMImage getThumbImage() { return mThumb; }
}
