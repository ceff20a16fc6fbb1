/*
 * Groups the game_tag and game_acc_tag arrays of a game's JSON into two typed lists, which
 * GameBean holds as gameMessage. Each accessor returns or stores the list reference unchanged, so
 * either list is null when its key is absent.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameMessageBean implements Serializable {

    @SerializedName("game_tag")
    private List <GameTagBean> gameTag;
    @SerializedName("game_acc_tag")
    private List <GameAccTagBean> gameAccTag;



    public List <GameAccTagBean> getGameAccTag() {
        return gameAccTag;
    }

    public void setGameAccTag(List <GameAccTagBean> gameAccTag) {
        this.gameAccTag = gameAccTag;
    }


    public List <GameTagBean> getGameTag() {
        return gameTag;
    }

    public void setGameTag(List <GameTagBean> gameTag) {
        this.gameTag = gameTag;
    }


}
