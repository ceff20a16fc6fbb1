/*
 * Holds per-game state kept on the device: a new flag, an entry-visibility flag, a launch count, a
 * recent-visit time, and whether the user hid the game or it was added through a download. It only
 * stores values, and each starts at false or zero until a setter runs.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import java.io.Serializable;

public class LocalGameInfo implements Serializable {

    private boolean is_new;
    private boolean is_show_lol_entry;
    private int launch_counter;
    private long recentVisitTime;
    private boolean userHideGame;
    private boolean isAddByDownLoad;

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isIs_show_lol_entry() {
        return is_show_lol_entry;
    }

    public void setIs_show_lol_entry(boolean is_show_lol_entry) {
        this.is_show_lol_entry = is_show_lol_entry;
    }

    /**
     * Starts at zero and nothing here increments it; callers always set the whole value.
     */
    public int getLaunch_counter() {
        return launch_counter;
    }

    public void setLaunch_counter(int launch_counter) {
        this.launch_counter = launch_counter;
    }

    public long getRecentVisitTime() {
        return recentVisitTime;
    }

    public void setRecentVisitTime(long recentVisitTime) {
        this.recentVisitTime = recentVisitTime;
    }

    public boolean isUserHideGame() {
        return userHideGame;
    }

    public void setUserHideGame(boolean userHideGame) {
        this.userHideGame = userHideGame;
    }

    public boolean isAddByDownLoad() {
        return isAddByDownLoad;
    }

    public void setAddByDownLoad(boolean addByDownLoad) {
        isAddByDownLoad = addByDownLoad;
    }
}
