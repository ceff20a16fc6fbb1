// Stand-in for Fetch2's download client (not served): the calls the app's notification-action handler makes on the
// instance of a namespace: isClosed, and cancel, pause, delete, resume and retry for one download or a group's ids.
package com.tonyodev.fetch2;

import java.util.List;

public interface Fetch {
    boolean isClosed();

    void cancel(int id);

    void pause(int id);

    void delete(int id);

    void resume(int id);

    void retry(int id);

    void cancel(List<Integer> ids);

    void resume(List<Integer> ids);

    void delete(List<Integer> ids);

    void pause(List<Integer> ids);

    void retry(List<Integer> ids);
}
