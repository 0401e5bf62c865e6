// Stand-in for the HomeSDK (a TV controller and billing SDK): the game's description.
package com.cmgame.homesdk;

public class GameInfo {
	int gameCtrlId;
	String gameName;
	int minPlayers;
	int maxPlayers;
	int gameMakerRes;

	public void setGameCtrlId(int gameCtrlId) {
		this.gameCtrlId = gameCtrlId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setMinPlayers(int minPlayers) {
		this.minPlayers = minPlayers;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	public void setGameMakerRes(int gameMakerRes) {
		this.gameMakerRes = gameMakerRes;
	}
}
