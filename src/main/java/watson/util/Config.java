/*
 * Holds settings as plain fields read and written through getters and setters with no checks;
 * flags are stored as bytes, and the list getters return the same list objects the config holds,
 * so edits made through them change the config.
 */
package watson.util;

import java.util.ArrayList;

import watson.fortnite.IslandSave;

public class Config {
	private byte accSel, customLaunch, prompt;
	private int currentVersion;
	private ArrayList<AccountSave> saveData;
	private ArrayList<IslandSave> savedIslands;
	private long[][] d;
	private byte autoEula;

	/**
	 * Starts both save lists empty so callers can add to them straight away.
	 */
	public Config() {
		saveData = new ArrayList<>();
		savedIslands = new ArrayList<>();
	}

	/**
	 * Only saveData is stored; the location argument is not kept, and savedIslands stays unset
	 * until setSavedIslands is called.
	 */
	public Config(String fortniteLocation, ArrayList<AccountSave> saveData) {
		this.saveData = saveData;
	}

	public byte getAccSel() {
		return accSel;
	}

	public void setAccSel(byte accSel) {
		this.accSel = accSel;
	}

	public byte getCustomLaunch() {
		return customLaunch;
	}

	public void setCustomLaunch(byte customLaunch) {
		this.customLaunch = customLaunch;
	}

	public byte getPrompt() {
		return prompt;
	}

	public void setPrompt(byte prompt) {
		this.prompt = prompt;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	public ArrayList<AccountSave> getSaveData() {
		return saveData;
	}

	public void setSaveData(ArrayList<AccountSave> saveData) {
		this.saveData = saveData;
	}

	public long[][] getD() {
		return d;
	}

	public void setD(long[][] d) {
		this.d = d;
	}

	public ArrayList<IslandSave> getSavedIslands() {
		return savedIslands;
	}

	public void setSavedIslands(ArrayList<IslandSave> savedIslands) {
		this.savedIslands = savedIslands;
	}

	public byte getAutoEula() {
		return autoEula;
	}

	/**
	 * Any positive byte counts as on, while zero and negative values such as -1 read as off.
	 */
	public boolean isAutoEula() {
		if (autoEula > 0) {
			return true;
		}
		return false;
	}

	public void setAutoEula(byte autoEula) {
		this.autoEula = autoEula;
	}
}
