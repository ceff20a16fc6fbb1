// Stand-in for Fetch2's file-server downloader type (not served; the app names it app.storage2.h_2).
package app.storage2;

public interface h_2 {
}
