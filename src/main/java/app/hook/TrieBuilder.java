/*
 * Builds a character trie of CharKey nodes under root. addWord walks a word one character at a
 * time, reuses a child holding the same character or adds a new one, and flags the node of the
 * last character as the end of a word.
 */
package app.hook;

import java.util.Iterator;

public final class TrieBuilder {

        public final CharKey root;

        public TrieBuilder(){
            this.root = new CharKey();
        }

        public final void addWord(String word) {
            CharKey parent = root;
            StringBuilder prefix = new StringBuilder();

            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                prefix.append(c);
                // Each candidate node carries its character and the whole prefix so far; "cat"
                // gives "c", "ca" and "cat".
                CharKey current = new CharKey(c, prefix.toString());

                if (parent.items.contains(current)) {
                    // reuse the existing child node for this character
                    current = null;
                    // The node to reuse is found by comparing key characters, so the first child
                    // with that character wins.
                    Iterator iterator = parent.items.iterator();
                    while (iterator.hasNext()) {
                        CharKey child = (CharKey) iterator.next();
                        if (child.key == c) {
                            current = child;
                            break;
                        }
                    }
                } else {
                    parent.items.add(current);
                }

                parent = current;

                // An empty word adds and flags nothing, so root is never flagged; adding "ca"
                // after "cat" flags the existing "ca" node.
                if (i == word.length() - 1) {
                    parent.flagged = true;
                }
            }
        }
    }
