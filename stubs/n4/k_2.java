// Stand-in for Fetch2's notification manager (not served; the app names it n4.k_2): gives the Fetch instance that
// serves a namespace (a).
package n4;

import com.tonyodev.fetch2.Fetch;

public interface k_2 {
    Fetch a(String namespace);
}
