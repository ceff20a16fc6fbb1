package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

/** A game the user started downloading: its id and name. */
public class DownloadGameBean implements Serializable {
    private int gameId;
    private String gameName;

    public DownloadGameBean(int gameId, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }
}
