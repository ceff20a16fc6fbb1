package app.hook;

/**
 * Immutable entry of a name and two boolean attributes.
 */
public final class GooglePackageStatus {

    /**
     * All three fields are final and are set only by the constructor.
     */
    public final String name;

    public final boolean visible;

    public final boolean secure;

    public GooglePackageStatus(String name, boolean visible, boolean secure) {
        this.name = name;
        this.visible = visible;
        this.secure = secure;
    }
}
