package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class DownloadGameBean implements Serializable {
    private boolean gameId;

    public boolean getGameId() {
        return gameId;
    }
}
