package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Game of the acceleration, in the VPN core configuration.
 */
public class VpnConfigGameInfoModel implements Serializable {
    private int game_id;

    public int getGame_id() { return game_id; }
    public void setGame_id(int game_id) { this.game_id = game_id; }
}
