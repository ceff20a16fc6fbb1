package app.hook;

import android.graphics.drawable.Drawable;

/**
 * Text entry with an icon; null strings are stored as empty strings.
 */
public final class AppEntry {
    public final String name;
    public final String summary;
    public final String detail;
    public final Drawable icon;

    public AppEntry(String name, String summary, String detail, Drawable icon) {
        this.name = name == null ? "" : name;
        this.summary = summary == null ? "" : summary;
        this.detail = detail == null ? "" : detail;
        // Only icon may be null. The three strings are never null.
        this.icon = icon;
    }
}
