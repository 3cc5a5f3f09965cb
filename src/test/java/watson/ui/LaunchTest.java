/*
 * Presses the launch buttons with saves and service data set up per test, then reads back what was
 * started: each launch appends the game's command line to game.log, and custom launch writes the
 * chosen playlist to GameUserSettings.ini. Also covers the BattlEye warning, a pending agreement
 * and a missing install manifest.
 */
package watson.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import watson.fortnite.APIHandler;
import watson.fortnite.IslandSave;
import watson.util.AccountSave;
import watson.util.Config;

class LaunchTest extends LauncherHarness
{
	static final Path	GAME_LOG	= RUN.resolve("Fortnite/FortniteGame/Binaries/Win64/game.log");
	static final Path	INI			= RUN.resolve("LocalAppData/FortniteGame/Saved/Config/WindowsClient/GameUserSettings.ini");

	/** Presses the button, waits for it to read "Launch" after launching and returns the game's log. */
	private List<String> launch(String text) throws Exception
	{
		AbstractButton button = button(text);
		click(button);
		// The button already reads Launch before the click, so waiting first for a change keeps
		// the second wait from passing at once.
		until(() -> !text.equals(button.getText()));
		until(() -> "Launch".equals(button.getText()));
		// No log means nothing was started, so the list is empty.
		return Files.exists(GAME_LOG) ? Files.readAllLines(GAME_LOG) : List.of();
	}

	@Test
	void launchStartsTheGameWithAFreshExchangeCode() throws Exception
	{
		start(config(connected(0)));
		String line = launch("Launch").get(0);
		// The command line must carry a 32-character exchange code, and redeeming that code here
		// must still give a token.
		Matcher m = Pattern.compile("FortniteLauncher.exe -obfuscationid=Qk2v8XjP4mTz0LrWc7NdYs5HfB1eGa -AUTH_LOGIN=unused "
				+ "-AUTH_PASSWORD=(\\w{32}) -AUTH_TYPE=exchangecode -epicapp=Fortnite -EpicPortal").matcher(line);
		assertTrue(m.matches(), line);
		assertNotNull(APIHandler.doLauncherLogin(m.group(1)).getAccessToken());
		// Achievement 5, Launched, must be saved with progress 1.
		until(() -> saved().getAsJsonArray("d").toString().contains("[5,1,"));
	}

	@Test
	void customLaunchWritesThePlaylistAndOverridesTheIsland() throws Exception
	{
		AccountSave save = connected(0);
		// Custom launch with mode 2 starts the solo zero-build playlist, given both as
		// IslandOverride and as the ini's LastSelectedPlaylist.
		save.setCustomLaunch((byte) 1);
		save.setModeSelect((byte) 2);
		Config config = config(save);
		IslandSave island = new IslandSave();
		island.setI("1234-5678-9012");
		island.setT("Box Fight Arena");
		config.getSavedIslands().add(island);
		start(config);
		assertTrue(launch("Launch").get(0).endsWith("-IslandOverride=playlist_nobuildbr_solo"));
		assertTrue(Files.readString(INI).contains(
				"LastSelectedPlaylist=(PlaylistName=\"Playlist_NoBuildBR_Solo\",Mnemonic=\"playlist_nobuildbr_solo\")\n"));

		JComboBox<String> modes = field("modeSelectCbx");
		// Picking a mode by its combo text changes the next launch; each launch appends a line,
		// hence get(1) and then get(2).
		SwingUtilities.invokeAndWait(() -> modes.setSelectedItem("OG Zero Build"));
		assertTrue(launch("Launch").get(1).endsWith("-IslandOverride=playlist_figmentnobuildsolo"));
		assertTrue(Files.readString(INI).contains("(PlaylistName=\"Playlist_FigmentNoBuildSolo\",Mnemonic=\"playlist_figmentnobuildsolo\")"));

		// A saved island launches by its code, with NoPlaylist as the playlist name.
		SwingUtilities.invokeAndWait(() -> modes.setSelectedItem("Box Fight Arena"));
		assertTrue(launch("Launch").get(2).endsWith("-IslandOverride=1234-5678-9012"));
		assertTrue(Files.readString(INI).contains("(PlaylistName=\"NoPlaylist\",Mnemonic=\"1234-5678-9012\")"));
	}

	@Test
	void launchUefnStartsTheEditor() throws Exception
	{
		start(config(connected(0)));
		// Launch UEFN starts the editor binary and saves achievement 6.
		assertTrue(launch("Launch UEFN").get(0).startsWith("UnrealEditorFortnite-Win64-Shipping.exe -obfuscationid="));
		until(() -> saved().getAsJsonArray("d").toString().contains("[6,1,"));
	}

	@Test
	void battlEyeWarnsWhenABattlEyeClientRunsAndCancelStopsTheLaunch() throws Exception
	{
		// exec -a gives a sleeping process the BattlEye client's name, which makes the launcher
		// warn; NO cancels the launch, and finally kills the process.
		Process client = new ProcessBuilder("bash", "-c", "exec -a FortniteClient-Win64-Shipping_BE.exe sleep 30").start();
		try
		{
			start(config(connected(1)));
			AbstractButton button = button("Launch");
			click(button);
			assertTrue(answer("AntiCheat Warning", JOptionPane.NO_OPTION).contains("launch with BattlEye Anti-Cheat"));
			until(() -> "Launch".equals(button.getText()));
			assertFalse(Files.exists(GAME_LOG));
		}
		finally
		{
			client.destroy();
		}
	}

	@Test
	void pendingEulaStopsTheLaunchUnlessAutoAcceptIsOn() throws Exception
	{
		AccountSave save = connected(0);
		JsonObject data = data(), account = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
		// fn version 4 becomes pending, and refusesAccept has the service turn down acceptance, so
		// the login fails with the EULA error.
		account.getAsJsonObject("agreements").addProperty("fn", 4);
		account.addProperty("refusesAccept", true);
		data(data);
		start(config(save));
		AbstractButton button = button("Launch");
		click(button);
		answer("Error: Accept New EULA", JOptionPane.OK_OPTION);
		until(() -> "Launch".equals(button.getText()));
		assertFalse(Files.exists(GAME_LOG));

		JToggleButton eula = field("chckEula");
		click(eula);
		answer("\"End User License Agreement\"", JOptionPane.YES_OPTION);
		// An agreement Epic refuses to take ends the auto-accept, and the login says what is pending
		click(button);
		answer("Error: Accept New EULA", JOptionPane.OK_OPTION);
		until(() -> "Launch".equals(button.getText()));
		// Once acceptance is allowed again the auto-accepting launch succeeds; a single log line
		// shows the two earlier attempts started nothing.
		account.remove("refusesAccept");
		data(data);
		assertEquals(1, launch("Launch").size());
	}

	@Test
	void noManifestMeansNoFortnite() throws Exception
	{
		start(config(save("Alpha", 0)));
		// Without the Fortnite manifest in the Epic launcher data, the install cannot be found.
		Files.delete(RUN.resolve("C:/ProgramData/Epic/EpicGamesLauncher/Data/Manifests/Fortnite.item"));
		click(button("Launch"));
		answer("Error: Unable to find Fortnite!", JOptionPane.OK_OPTION);
	}
}
