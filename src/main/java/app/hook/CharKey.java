package app.hook;

import java.util.HashSet;
import java.util.Set;

/**
 * A node of TrieBuilder's character trie: its character, the prefix leading to it, its children
 * and whether a word ends here. Two nodes are equal when their characters are, so a parent's
 * children hold each character once.
 */
public final class CharKey {
    public final char key;
    public final String prefix;
    public final Set items = new HashSet();
    public boolean flagged;

    /** The root: no character, empty prefix. */
    public CharKey() {
        this('\0', "");
    }

    public CharKey(char key, String prefix) {
        this.key = key;
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CharKey && ((CharKey) other).key == key;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
