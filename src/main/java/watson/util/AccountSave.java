package watson.util;

/**
 * One connected account: the device credentials from Epic's device-auth answer, the name shown in
 * the account boxes and the per-account launch choices.
 */
public class AccountSave {
	private String deviceId, accountId, secret, saveName;
	private byte customLaunch, modeSelect, partySelect;

	public String getDeviceId() {
		return deviceId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getSecret() {
		return secret;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public byte getCustomLaunch() {
		return customLaunch;
	}

	public void setCustomLaunch(byte customLaunch) {
		this.customLaunch = customLaunch;
	}

	public byte getModeSelect() {
		return modeSelect;
	}

	public void setModeSelect(byte modeSelect) {
		this.modeSelect = modeSelect;
	}

	public byte getPartySelect() {
		return partySelect;
	}

	public void setPartySelect(byte partySelect) {
		this.partySelect = partySelect;
	}

	/**
	 * The Manage tab's list shows each account by its save name.
	 */
	@Override
	public String toString() {
		return saveName;
	}
}
