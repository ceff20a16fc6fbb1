package app.hook;

/** Two strings kept together, e.g. an account's name and type. */
public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
