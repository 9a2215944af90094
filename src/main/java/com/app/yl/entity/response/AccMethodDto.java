/*
 * One acceleration method offered for a game (built by AccType.list); the user's pick is kept in
 * Hawk, with the game it was made for.
 */
package com.app.yl.entity.response;

import java.io.Serializable;

public class AccMethodDto implements Serializable {
    /** The AccType code; 0 (AccType.ALL) while nothing is picked. */
    private int id;
    private String name;
    /** Whether this method is the one picked in the method dialog. */
    private boolean checked;
    /** The game the choice belongs to. */
    private String gameId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
