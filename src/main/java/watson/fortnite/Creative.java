package watson.fortnite;

import watson.ui.FortniteLauncher;
import watson.util.AccountSave;

/**
 * Checks island codes for the Launch tab's add-island button.
 */
public class Creative {

	/**
	 * Looks the code up with the first saved account. Returns {creatorName, title, islandCode}, or
	 * {"Error", message} when there is no account, the service answered an error or the lookup failed.
	 */
	public static String[] checkMapCode(String islandCode) {
		AccountSave account = FortniteLauncher.getSelf().getFirstAccount();
		if( account == null ) { return new String[] { "Error", "Please connect an account in the Connect tab first." }; }
		IslandData island = APIHandler.getCreativeIsland(account, islandCode);
		if( island == null ) { return new String[] { "Error", "Unable to look up the island code." }; }
		if( island.getErrorMessage() != null ) { return new String[] { "Error", island.getErrorMessage() }; }
		return new String[] { island.getCreatorName(), island.getTitle(), island.getMnemonic() };
	}
}
