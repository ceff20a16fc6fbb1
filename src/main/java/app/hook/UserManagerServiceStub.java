package app.hook;

import java.util.ArrayList;

/**
 * Base of the space's user service: it lists its users and loads them from storage. Reset as one of
 * the engine's services (JobHook), it loads them.
 */
public abstract class UserManagerServiceStub {
    public abstract ArrayList getItems();

    public abstract void loadRecords();

    public void reset() {
        loadRecords();
    }
}
