// Stand-in for Fetch2's downloader type (not served; the app names it app.storage2.c): typed by client and
// response; the app only holds a default instance.
package app.storage2;

public interface c<T, R> {
}
