/*
 * Value key pairing a name with a user id, where equals and hashCode both use both fields so it
 * works as a hash-map key. The name must be non-null.
 */
package app.hook;

public final class UserKey {
    public final String name;
    public final int userId;

    public UserKey(String name, int userId) {
        this.name = name;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserKey)) return false;
        UserKey userKey = (UserKey) o;
        return this.userId == userKey.userId && this.name.equals(userKey.name);
    }

    @Override
    public int hashCode() {
        // For example, name "a" (hash 97) with userId 2 gives 97 * 31 + 2 = 3009.
        return name.hashCode() * 31 + userId;
    }
}
