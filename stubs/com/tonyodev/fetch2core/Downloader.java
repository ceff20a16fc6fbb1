// Stand-in for Fetch2's downloader type (not served): typed by client and response; the app only holds a default
// instance.
package com.tonyodev.fetch2core;

public interface Downloader<T, R> {
}
