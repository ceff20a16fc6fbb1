/*
 * Holds a game's status, progress and order flag together with the current and selected game ids,
 * as plain values with getters and setters.
 */
package mobi.welrano.accelerator.model.Bean;

public class JsGameStatusBean {
    /**
     * Starts at -1, which is distinct from the 0 default of the other int fields, so an id that
     * was never set can be told apart from id 0.
     */
    private int game_id = -1;
    private int status;
    private int progress;
    /**
     * Starts at -1 for the same reason as game_id.
     */
    private int select_game_id = -1;
    private int is_order;

    public int getIs_order() {
        return is_order;
    }

    public void setIs_order(int is_order) {
        this.is_order = is_order;
    }

    public int getSelect_game_id() {
        return select_game_id;
    }

    public void setSelect_game_id(int select_game_id) {
        this.select_game_id = select_game_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
