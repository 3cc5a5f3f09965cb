/*
 * Drives the Connect, Manage and island features end to end against the Epic service the harness
 * starts from epic.json. Each test shapes that service's data with data(), clicks buttons later on
 * the event thread and answers each dialog by its title, then reads results from the saved
 * fnAccounts.json and the launcher's private combo boxes and lists. A redirect code from the
 * service logs in as whichever account its signedIn field names.
 */
package watson.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import watson.fortnite.APIHandler;
import watson.fortnite.FortniteAuth;
import watson.util.AccountSave;
import watson.util.Config;

class EpicServicesTest extends LauncherHarness
{
	@Test
	void connectTakesACodeOrAPastedRedirectUrlAndRefusesBadInput() throws Exception
	{
		start(config());
		// Empty input brings up the no-code dialog, and a valid code missing its first character
		// brings up the bad-input one.
		connect("");
		answer("Error: No Code Found", JOptionPane.OK_OPTION);
		connect(redirectCode().substring(1));
		answer("Error: Bad Input", JOptionPane.OK_OPTION);
		connect(redirectCode());
		assertTrue(answer("Success: Account Saved", JOptionPane.OK_OPTION).contains("PlayerOne"));
		JsonObject data = data();
		// Pointing signedIn at the second account makes the next redirect code belong to
		// PlayerTwo, so a second save is added.
		data.addProperty("signedIn", "4b7d9e0a12c34f5687a9b0c1d2e3f405");
		data(data);
		connect("com.epicgames.fortnite://fnauth/?code=" + redirectCode());
		assertTrue(answer("Success: Account Saved", JOptionPane.OK_OPTION).contains("PlayerTwo"));

		assertEquals("4b7d9e0a12c34f5687a9b0c1d2e3f405", account(1).get("accountId").getAsString());
		assertEquals(32, account(1).get("secret").getAsString().length());
		// Both account combo boxes and the Manage list show the saves by name, in the order they
		// were connected.
		assertEquals("PlayerOne", onEdt(() -> ((JComboBox<?>) field("accComboBox")).getItemAt(0)));
		assertEquals("PlayerTwo", onEdt(() -> ((JComboBox<?>) field("accUEFNComboBox")).getItemAt(1)));
		assertEquals("[PlayerOne, PlayerTwo]", onEdt(() -> ((JList<?>) field("listAccountManage")).getModel().toString()));
	}

	private void connect(String input) throws Exception
	{
		JTextField text = field("txtExchangeCode");
		SwingUtilities.invokeAndWait(() -> text.setText(input));
		click(button("Connect"));
	}

	@Test
	void getExchangeCodeOpensTheRedirectPageWhoseCodeConnects() throws Exception
	{
		start(config());
		click(button("Get Exchange Code"));
		answer("Heads Up!", JOptionPane.OK_OPTION);
		// The browser log holds the URL handed to the browser, then the page it fetched; that
		// page's JSON redirectUrl, pasted into the field, must connect PlayerOne.
		until(() -> browserLog().size() == 2);
		noDialog("Couldn't open URL.");
		assertEquals("https://www.epicgames.com/id/api/redirect?clientId=YOUR_CLIENT_ID&responseType=code", browserLog().get(0));
		connect(JsonParser.parseString(browserLog().get(1)).getAsJsonObject().get("redirectUrl").getAsString());
		assertTrue(answer("Success: Account Saved", JOptionPane.OK_OPTION).contains("PlayerOne"));
	}

	@Test
	void refreshNameTakesTheNameEpicHoldsNow() throws Exception
	{
		// rename changes only the name the service holds, so the save reads PlayerOne until
		// Refresh Name, run for the account selected in the Manage list, fetches RenamedOne.
		start(config(connected(0)));
		rename(0, "RenamedOne");
		selectAccount(0);
		click(button("Refresh Name"));
		assertEquals("Account \"PlayerOne\" has been updated to \"RenamedOne\"!", answer("Name Updated!", JOptionPane.OK_OPTION));
		assertEquals("RenamedOne", account(0).get("saveName").getAsString());
		assertEquals("RenamedOne", onEdt(((JComboBox<?>) field("accComboBox"))::getSelectedItem));
	}

	@Test
	void refreshAllNamesReportsEachAccount() throws Exception
	{
		// Ghost's credentials were never issued by the service, so its login fails; the report has
		// one line per save, in save order.
		start(config(connected(0), connected(1), save("Ghost", 0)));
		rename(1, "RenamedTwo");
		click(button("Refresh All Names"));
		assertEquals("PlayerOne: No Change. No Errors.\nPlayerTwo Updated to RenamedTwo\nGhost: Failed to login.\n",
				answer("Finished Updating Save Names", JOptionPane.OK_OPTION));
		assertEquals("RenamedTwo", account(1).get("saveName").getAsString());
		assertEquals("RenamedTwo", onEdt(() -> ((JComboBox<?>) field("accUEFNComboBox")).getItemAt(1)));
	}

	private static void rename(int account, String name) throws Exception
	{
		JsonObject data = data();
		data.getAsJsonArray("accounts").get(account).getAsJsonObject().addProperty("displayName", name);
		data(data);
	}

	@Test
	void addIslandVerifiesTheCodeAndRefusesUnknownAndDuplicate() throws Exception
	{
		start(config(connected(0)));
		// The add button is found by its tooltip; String.valueOf turns a null tooltip into text,
		// so buttons without one never throw here.
		JToggleButton add = onEdt(() -> find(launcher.getMainFrame(), JToggleButton.class,
				b -> String.valueOf(b.getToolTipText()).contains("Island Code")));
		addIsland(add, "1234-5678-9012");
		assertTrue(answer("Map Added Successfully.", JOptionPane.OK_OPTION).contains("Box Fight Arena\nBy IslandMaker"));
		until(() -> saved().getAsJsonArray("savedIslands").size() == 1);
		assertEquals("Box Fight Arena", onEdt(() -> ((JComboBox<?>) field("modeSelectCbx")).getItemAt(11)));
		// An unknown code brings back the service's not-found text, and re-adding a saved code
		// hits the duplicate check without a second save.
		addIsland(add, "9999-9999-9999");
		assertEquals("Island 9999-9999-9999 was not found.", answer("An Error Occured.", JOptionPane.OK_OPTION));
		addIsland(add, "1234-5678-9012");
		answer("Duplicate Entry", JOptionPane.OK_OPTION);
		assertEquals(1, saved().getAsJsonArray("savedIslands").size());
		// A title that holds the word error is still an island
		JsonObject data = data();
		data.getAsJsonArray("islands").add(JsonParser.parseString("{\"code\":\"5555-6666-7777\",\"creatorName\":\"Maze\",\"title\":\"Terror Tower\"}"));
		data(data);
		addIsland(add, "5555-6666-7777");
		answer("Map Added Successfully.", JOptionPane.OK_OPTION);
	}

	/**
	 * Waits for the input dialog, then on the event thread sets the typed code as the pane's input
	 * value and confirms with its value.
	 */
	private static void addIsland(JToggleButton add, String code) throws Exception
	{
		click(add);
		JOptionPane[] pane = new JOptionPane[1];
		until(() -> (pane[0] = showing("Map Code Input")) != null);
		SwingUtilities.invokeAndWait(() -> {
			pane[0].setInputValue(code);
			pane[0].setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	void autoEulaAcceptsThePendingAgreements() throws Exception
	{
		AccountSave save = connected(0);
		// Raising two agreement versions makes a plain launcher login return EULA_ACCEPTANCE,
		// checked before auto-accept is turned on.
		JsonObject data = data(), agreements = data.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("agreements");
		agreements.addProperty("fn", 2);
		agreements.addProperty("epicgames_privacy_policy_no_table", 3);
		data(data);
		assertEquals("EULA_ACCEPTANCE", launcherLogin(save).getErrorCode());

		Config config = config(save);
		// With autoEula 1 the login done by Refresh Name accepts the pending agreements, so the
		// same login afterwards gets a token.
		config.setAutoEula((byte) 1);
		start(config);
		selectAccount(0);
		click(button("Refresh Name"));
		answer("Name Updated!", JOptionPane.OK_OPTION);
		assertNotNull(launcherLogin(save).getAccessToken());
	}

	/**
	 * Logs in with the device credentials, trades that token for an exchange code and redeems it
	 * as a launcher login, returning its token or error code.
	 */
	private static FortniteAuth launcherLogin(AccountSave save)
	{
		FortniteAuth auth = APIHandler.getAndroidAuth(save.getAccountId(), save.getDeviceId(), save.getSecret());
		return APIHandler.doLauncherLogin(APIHandler.oAuthExchange(auth.getAccessToken()).getCode());
	}

	@Test
	void startPromptsOnlyForANewerPublishedVersion() throws Exception
	{
		// With the data as copied no update prompt shows; once toolVersion reads 1.6 the next
		// start asks, and NO declines it.
		start(config());
		noDialog("Update Found!");
		closeWindows();
		JsonObject data = data();
		data.addProperty("toolVersion", "1.6");
		data(data);
		start(config());
		answer("Update Found!", JOptionPane.NO_OPTION);
	}
}
