/*
 * Immutable holder for one AccountContext delegate, set once at construction.
 */
package app.hook;

public final class ProxyHolder {
        public final AccountContext delegate;

        public ProxyHolder(AccountContext delegate) {
            this.delegate = delegate;
        }
    }
