// Stand-in for Fetch2's download client (not served): the calls the app's notification-action handler makes on the
// instance of a namespace. isClosed; per-download actions cancel, t, j, o, q; per-group actions g, i, a, h, f.
package com.tonyodev.fetch2;

import java.util.List;

public interface Fetch {
    boolean isClosed();

    void cancel(int id);

    void t(int id);

    void j(int id);

    void o(int id);

    void q(int id);

    void g(List<Integer> ids);

    void i(List<Integer> ids);

    void a(List<Integer> ids);

    void h(List<Integer> ids);

    void f(List<Integer> ids);
}
