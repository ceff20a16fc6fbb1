// Stand-in for Fetch2's observer type (not served): the app only keeps observers as keys of its active-download
// entries.
package com.tonyodev.fetch2core;

public interface FetchObserver<T> {
}
