// Stand-in for Fetch2's observer type (not served; the app names it app.storage2.g_2): the app only keeps observers
// as keys of its active-download entries.
package app.storage2;

public interface g_2<T> {
}
