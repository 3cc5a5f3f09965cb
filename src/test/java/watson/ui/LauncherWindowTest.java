/*
 * Exercises the launcher window with saves written straight into fnAccounts.json: loading and
 * restoring accounts, modes, islands and achievements, update notes, the title bar, the custom
 * launch and auto-accept toggles, account order and deletion, the support links and the hidden
 * achievements. Checks go through private fields read by reflection and the saved JSON, waiting
 * with until because the launcher saves as things change.
 */
package watson.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import watson.fortnite.IslandSave;
import watson.fortnite.d.LauncherD;
import watson.util.Config;

class LauncherWindowTest extends LauncherHarness
{
	@Test
	void opensWithSavedAccountsIslandsAndAchievements() throws Exception
	{
		// Bravo's mode 11 is the first saved island, and accSel 1 makes Bravo the selected account
		// at start.
		Config config = config(save("Alpha", 0), save("Bravo", 11));
		IslandSave island = new IslandSave();
		island.setI("1234-5678-9012");
		island.setT("Box Fight Arena");
		config.getSavedIslands().add(island);
		// The row {14, 1, time} marks Konami unlocked, so the list shows it and the count reads 1
		// of the 14 achievements.
		config.setD(new long[][] { { 14, 1, 1700000000000L } });
		config.setAccSel((byte) 1);
		start(config);
		assertEquals(6, onEdt(() -> find(launcher.getMainFrame(), JTabbedPane.class, t -> true).getTabCount()));
		JComboBox<String> accounts = field("accComboBox"), modes = field("modeSelectCbx");
		assertEquals("Bravo", onEdt(accounts::getSelectedItem));
		assertEquals("Box Fight Arena", onEdt(modes::getSelectedItem));
		assertEquals("Konami", onEdt(() -> ((JList<?>) field("achList")).getModel().getElementAt(0).toString()));
		assertEquals("1/14 Achievements Unlocked", onEdt(() -> ((JLabel) field("lblTotalAchievements")).getText()));

		// A save file cut short still opens the window and leaves the backup of the last good one
		closeWindows();
		// The file stops inside the first save's name, so it cannot be parsed; starting with null
		// writes nothing over it.
		Files.writeString(RUN.resolve("fnAccounts.json"), "{\"saveData\":[{\"saveName\":");
		start(null);
		answer("Update 1.50", JOptionPane.OK_OPTION);
		assertTrue(Files.readString(RUN.resolve("fnAccounts.json.backup")).contains("Bravo"));
	}

	@Test
	void restartKeepsEachAccountsModeAndShowsTheSelectedOne() throws Exception
	{
		Config config = config(save("Alpha", 1), save("Bravo", 3), save("Charlie", 4));
		// Mode and party are kept per account, and the start must store each account's pair back
		// unchanged.
		config.getSaveData().get(1).setPartySelect((byte) 1);
		config.getSaveData().get(2).setPartySelect((byte) 1);
		config.setAccSel((byte) 2);
		start(config);
		for (int i = 0; i < 3; i++)
		{
			assertEquals(new int[] { 1, 3, 4 }[i], account(i).get("modeSelect").getAsInt());
			assertEquals(new int[] { 0, 1, 1 }[i], account(i).get("partySelect").getAsInt());
		}
		// Charlie, selected by accSel 2, has mode 4, Festival, and party 1, which Festival lists
		// as Jam Stage after Main Stage.
		assertEquals("Festival", onEdt(((JComboBox<?>) field("modeSelectCbx"))::getSelectedItem));
		assertEquals("Jam Stage", onEdt(((JComboBox<?>) field("partySizeCbx"))::getSelectedItem));
	}

	@Test
	void updateNotesShowOncePerStoredVersion() throws Exception
	{
		Config config = config();
		// Version 0 predates every note, so the 1.50 note shows and the stored version rises to
		// 11; a restart then shows none.
		config.setCurrentVersion(0);
		start(config);
		answer("Update 1.50", JOptionPane.OK_OPTION);
		until(() -> saved().get("currentVersion").getAsInt() == 11);
		closeWindows();
		start(null);
		noDialog("Update 1.50");

		// A config from before the 1.39 update gets its mode shift with the newest note
		closeWindows();
		// From version 9 a mode of 8 moves to 10 while a mode of 7 stays 7.
		config = config(save("Alpha", 8), save("Bravo", 7));
		config.setCurrentVersion(9);
		start(config);
		answer("Update 1.50", JOptionPane.OK_OPTION);
		until(() -> account(0).get("modeSelect").getAsInt() == 10);
		assertEquals(7, account(1).get("modeSelect").getAsInt());
	}

	@Test
	void titleBarMovesMinimisesAndCloses() throws Exception
	{
		start(config());
		JFrame frame = launcher.getMainFrame();
		MotionPanel bar = onEdt(() -> find(frame, MotionPanel.class, p -> true));
		Point before = onEdt(frame::getLocation);
		SwingUtilities.invokeAndWait(() -> {
			// Pressed at (10,10) and dragged to (60,40), the frame must move by (50,30).
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 60, 40, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(new Point(before.x + 50, before.y + 30), onEdt(frame::getLocation));

		// The bar's BorderLayout holds the minimise label at CENTER and the close label at EAST.
		BorderLayout layout = (BorderLayout) bar.getLayout();
		clickLabel(layout.getLayoutComponent(BorderLayout.CENTER));
		until(() -> frame.getState() == Frame.ICONIFIED);

		int[] exit = { -1 };
		// A security manager that allows everything but turns System.exit into an exception lets
		// the close click record status 0 without ending the JVM; finally removes it so later
		// tests run normally.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try
		{
			clickLabel(layout.getLayoutComponent(BorderLayout.EAST));
			until(() -> exit[0] == 0);
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	@Test
	void pickedAccountIsRememberedWithItsMode() throws Exception
	{
		start(config(save("Alpha", 2), save("Bravo", 4)));
		JComboBox<String> accounts = field("accComboBox");
		// Picking an account stores accSel at once and switches the mode combo to that account's
		// mode 4, Festival; a restart keeps both.
		SwingUtilities.invokeAndWait(() -> accounts.setSelectedIndex(1));
		assertEquals(1, saved().get("accSel").getAsInt());
		assertEquals("Festival", onEdt(((JComboBox<?>) field("modeSelectCbx"))::getSelectedItem));
		closeWindows();
		start(null);
		assertEquals("Bravo", onEdt(((JComboBox<?>) field("accComboBox"))::getSelectedItem));
		assertEquals("Festival", onEdt(((JComboBox<?>) field("modeSelectCbx"))::getSelectedItem));
	}

	@Test
	void customLaunchAsksToOverwriteUntilDontAskAgain() throws Exception
	{
		start(config(save("Alpha", 0)));
		JToggleButton toggle = field("chckbxCustomLaunch");
		click(toggle);
		// This dialog takes string options, so the chosen label is set as its value; Don't
		// Overwrite unticks the box and stores 0, and Don't Ask Again stores prompt 1 so later
		// toggles skip the dialog.
		answer("Confirm Settings Overwrite", "Don't Overwrite");
		until(() -> !toggle.isSelected());
		assertEquals(0, account(0).get("customLaunch").getAsInt());
		click(toggle);
		answer("Confirm Settings Overwrite", "Don't Ask Again");
		until(() -> saved().get("prompt").getAsInt() == 1 && account(0).get("customLaunch").getAsInt() == 1);
		click(toggle);
		until(() -> account(0).get("customLaunch").getAsInt() == 0);
		click(toggle);
		until(() -> account(0).get("customLaunch").getAsInt() == 1);
		noDialog("Confirm Settings Overwrite");
	}

	@Test
	void modeIsStoredForTheSelectedAccountWithItsOptions() throws Exception
	{
		start(config(save("Alpha", 0), save("Bravo", 0)));
		JComboBox<String> modes = field("modeSelectCbx");
		SwingUtilities.invokeAndWait(() -> modes.setSelectedItem("Festival"));
		// Only the selected first account takes mode 4, and Festival swaps the party combo's
		// options to stages.
		assertEquals(4, account(0).get("modeSelect").getAsInt());
		assertEquals(0, account(1).get("modeSelect").getAsInt());
		assertEquals("Main Stage", onEdt(() -> ((JComboBox<?>) field("partySizeCbx")).getItemAt(0)));
	}

	@Test
	void autoEulaToggleShowsAndChangesTheStoredFlag() throws Exception
	{
		start(config(save("Alpha", 0)));
		JToggleButton eula = field("chckEula");
		click(eula);
		// Turning auto-accept on needs a Yes in the agreement dialog; turning it off needs none
		// and stores 0.
		answer("\"End User License Agreement\"", JOptionPane.YES_OPTION);
		until(() -> saved().get("autoEula").getAsInt() == 1);
		closeWindows();
		start(null);
		JToggleButton shown = field("chckEula");
		assertTrue(onEdt(shown::isSelected));
		click(shown);
		until(() -> saved().get("autoEula").getAsInt() == 0);
		assertTrue(!onEdt(shown::isSelected));
	}

	@Test
	void accountsMoveToTopUpDownAndBottom() throws Exception
	{
		start(config(save("A", 0), save("B", 0), save("C", 0)));
		// From [A, B, C]: C to top gives [C, A, B]; index 0 down one gives [A, C, B]; A to bottom
		// gives [C, B, A]; index 2 up one gives [C, A, B].
		move(2, "Move To Top", "[C, A, B]");
		move(0, "Move Down One", "[A, C, B]");
		move(0, "Move To Bottom", "[C, B, A]");
		move(2, "Move Up One", "[C, A, B]");
		assertEquals("[C, A, B]", onEdt(() -> ((JList<?>) field("listAccountManage")).getModel().toString()));
	}

	private void move(int index, String button, String order) throws Exception
	{
		selectAccount(index);
		click(button(button));
		until(() -> order.equals(names()));
	}

	/**
	 * Save names in saved order, formatted like a list's toString so they compare with the
	 * expected strings.
	 */
	static String names()
	{
		return saved().getAsJsonArray("saveData").asList().stream()
				.map(a -> a.getAsJsonObject().get("saveName").getAsString()).toList().toString();
	}

	@Test
	void deleteAsksFirst() throws Exception
	{
		start(config(save("A", 0), save("B", 0)));
		selectAccount(0);
		click(button("Delete Save"));
		// NO keeps both saves; YES names the account in quotes and removes it, leaving B selected.
		answer("Confirm Deletion", JOptionPane.NO_OPTION);
		click(button("Delete Save"));
		assertTrue(answer("Confirm Deletion", JOptionPane.YES_OPTION).contains("\"A\""));
		until(() -> "[B]".equals(names()));
		assertEquals("B", onEdt(((JComboBox<?>) field("accComboBox"))::getSelectedItem));
	}

	@Test
	void supportLinksOpenTheirPagesAndCount() throws Exception
	{
		start(config());
		for (String link : new String[] { "Twitter", "Website", "Discord", "Donate" })
			click(button(link));
		// The waits cover the four saved d rows and four log lines, and the log is compared
		// sorted, so its order does not matter.
		until(() -> saved().has("d") && saved().getAsJsonArray("d").size() == 4 && browserLog().size() == 4);
		noDialog("Couldn't open URL.");
		assertEquals(List.of("https://discord.gg/exampleinvite", "https://launcher-dev.example", "https://launcher-dev.example/donate.php",
				"https://twitter.com/LauncherDev"), browserLog().stream().sorted().toList());
		// Each link unlocks its own one-step achievement, giving 4 of 14.
		assertEquals("4/14 Achievements Unlocked", onEdt(() -> ((JLabel) field("lblTotalAchievements")).getText()));
	}

	@Test
	void konamiAndTheHiddenCornerUnlockAndSurviveARestart() throws Exception
	{
		start(config(save("Alpha", 0)));
		JComboBox<String> accounts = field("accComboBox");
		SwingUtilities.invokeAndWait(() -> {
			// The key sequence of the Konami achievement, sent as key presses to the account
			// combo.
			for (int key : new int[] { 38, 38, 40, 40, 37, 39, 37, 39, 66, 65 })
				accounts.dispatchEvent(new KeyEvent(accounts, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		});
		// The hidden corner is taken as the first label four pixels wide.
		clickLabel(onEdt(() -> find(launcher.getMainFrame(), JLabel.class, l -> l.getWidth() == 4)));
		until(() -> saved().has("d") && saved().getAsJsonArray("d").size() == 2);
		closeWindows();
		start(null);
		JList<?> list = field("achList");
		// The list keeps the order in which the rows were added.
		assertEquals("[Konami, Corner Finder]", onEdt(() -> list.getModel().toString()));
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		assertEquals("Konami", onEdt(() -> ((JLabel) field("lblSelectAnAchievement")).getText()));
		assertTrue(onEdt(() -> ((JTextPane) field("achDescPane")).getText()).contains("Unlocked: "));
	}

	@Test
	void hiddenButtonsUnlockOnceEachOfTheNineWasPressed() throws Exception
	{
		start(config());
		// LauncherD is called directly with the launcher's own config, on the event thread, since
		// each increase saves and refreshes the window.
		Config config = field("saveConfig");
		SwingUtilities.invokeAndWait(() -> {
			// Button 1 pressed twice counts once, so eight distinct buttons give progress 8 and no
			// unlock time; button 9 reaches the requirement of 9 and stamps it.
			for (int n : new int[] { 1, 1, 2, 3, 4, 5, 6, 7, 8 })
				LauncherD.increaseHiddenBtns(config, n);
		});
		assertEquals(8, config.getD()[0][1]);
		assertEquals(0, config.getD()[0][2]);
		SwingUtilities.invokeAndWait(() -> LauncherD.increaseHiddenBtns(config, 9));
		assertTrue(config.getD()[0][2] > 0);
		assertEquals("1/14 Achievements Unlocked", onEdt(() -> ((JLabel) field("lblTotalAchievements")).getText()));
	}

	/**
	 * Sends a click event later on the event thread to labels that react to mouse clicks, so a
	 * dialog or exit they cause cannot block the caller.
	 */
	private static void clickLabel(Component label) throws Exception
	{
		SwingUtilities.invokeLater(() -> label.dispatchEvent(
				new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}
}
