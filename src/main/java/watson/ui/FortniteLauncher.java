/*
 * Runs an undecorated Swing window that launches Fortnite or Unreal Editor for Fortnite with a
 * stored Epic account, and adds, orders, renames and deletes those accounts. One Config object,
 * read by loadSave from ./fnAccounts.json and written by save after a backup copy, holds every
 * account, saved island and counter; listeners change it and then call save. A launch picks the
 * account by its name in a combo box, finds the install path and command in the Epic launcher's
 * .item manifests, may rewrite LastSelectedPlaylist in GameUserSettings.ini, and hands off to
 * LaunchController, whose status strings come back through postResponse.
 */
package watson.ui;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import watson.fortnite.APIHandler;
import watson.fortnite.Creative;
import watson.fortnite.FortniteAuth;
import watson.fortnite.FortniteUser;
import watson.fortnite.IslandSave;
import watson.fortnite.d.LauncherD;
import watson.fortnite.d.LauncherD.DData;
import watson.fortnite.d.LauncherD.DDisplay;
import watson.updtr.VersionSystem;
import watson.util.AccountSave;
import watson.util.Config;

/**
 * main builds the instance and keeps it in self; every non-static field below belongs to it. Most
 * widgets are fields rather than locals because listeners and the rebuild helpers (updateComboBox,
 * createAccountList, rebuildModeModel) replace their models or read their selections long after
 * initialize has returned.
 */
public class FortniteLauncher
{
	/**
	 * When true, postResponse echoes every status string it receives to standard output;
	 * isDebugMode exposes the flag to other classes.
	 */
	private static boolean					debugMode						= true;

	/**
	 * Fill colour for every panel and for the hidden labels that must blend into it; the title bar
	 * uses its darker() shade.
	 */
	public static final Color				UI_BACKGROUND_COLOR				= new Color(0, 102, 255);
	public static final Color				UI_TEXT_COLOR					= new Color(0, 0, 0);

	/**
	 * Put into UIManager by main for the selected tab, tab focus and combo box selection, so it
	 * only takes effect for components created after main has run.
	 */
	private static final Color				TAB_SELECT_COLOR				= new Color(0, 255, 255);
	public static final Color				UI_BUTTON_COLOR					= new Color(0, 255, 255);

	/* For the achievements */
	private static final SimpleDateFormat	D_F								= new SimpleDateFormat(
			"MMM dd,yyyy hh:mmaa");
	// Up, Up, Down, Down, Left, Right, Left, Right, B, A
	private static final int[]				K_KEYS							= { KeyEvent.VK_UP, KeyEvent.VK_UP,
			KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT,
			KeyEvent.VK_RIGHT, KeyEvent.VK_B, KeyEvent.VK_A };
	/**
	 * Position in K_KEYS of the next expected key, from 0 up to K_KEYS.length - 1; every listener
	 * made by getKListener reads and advances this one field.
	 */
	private int								kStage							= 0;

	/**
	 * Set once inside main's event-thread task, so getSelf returns null for any caller that runs
	 * before that task has finished constructing the launcher.
	 */
	private static FortniteLauncher			self;

	/**
	 * Replaced wholesale by loadSave, so listeners must read this field at event time instead of
	 * keeping an earlier reference. The Config built at the start of initialize survives only when
	 * no save file exists or the file fails to parse.
	 */
	private Config							saveConfig;
	private JFrame							frmFortniteLauncher;
	/**
	 * Lists save names in getSaveData() order, so its selected index doubles as the account index
	 * used by the mode and party listeners; with no accounts it holds the single entry
	 * Placeholder.
	 */
	private JComboBox<String>				accComboBox;
	private JComboBox<String>				accUEFNComboBox;
	private JTextField						txtFortniteLocation;
	private JTextField						txtExchangeCode;

	private JButton							btnLaunch;
	private JButton							btnUEFNLaunch;
	private JToggleButton					chckbxCustomLaunch;

	/**
	 * Replaced by a new JList on every account change in createAccountList; its selected index is
	 * used directly as the getSaveData() index by the delete, rename and move actions.
	 */
	private JList<AccountSave>				listAccountManage;
	private JScrollPane						scrollPaneAccountManage;
	private JButton							btnMoveToBottom;
	private JButton							btnDeleteSave;
	private JButton							btnMoveToTop;
	private JButton							btnMoveDownOne;
	private JButton							btnRefreshAccountName;
	private JButton							btnMoveUpOne;

	/**
	 * Each entry carries an achievement id and a display name; selectD looks the id up again to
	 * fill the heading and description.
	 */
	private JList<DDisplay>					achList;
	private JLabel							lblSelectAnAchievement;
	private JTextPane						achDescPane;
	private JLabel							lblTotalAchievements;

	/**
	 * Holds DEFAULT_MODES in order followed by one entry per saved island, so index
	 * DEFAULT_MODES.length + n is island n; the selected index is stored per account through
	 * setModeSelect.
	 */
	private JComboBox<String>				modeSelectCbx;
	private JComboBox<String>				partySizeCbx;

	/**
	 * Order matters: stored modeSelect values, the party enable rule and moveCustomMaps all rely
	 * on these positions, so inserting a mode here shifts the index of every saved island after
	 * it.
	 */
	private static final String[]			DEFAULT_MODES					= { "Save The World",
			"Battle Royale", "Zero Build BR", "Lego", "Festival", "Rocket Racing", "Reload",
			"Reload Zero Build", "OG", "OG Zero Build", "Ballistic" };
	/**
	 * Option lists for the party box. The account stores the option index, but the playlist
	 * methods match on the option text, so renaming an entry changes which playlist gets chosen.
	 */
	private static final String[]			BATTLE_OPTIONS					= { "Normal", "Ranked" };
	private static final String[]			FESTIVAL_OPTIONS				= { "Main Stage", "Jam Stage" };
	private static final String[]			ROCKET_OPTIONS					= { "Tutorial", "Normal",
			"Ranked" };
	private static final String[]			RELOAD_OPTIONS					= { "Normal", "Ranked" };
	private static final String[]			LEGO_OPTIONS					= { "Default", "Minimal" };

	/**
	 * Mirrors the stored autoEula flag; createAccountList resyncs it on each rebuild, and its
	 * listener flips the stored flag after confirmation.
	 */
	private JToggleButton					chckEula;

	/**
	 * Sets the Metal look and feel and the tab, toggle and combo colours before any component
	 * exists, because Swing components pick up UIManager defaults when they are created, then
	 * builds and shows the window on the event dispatch thread.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

			// Insets of -1 on all four sides shrink the tab content border so the tab panels paint
			// over it instead of leaving a visible frame around each tab.
			Insets lowerTabFix = UIManager.getInsets("TabbedPane.contentBorderInsets");
			lowerTabFix.top = -1;
			lowerTabFix.left = -1;
			lowerTabFix.right = -1;
			lowerTabFix.bottom = -1;
			UIManager.put("TabbedPane.contentBorderInsets", lowerTabFix);

			UIManager.put("TabbedPane.borderHightlightColor", UI_BACKGROUND_COLOR);
			// TabbedPane.darkShadow is put twice; the later put with TAB_SELECT_COLOR is the value
			// Swing reads when the tabs are created.
			UIManager.put("TabbedPane.darkShadow", UI_BACKGROUND_COLOR);

			UIManager.put("TabbedPane.selected", TAB_SELECT_COLOR);
			UIManager.put("TabbedPane.darkShadow", TAB_SELECT_COLOR);
			UIManager.put("TabbedPane.light", TAB_SELECT_COLOR);
			UIManager.put("TabbedPane.selectHighlight", TAB_SELECT_COLOR);
			UIManager.put("TabbedPane.focus", TAB_SELECT_COLOR);

			UIManager.put("ToggleButton.select", UI_BUTTON_COLOR);

			UIManager.put("ComboBox.selectionBackground", TAB_SELECT_COLOR);
		}
		catch (Throwable e)
		{
			// A look-and-feel failure is only printed; the window is still built with whatever
			// defaults are in place at that point.
			e.printStackTrace();
		}

		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The frame is made visible before versionCheck and checkCurrentVersion so their
				// dialogs have a showing parent; the update offer comes first, then the notes for
				// the stored config version.
				try
				{
					self = new FortniteLauncher();
					self.frmFortniteLauncher.setVisible(true);
					self.versionCheck();
					self.checkCurrentVersion();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public FortniteLauncher()
	{
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize()
	{
		// A fresh Config lets createAccountList and the listeners work before loadSave replaces it
		// further down; createAccountList reads isAutoEula from it on its first call.
		saveConfig = new Config();
		frmFortniteLauncher = new JFrame();
		// Without the native title bar, the labels on menuPanel supply close and minimize, and the
		// frame is handed to MotionPanel.
		frmFortniteLauncher.setUndecorated(true);
		frmFortniteLauncher.setTitle("Fortnite Launcher by LauncherDev");
		frmFortniteLauncher.setBounds(100, 100, 450, 170);
		frmFortniteLauncher.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ImageIcon icon = new ImageIcon(FortniteLauncher.class.getResource("/incl/logo.png"));
		frmFortniteLauncher.setIconImage(icon.getImage());

		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(UI_BACKGROUND_COLOR);
		frmFortniteLauncher.getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout(0, 0));

		/* Close Panel */
		MotionPanel menuPanel = new MotionPanel(frmFortniteLauncher);
		menuPanel.setBackground(UI_BACKGROUND_COLOR.darker());
		menuPanel.setLayout(new BorderLayout(0, 0));

		/* Exit */
		JLabel menuLabel = new JLabel("");
		menuLabel.setForeground(UI_TEXT_COLOR);
		menuLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// Exits the JVM directly rather than disposing the frame, the same end
				// EXIT_ON_CLOSE gives.
				System.exit(0);
			}
		});
		menuLabel.setIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/x.png")));
		menuLabel.setBounds(0, 0, 34, 32);
		menuPanel.add(menuLabel, BorderLayout.EAST);

		/* Minimize */
		menuLabel = new JLabel("");
		menuLabel.setForeground(UI_TEXT_COLOR);
		menuLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		menuLabel.setIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/-.png")));
		menuLabel.setBounds(0, 0, 34, 32);
		menuLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				frmFortniteLauncher.setState(Frame.ICONIFIED);
			}
		});
		menuPanel.add(menuLabel, BorderLayout.CENTER);

		menuLabel = new JLabel("Fortnite Launcher by LauncherDev");
		// The logo is converted to a BufferedImage and scaled to 32 by 32 for the title label,
		// while the frame icon keeps the image at its full size.
		menuLabel.setIcon(new ImageIcon(toBufferedImage(icon.getImage())
				.getScaledInstance(32, 32, Image.SCALE_FAST)));
		menuLabel.setForeground(UI_TEXT_COLOR);
		menuLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		menuLabel.setBounds(0, 0, 34, 32);
		menuPanel.add(menuLabel, BorderLayout.WEST);
		mainPanel.add(menuPanel, BorderLayout.NORTH);

		/* Tabs */
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFocusable(false);
		tabbedPane.setBackground(UI_BACKGROUND_COLOR);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		/* Launch */
		JPanel launchPanel = new JPanel();
		tabbedPane.addTab("Launch", null, launchPanel, null);
		// Null layout: every child on this tab is positioned only by its own setBounds call, so
		// moving one widget means editing its bounds by hand.
		launchPanel.setLayout(null);

		// A 4 by 4 label in the panel's top-left corner, coloured like the background so it cannot
		// be seen; its clicks go only to LauncherD.increaseSButton.
		JLabel btnSecret = new JLabel("");
		btnSecret.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				LauncherD.increaseSButton(saveConfig);
			}
		});
		btnSecret.setForeground(UI_BACKGROUND_COLOR);
		btnSecret.setFocusable(false);
		btnSecret.setBackground(UI_BACKGROUND_COLOR);
		btnSecret.setBounds(0, 0, 4, 4);
		launchPanel.add(btnSecret);

		JLabel lblPickAnAccount = new JLabel("Pick an account, press launch.");
		lblPickAnAccount.setBounds(60, 10, 177, 16);
		lblPickAnAccount.setForeground(UI_TEXT_COLOR);
		lblPickAnAccount.setHorizontalAlignment(SwingConstants.CENTER);
		launchPanel.add(lblPickAnAccount);

		accComboBox = new JComboBox<String>();
		accComboBox.addKeyListener(getKListener());
		// Runs whenever the chosen account changes, including setSelectedIndex calls from
		// initialize. It records the choice in accSel, saves, and loads that account's
		// custom-launch flag, mode and party choice into the other controls.
		accComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// With no accounts the box only holds Placeholder, which has no save behind it, so
				// there is nothing to load.
				if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
					return;

				AccountSave save = saveConfig.getSaveData()
						.get(accComboBox.getSelectedIndex());
				// The index is stored as a byte, so only the first 128 positions round-trip. The
				// isCustomLaunch, getPartySelect and getModeSelect helpers read the account at
				// accSel.
				saveConfig.setAccSel((byte) accComboBox.getSelectedIndex());

				// Saved before the mode box is touched, because setting the mode below runs the
				// mode listener, which stores the mode back into this same account and saves
				// again.
				save();

				chckbxCustomLaunch.setSelected(save.getCustomLaunch() == 1);

				// Setting the mode first lets the mode listener rebuild the party options for it,
				// so the clamp below checks the stored party index against the new list; for
				// example a stored 2 against two options gives size - 1 = 1 < 2, so option 0 is
				// chosen.
				modeSelectCbx.setSelectedIndex(save.getModeSelect());
				partySizeCbx.setSelectedIndex(
						(partySizeCbx.getModel()
								.getSize() - 1 < save
										.getPartySelect() ? 0
												: save.getPartySelect()));
				modeSelectCbx.setEnabled(chckbxCustomLaunch.isSelected());
				// The party box is enabled only for mode indices 1 to DEFAULT_MODES.length other
				// than 5, which is Rocket Racing in DEFAULT_MODES. Index 0 is Save The World, and
				// index DEFAULT_MODES.length is the first saved island.
				partySizeCbx.setEnabled(chckbxCustomLaunch.isSelected() && modeSelectCbx != null &&
						modeSelectCbx.getSelectedIndex() > 0 && modeSelectCbx.getSelectedIndex() != 5
						&& modeSelectCbx.getSelectedIndex() <= DEFAULT_MODES.length);
			}
		});
		accComboBox.setBounds(242, 6, 140, 25);
		accComboBox.setBackground(new Color(0, 153, 204));
		accComboBox.setForeground(UI_TEXT_COLOR);
		accComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Placeholder" }));
		launchPanel.add(accComboBox);

		btnLaunch = new JButton("Launch");
		btnLaunch.setBounds(283, 42, 95, 26);
		btnLaunch.setBorderPainted(false);
		btnLaunch.setFocusable(false);
		btnLaunch.setBackground(UI_BUTTON_COLOR);
		btnLaunch.setForeground(UI_TEXT_COLOR);
		btnLaunch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The account is found by the displayed name rather than by index, so two saves
				// whose names are equal ignoring case always launch the first of them.
				AccountSave save = getSelectedSave();
				if (save == null)
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"Please select an account from the drop-down. If you have not added any accounts, please use the 'connect' tab.",
							"Error: No account found",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Element 0 is the full executable path and element 1 the manifest's
				// LaunchCommand; null means no matching manifest was found.
				String[] installDir = getManifestData();
				if (installDir != null && installDir[0].length() >= 1)
				{
					// For custom-launch accounts the ini file is rewritten first and the same mode
					// and party choice is turned into a playlist string for LaunchController;
					// other accounts pass an empty string.
					if (save.getCustomLaunch() == 1)
						overrideCurrentPlaylist();
					new LaunchController(save, installDir[0],
							installDir[1],
							(save.getCustomLaunch() == 1 ? getCurrentPlaylist() : ""),
							saveConfig.isAutoEula()).execute();
				}
				else
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"<html>Please make sure Fortnite is installed on your computer.</html>",
							"Error: Unable to find Fortnite!",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		launchPanel.add(btnLaunch);

		/* UEFN */
		JPanel uefnPanel = new JPanel();
		uefnPanel.setLayout(null);
		uefnPanel.setOpaque(true);
		uefnPanel.setForeground(UI_TEXT_COLOR);
		uefnPanel.setBackground(UI_BACKGROUND_COLOR);
		tabbedPane.addTab("UEFN", null, uefnPanel, null);
		tabbedPane.setForegroundAt(1, Color.BLACK);

		JLabel lblPickAnAccountUEFN = new JLabel("Pick an account, press launch.");
		lblPickAnAccountUEFN.setHorizontalAlignment(SwingConstants.CENTER);
		lblPickAnAccountUEFN.setForeground(Color.BLACK);
		lblPickAnAccountUEFN.setBounds(62, 4, 177, 16);
		uefnPanel.add(lblPickAnAccountUEFN);

		accUEFNComboBox = new JComboBox<String>();
		accUEFNComboBox.addKeyListener(getKListener());
		accUEFNComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
					return;
			}
		});
		accUEFNComboBox.setBounds(244, 0, 140, 25);
		accUEFNComboBox.setBackground(new Color(0, 153, 204));
		accUEFNComboBox.setForeground(UI_TEXT_COLOR);
		accUEFNComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Placeholder" }));
		uefnPanel.add(accUEFNComboBox);

		btnUEFNLaunch = new JButton("Launch UEFN");
		btnUEFNLaunch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Same name lookup as the main launch button but against the UEFN box; UEFN
				// launches never rewrite the ini file and always pass an empty playlist.
				AccountSave save = getSelectedUEFNSave();
				if (save == null)
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"Please select an account from the drop-down. If you have not added any accounts, please use the 'connect' tab.",
							"Error: No account found",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				String[] installDir = getUEFNManifestData();
				if (installDir != null && installDir[0].length() >= 1)
				{
					new LaunchController(save, installDir[0],
							installDir[1], "",
							saveConfig.isAutoEula()).execute();
				}
				else
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"<html>Please make sure Unreal Editor for Fortnite is installed on your computer.</html>",
							"Error: Unable to find UEFN!",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		btnUEFNLaunch.setForeground(Color.BLACK);
		btnUEFNLaunch.setFocusable(false);
		btnUEFNLaunch.setBorderPainted(false);
		btnUEFNLaunch.setBackground(Color.CYAN);
		btnUEFNLaunch.setBounds(154, 27, 123, 26);
		uefnPanel.add(btnUEFNLaunch);

		final JLabel lblSacUEFN = new JLabel(
				"<html><center>Use Code <span style=\"color:white;\">DevCode</span> in the Fortnite Item Shop<br>and Epic Games Store to help support me & my tools.</center></html>");
		lblSacUEFN.setForeground(Color.BLACK);
		lblSacUEFN.setBounds(72, 75, 300, 32);
		uefnPanel.add(lblSacUEFN);

		JLabel btnSacSecretUEFN = new JLabel("");
		btnSacSecretUEFN.setForeground(UI_BACKGROUND_COLOR);
		btnSacSecretUEFN.setFocusable(false);
		btnSacSecretUEFN.setBackground(UI_BACKGROUND_COLOR);
		btnSacSecretUEFN.setBounds(163, 75, 34, 16);
		uefnPanel.add(btnSacSecretUEFN);

		/* Connect */
		JPanel connectPanel = new JPanel();
		tabbedPane.addTab("Connect", null, connectPanel, null);

		JLabel lblExchangeCode = new JLabel("Exchange Code:");
		lblExchangeCode.setForeground(UI_TEXT_COLOR);
		connectPanel.add(lblExchangeCode);

		// Overriding setBorder with an empty body means no border is ever installed, including the
		// one the look and feel sets while the field is being constructed.
		txtExchangeCode = new JTextField()
		{
			private static final long serialVersionUID = -3948926064531265158L;

			public void setBorder(Border border)
			{
			}
		};
		txtExchangeCode.addKeyListener(getKListener());
		txtExchangeCode.setBackground(new Color(0, 153, 204));
		txtExchangeCode.setForeground(UI_TEXT_COLOR);
		connectPanel.add(txtExchangeCode);
		txtExchangeCode.setColumns(13);

		JButton btnConnect = new JButton("Connect");
		btnConnect.setBorderPainted(false);
		btnConnect.setFocusable(false);
		btnConnect.setForeground(UI_TEXT_COLOR);
		btnConnect.setBackground(UI_BUTTON_COLOR);
		btnConnect.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each button reports its own number to LauncherD.increaseHiddenBtns: 1 here, 2
				// Get Exchange Code, 3 the custom-launch toggle, 4 Refresh Name, 5 Delete, 6 Move
				// To Top, 7 Move Up, 8 Move To Bottom, 9 Move Down.
				LauncherD.increaseHiddenBtns(saveConfig, 1);
				String exchangeCode = (txtExchangeCode != null && txtExchangeCode.getText() != null &&
						txtExchangeCode.getText().length() >= 1 ? txtExchangeCode.getText() : "");

				if (exchangeCode.length() < 1)
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"Please make sure to input an Exchange Code.", "Error: No Code Found",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				try
				{
					// Accepts either the bare code or pasted text that contains it: everything
					// after code= is kept, then the rest is cut at the first double quote. For
					// example {"redirectUrl":"...?code=X","sid":null} with a 32-character X leaves
					// exactly X.
					if (exchangeCode.contains("code="))
						exchangeCode = exchangeCode
								.substring(exchangeCode.indexOf("code=") + "code=".length());
					if (exchangeCode.contains("\""))
						exchangeCode = exchangeCode.substring(0, exchangeCode.indexOf('"'));
				}
				catch (Exception er)
				{
					exchangeCode = "";
				}

				// Anything other than exactly 32 characters after extraction is rejected here,
				// before any network call is made.
				if (exchangeCode.length() != 32)
				{
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"Unable to retrieve exchange code from the input provided.",
							"Error: Bad Input", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// APIHandler turns the code into a saved device login; verifySave rejects a null
				// or incomplete result, and in that case no message is shown.
				AccountSave newSave = APIHandler.doDeviceLogin(exchangeCode);

				if (verifySave(newSave))
				{
					LauncherD.increaseAccountD(saveConfig, 1);
					// updateComboBox rebuilds both account boxes and the manage list, so a new or
					// reconnected account appears at the end of each.
					updateComboBox();
					JOptionPane.showMessageDialog(frmFortniteLauncher,
							"<html><center>Account <b>" + newSave.getSaveName()
									+ "</b></br> has been added successfully!</center></html>",
							"Success: Account Saved",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		connectPanel.add(btnConnect);

		JButton btnGetExchangeCode = new JButton("Get Exchange Code");
		btnGetExchangeCode.setBorderPainted(false);
		btnGetExchangeCode.setFocusable(false);
		btnGetExchangeCode.setForeground(UI_TEXT_COLOR);
		btnGetExchangeCode.setBackground(UI_BUTTON_COLOR);
		btnGetExchangeCode.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				LauncherD.increaseHiddenBtns(saveConfig, 2);

				// The browser is opened only after OK; cancelling or closing the notice leaves
				// without doing anything.
				int response = JOptionPane.showConfirmDialog(frmFortniteLauncher,
						"<html><center>Make sure you are logged into the desired Epic Games account on <b>your favorite browser</b>.<br>"
								+
								"Once you press ok, a browser window will launch. Please copy the <b>redirectUrl</b> value.<br>"
								+ "It will look kind of like this: com.epicgames.fortnite://fnauth/?code=abc123def456ghi789jkl012mno345pq<br>"
								+ "Paste the copied url into the 'Exchange Code' field.</center></html>",
						"Heads Up!", JOptionPane.OK_CANCEL_OPTION);

				if (response != JOptionPane.OK_OPTION)
					return;

				try
				{
					// The return skips the error dialog only when the page was actually handed to
					// the browser; an unsupported desktop or a thrown exception falls through to
					// it.
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop()
								.browse(new URI("https://www.epicgames.com/id/api/redirect?clientId=YOUR_CLIENT_ID&responseType=code"));
						return;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}

				JOptionPane.showMessageDialog(frmFortniteLauncher,
						"Unable to open browser page for one reason or another.",
						"Couldn't open URL.", JOptionPane.ERROR_MESSAGE);
			}
		});
		connectPanel.add(btnGetExchangeCode);

		/* Config */
		JPanel configPanel = new JPanel();

		JLabel lblFortniteLocation = new JLabel("Fortnite Shortcut Location:");
		lblFortniteLocation.setForeground(UI_TEXT_COLOR);
		configPanel.add(lblFortniteLocation);

		txtFortniteLocation = new JTextField()
		{
			private static final long serialVersionUID = -7927043040484595035L;

			public void setBorder(Border border)
			{
			}
		};
		txtFortniteLocation.setBackground(new Color(0, 153, 204));
		txtFortniteLocation.setForeground(UI_TEXT_COLOR);
		txtFortniteLocation.setEnabled(false);
		configPanel.add(txtFortniteLocation);
		txtFortniteLocation.setColumns(10);

		JLabel lblShortcutHelp = new JLabel(
				"<html><center>If the Launch Command is too big, you need to use a shortcut file.<br>"
						+ "To do this, navigate to the folder Fortnite is installed in<br>"
						+ "(\\Fortnite\\FortniteGame\\Binaries\\Win64\\) and right-click the<br>"
						+ "FortniteLauncher.exe then press \"Create Shortcut\", then move it<br>"
						+ "to a location with a shorter folder path.</center></html>");
		lblShortcutHelp.setForeground(UI_TEXT_COLOR);
		configPanel.add(lblShortcutHelp);

		connectPanel.setForeground(UI_TEXT_COLOR);
		connectPanel.setBackground(UI_BACKGROUND_COLOR);
		connectPanel.setOpaque(true);

		/* Connect */
		JLabel lblConnectHelp = new JLabel(
				"<html><center>To connect an Epic Games account, press the \"Get Exchange Code\"<br> button first.</center></html>");
		lblConnectHelp.setForeground(UI_TEXT_COLOR);
		connectPanel.add(lblConnectHelp);

		/* Launch */
		launchPanel.setForeground(UI_TEXT_COLOR);
		launchPanel.setBackground(UI_BACKGROUND_COLOR);
		launchPanel.setOpaque(true);

		final JLabel lblSac = new JLabel(
				"<html><center>Use Code <span style=\"color:white;\">DevCode</span> in the Fortnite Item Shop<br>and Epic Games Store to help support me & my tools.</center></html>");
		lblSac.setBounds(72, 75, 300, 32);
		lblSac.setForeground(UI_TEXT_COLOR);
		launchPanel.add(lblSac);

		JLabel btnSacSecret = new JLabel("");
		btnSacSecret.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				LauncherD.increaseSCButton(saveConfig);
			}
		});
		btnSacSecret.setForeground(UI_BACKGROUND_COLOR);
		btnSacSecret.setFocusable(false);
		btnSacSecret.setBackground(UI_BACKGROUND_COLOR);
		btnSacSecret.setBounds(163, 75, 34, 16);
		launchPanel.add(btnSacSecret);

		chckbxCustomLaunch = new JToggleButton("");
		chckbxCustomLaunch.setToolTipText(
				"If enabled, this will set your Playlist\r\n to the selection in the combobox.");
		// JToggleButton has already flipped its selected state when this runs, so each branch
		// either keeps that new state or sets it back.
		chckbxCustomLaunch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// With no accounts the toggle flips on screen but nothing is stored.
				if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
					return;

				// Changes the account selected in accComboBox, which is also the one accSel points
				// to once that box's listener has run.
				AccountSave saveData = saveConfig.getSaveData().get(accComboBox.getSelectedIndex());
				LauncherD.increaseHiddenBtns(saveConfig, 3);

				if (saveData.getCustomLaunch() == 1)
				{
					saveData.setCustomLaunch((byte) 0);
					save();
					chckbxCustomLaunch.setSelected(false);
					modeSelectCbx.setEnabled(false);
					partySizeCbx.setEnabled(false);
					return;
				}

				// showOptionDialog returns the index of the clicked option, or -1 when the dialog
				// is closed, which lands in the last branch like Don't Overwrite. Once Don't Ask
				// Again has been chosen, getPrompt() is at least 1 and choice 0 is taken without
				// asking again.
				Object[] options =
				{ "Don't Ask Again", "Overwrite", "Don't Overwrite" };
				int choice = (saveConfig.getPrompt() >= 1 ? 0
						: JOptionPane.showOptionDialog(frmFortniteLauncher,
								"This will overwrite the GameSettings.ini file before each launch;\n"
										+
										"changing the \"LastSelectedPlaylist\" data to values matching \n"
										+
										"Save The World's playlist. This action CANNOT be undone.\n",
								"Confirm Settings Overwrite",
								JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
								options, options[2]));
				if (choice == 0)
				{
					modeSelectCbx.setEnabled(true);
					partySizeCbx.setEnabled(true);
					saveData.setCustomLaunch((byte) 1);
					saveConfig.setPrompt((byte) 1);
					save();
					return;
				}
				else if (choice == 1)
				{
					modeSelectCbx.setEnabled(true);
					partySizeCbx.setEnabled(true);
					saveData.setCustomLaunch((byte) 1);
					save();
					return;
				}
				else
				{
					partySizeCbx.setEnabled(false);
					chckbxCustomLaunch.setSelected(false);
					return;
				}
			}
		});
		chckbxCustomLaunch.setBorderPainted(false);
		chckbxCustomLaunch.setBackground(UI_BUTTON_COLOR);
		chckbxCustomLaunch.setOpaque(true);
		chckbxCustomLaunch.setFocusable(false);
		chckbxCustomLaunch.setForeground(UI_TEXT_COLOR);
		chckbxCustomLaunch.setBounds(206, 42, 34, 26);
		chckbxCustomLaunch.setIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/disabled.png")));
		chckbxCustomLaunch
				.setSelectedIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/enabled.png")));
		launchPanel.add(chckbxCustomLaunch);

		chckEula = new JToggleButton("");
		chckEula.setToolTipText(
				"Enable auto-accepting the EULA so Fortnite can launch. Note: There still may be an in-game EULA to accept.");
		// The flag is one value for the whole launcher, not per account; launches and name
		// refreshes read it through isAutoEula.
		chckEula.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (saveConfig == null)
				{
					chckEula.setSelected(false);
					return;
				}

				// Turning the toggle off needs no confirmation; turning it on asks first and puts
				// the toggle back if the answer is anything but Yes.
				if (saveConfig.getAutoEula() > 0)
				{
					saveConfig.setAutoEula((byte) 0);
					save();
					return;
				}

				boolean confirm = JOptionPane.showConfirmDialog(frmFortniteLauncher,
						"Do you wish to auto-accept the EULA(s) for Fortnite/Epic Games?\n"
								+ "Consider this message a preemtive agreement to any EULA.\n" +
								"(you will need to press \"Launch\" after confirming)",
						"\"End User License Agreement\"", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;

				if (!confirm)
				{
					chckEula.setSelected(false);
					return;
				}

				saveConfig.setAutoEula((byte) 1);
				save();
			}
		});
		chckEula.setForeground(Color.BLACK);
		chckEula.setFocusable(false);
		chckEula.setBorderPainted(false);
		chckEula.setBackground(Color.CYAN);
		chckEula.setBounds(391, 5, 34, 26);
		chckEula.setIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/eulaDecline.png")));
		chckEula.setSelectedIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/eulaAccept.png")));
		launchPanel.add(chckEula);

		/* Manage */
		JPanel managePane = new JPanel();
		managePane.setForeground(UI_TEXT_COLOR);
		managePane.setBackground(UI_BACKGROUND_COLOR);
		managePane.setOpaque(true);
		tabbedPane.addTab("Manage", null, managePane, null);
		managePane.setLayout(null);

		// Its viewport is swapped to each new JList that createAccountList makes, so the scroll
		// pane itself is created only once.
		scrollPaneAccountManage = new JScrollPane();
		scrollPaneAccountManage.setBounds(0, 0, 150, 110);
		managePane.add(scrollPaneAccountManage);

		btnRefreshAccountName = new JButton("Refresh Name");
		// All manage buttons except Refresh All Names start disabled and are enabled by the list's
		// selection listener in createAccountList.
		btnRefreshAccountName.setEnabled(false);
		btnRefreshAccountName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				LauncherD.increaseHiddenBtns(saveConfig, 4);
				updateAccountName();
			}
		});
		btnRefreshAccountName.setBorderPainted(false);
		btnRefreshAccountName.setFocusable(false);
		btnRefreshAccountName.setBackground(UI_BUTTON_COLOR);
		btnRefreshAccountName.setForeground(UI_TEXT_COLOR);
		btnRefreshAccountName.setBounds(162, 54, 115, 19);
		managePane.add(btnRefreshAccountName);

		btnDeleteSave = new JButton("Delete Save");
		btnDeleteSave.setEnabled(false);
		btnDeleteSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The action runs before the LauncherD counter here and on each move button below.
				deleteSave();
				LauncherD.increaseHiddenBtns(saveConfig, 5);
			}
		});
		btnDeleteSave.setForeground(Color.BLACK);
		btnDeleteSave.setFocusable(false);
		btnDeleteSave.setBorderPainted(false);
		btnDeleteSave.setBackground(Color.CYAN);
		btnDeleteSave.setBounds(332, 80, 101, 19);
		managePane.add(btnDeleteSave);

		btnMoveToTop = new JButton("Move To Top");
		btnMoveToTop.setEnabled(false);
		btnMoveToTop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveToTop();
				LauncherD.increaseHiddenBtns(saveConfig, 6);
			}
		});
		btnMoveToTop.setForeground(Color.BLACK);
		btnMoveToTop.setFocusable(false);
		btnMoveToTop.setBorderPainted(false);
		btnMoveToTop.setBackground(Color.CYAN);
		btnMoveToTop.setBounds(162, 6, 112, 19);
		managePane.add(btnMoveToTop);

		btnMoveUpOne = new JButton("Move Up One");
		btnMoveUpOne.setEnabled(false);
		btnMoveUpOne.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveUpOne();
				LauncherD.increaseHiddenBtns(saveConfig, 7);
			}
		});
		btnMoveUpOne.setForeground(Color.BLACK);
		btnMoveUpOne.setFocusable(false);
		btnMoveUpOne.setBorderPainted(false);
		btnMoveUpOne.setBackground(Color.CYAN);
		btnMoveUpOne.setBounds(321, 6, 112, 19);
		managePane.add(btnMoveUpOne);

		btnMoveToBottom = new JButton("Move To Bottom");
		btnMoveToBottom.setEnabled(false);
		btnMoveToBottom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveToBottom();
				LauncherD.increaseHiddenBtns(saveConfig, 8);
			}
		});
		btnMoveToBottom.setForeground(Color.BLACK);
		btnMoveToBottom.setFocusable(false);
		btnMoveToBottom.setBorderPainted(false);
		btnMoveToBottom.setBackground(Color.CYAN);
		btnMoveToBottom.setBounds(162, 30, 125, 19);
		managePane.add(btnMoveToBottom);

		btnMoveDownOne = new JButton("Move Down One");
		btnMoveDownOne.setEnabled(false);
		btnMoveDownOne.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveDownOne();
				LauncherD.increaseHiddenBtns(saveConfig, 9);
			}
		});
		btnMoveDownOne.setForeground(Color.BLACK);
		btnMoveDownOne.setFocusable(false);
		btnMoveDownOne.setBorderPainted(false);
		btnMoveDownOne.setBackground(Color.CYAN);
		btnMoveDownOne.setBounds(308, 30, 125, 19);
		managePane.add(btnMoveDownOne);

		JButton btnRefreshAll = new JButton("Refresh All Names");
		// Refresh All Names works on every account without needing a selection, so it is never
		// disabled.
		btnRefreshAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				updateAllAccountNames();
			}
		});
		btnRefreshAll.setForeground(Color.BLACK);
		btnRefreshAll.setFocusable(false);
		btnRefreshAll.setBorderPainted(false);
		btnRefreshAll.setBackground(Color.CYAN);
		btnRefreshAll.setBounds(162, 80, 150, 19);
		managePane.add(btnRefreshAll);

		// Must run after all six manage buttons, chckEula and scrollPaneAccountManage exist,
		// because createAccountList disables those buttons, reads the EULA flag into the toggle
		// and installs the list in the scroll pane.
		createAccountList(null);

		/* Support */
		JPanel supportPanel = new JPanel();
		supportPanel.addKeyListener(getKListener());
		supportPanel.setForeground(UI_TEXT_COLOR);
		supportPanel.setBackground(UI_BACKGROUND_COLOR);
		supportPanel.setOpaque(true);
		tabbedPane.addTab("Support", null, supportPanel, null);
		supportPanel.setLayout(null);

		final JLabel lblFeedback = new JLabel(
				"<html><center>If you have feedback regarding this tool, would like to report a bug,<br>"
						+
						" or just want to check out my other projects, visit the links below.</center></html>");
		lblFeedback.setHorizontalAlignment(SwingConstants.CENTER);
		lblFeedback.setBounds(0, 5, 445, 32);
		lblFeedback.setForeground(UI_TEXT_COLOR);
		supportPanel.add(lblFeedback);

		JButton btnTwitter = new JButton("Twitter");
		btnTwitter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop().browse(new URI("https://twitter.com/LauncherDev"));
					}
					// The counter and return run even when browsing is unsupported, so the error
					// dialog below appears only when browse or the URI constructor throws; the
					// Website, Discord and Donate buttons follow the same pattern.
					LauncherD.increaseTwit(saveConfig);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}

				JOptionPane.showMessageDialog(frmFortniteLauncher,
						"Unable to open browser page for one reason or another. Feel free to visit https://twitter.com/LauncherDev",
						"Couldn't open URL.",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		btnTwitter.setForeground(Color.BLACK);
		btnTwitter.setFocusable(false);
		btnTwitter.setBorderPainted(false);
		btnTwitter.setBackground(Color.CYAN);
		btnTwitter.setBounds(12, 72, 95, 26);
		supportPanel.add(btnTwitter);

		JButton btnWebsite = new JButton("Website");
		btnWebsite.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop().browse(new URI("https://launcher-dev.example"));
					}
					LauncherD.increaseSeeB(saveConfig);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}

				JOptionPane.showMessageDialog(frmFortniteLauncher,
						"Unable to open browser page for one reason or another. Feel free to visit https://launcher-dev.example",
						"Couldn't open URL.",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		btnWebsite.setForeground(Color.BLACK);
		btnWebsite.setFocusable(false);
		btnWebsite.setBorderPainted(false);
		btnWebsite.setBackground(Color.CYAN);
		btnWebsite.setBounds(119, 72, 95, 26);
		supportPanel.add(btnWebsite);

		JButton btnDiscord = new JButton("Discord");
		btnDiscord.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop().browse(new URI("https://discord.gg/exampleinvite"));
					}
					LauncherD.increaseDisc(saveConfig);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}

				JOptionPane.showMessageDialog(frmFortniteLauncher,
						"Unable to open browser page for one reason or another. Feel free to visit https://discord.gg/exampleinvite",
						"Couldn't open URL.",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		btnDiscord.setForeground(Color.BLACK);
		btnDiscord.setFocusable(false);
		btnDiscord.setBorderPainted(false);
		btnDiscord.setBackground(Color.CYAN);
		btnDiscord.setBounds(226, 72, 95, 26);
		supportPanel.add(btnDiscord);

		JButton btnDonate = new JButton("Donate");
		btnDonate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					{
						Desktop.getDesktop()
								.browse(new URI("https://launcher-dev.example/donate.php"));
					}
					LauncherD.increaseDonate(saveConfig);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}

				JOptionPane.showMessageDialog(frmFortniteLauncher,
						"Unable to open browser page for one reason or another. Feel free to visit https://launcher-dev.example/donate.php",
						"Couldn't open URL.",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		btnDonate.setForeground(Color.BLACK);
		btnDonate.setFocusable(false);
		btnDonate.setBorderPainted(false);
		btnDonate.setBackground(Color.CYAN);
		btnDonate.setBounds(333, 72, 95, 26);
		supportPanel.add(btnDonate);

		configPanel.setForeground(UI_TEXT_COLOR);
		configPanel.setBackground(UI_BACKGROUND_COLOR);
		configPanel.setOpaque(true);

		/* Achievements */
		final JPanel achPanel = new JPanel();
		// The key listener is added to many components because key events go to whichever
		// component has focus; all of them share kStage.
		achPanel.addKeyListener(getKListener());
		achPanel.setForeground(UI_TEXT_COLOR);
		achPanel.setBackground(UI_BACKGROUND_COLOR);
		achPanel.setOpaque(true);
		tabbedPane.addTab("Achievements", null, achPanel, null);
		achPanel.setLayout(null);

		JScrollPane achScrollPane = new JScrollPane();
		achScrollPane.setBounds(0, 0, 150, 110);
		achPanel.add(achScrollPane);

		achList = new JList<DDisplay>();
		achList.addKeyListener(getKListener());
		achList.setBackground(new Color(0, 153, 204));
		achList.setForeground(UI_TEXT_COLOR);
		achList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				selectD();
			}
		});
		achScrollPane.setViewportView(achList);

		lblTotalAchievements = new JLabel("0/0 Achievements Unlocked");
		lblTotalAchievements.setForeground(UI_TEXT_COLOR);
		lblTotalAchievements.setHorizontalAlignment(SwingConstants.CENTER);
		lblTotalAchievements.setBounds(150, 94, 295, 16);
		achPanel.add(lblTotalAchievements);

		lblSelectAnAchievement = new JLabel("Select An Achievement");
		lblSelectAnAchievement.setForeground(UI_TEXT_COLOR);
		lblSelectAnAchievement.setHorizontalAlignment(SwingConstants.CENTER);
		lblSelectAnAchievement.setBounds(150, 2, 295, 16);
		achPanel.add(lblSelectAnAchievement);

		achDescPane = new JTextPane();
		achDescPane.addKeyListener(getKListener());
		StyledDocument doc = achDescPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		achDescPane.setForeground(UI_TEXT_COLOR);
		// Disabled so the text cannot be edited or focused; only selectD writes to it.
		achDescPane.setEnabled(false);
		achDescPane.setBackground(UI_BACKGROUND_COLOR);
		achDescPane.setBounds(160, 20, 285, 70);
		achPanel.add(achDescPane);

		// Tab indices follow addTab order: 0 Launch, 1 UEFN (coloured when it was added), 2
		// Connect, 3 Manage, 4 Support, 5 Achievements.
		tabbedPane.setForegroundAt(0, UI_TEXT_COLOR);
		tabbedPane.setForegroundAt(2, UI_TEXT_COLOR);
		tabbedPane.setForegroundAt(3, UI_TEXT_COLOR);
		tabbedPane.setForegroundAt(4, UI_TEXT_COLOR);
		tabbedPane.setForegroundAt(5, UI_TEXT_COLOR);

		tabbedPane.setBackgroundAt(0, UI_BACKGROUND_COLOR);
		tabbedPane.setBackgroundAt(2, UI_BACKGROUND_COLOR);
		tabbedPane.setBackgroundAt(3, UI_BACKGROUND_COLOR);
		tabbedPane.setBackgroundAt(4, UI_BACKGROUND_COLOR);
		tabbedPane.setBackgroundAt(5, UI_BACKGROUND_COLOR);

		/* Load */
		loadSave();
		chckbxCustomLaunch.setSelected(isCustomLaunch());

		modeSelectCbx = new JComboBox<String>();
		// Enabled only while the current account uses custom launch; the account box listener and
		// the custom-launch toggle keep it in step afterwards.
		modeSelectCbx.setEnabled(chckbxCustomLaunch.isSelected());
		// Runs on user choice and on programmatic selections. It sets the party box's enabled
		// state, stores the index into the account shown in accComboBox unless that box shows
		// Placeholder, swaps in the party options for the new mode and saves.
		modeSelectCbx.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (modeSelectCbx == null || modeSelectCbx.getSelectedIndex() < 0
						|| modeSelectCbx.getSelectedItem() == null)
					return;

				if (modeSelectCbx.getSelectedItem().toString() == "Save The World" ||
						modeSelectCbx.getSelectedItem().toString() == "Lego" ||
						modeSelectCbx.getSelectedIndex() > DEFAULT_MODES.length)
				{
					partySizeCbx.setEnabled(false);
				}
				else
				{
					partySizeCbx.setEnabled(true);
				}

				// The account box's index is used as the account index, which holds because
				// updateComboBox fills it in getSaveData() order.
				if (!accComboBox.getSelectedItem().toString().equals("Placeholder")
						&& saveConfig.getSaveData().size() > 0)
					saveConfig.getSaveData().get(accComboBox.getSelectedIndex())
							.setModeSelect((byte) modeSelectCbx.getSelectedIndex());

				// A new model starts on its first option, so callers that need a stored party
				// choice set it again afterwards, as the account box listener and initialize do.
				partySizeCbx.setModel(new DefaultComboBoxModel<String>(getPartyOptions()));
				save();
			}
		});

		// Also guarantees getSavedIslands() is non-null, which the island button's duplicate loop
		// relies on.
		rebuildModeModel();

		modeSelectCbx.setForeground(Color.BLACK);
		modeSelectCbx.setBackground(new Color(0, 153, 204));
		modeSelectCbx.setBounds(57, 43, 140, 25);
		launchPanel.add(modeSelectCbx);

		partySizeCbx = new JComboBox<String>();
		partySizeCbx.setToolTipText("More options coming soon, maybe.");
		// Stores the chosen option index into the account shown in accComboBox and saves;
		// Placeholder means there is no account to store into.
		partySizeCbx.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (partySizeCbx == null || partySizeCbx.getSelectedIndex() < 0
						|| partySizeCbx.getSelectedItem() == null)
					return;

				if (!accComboBox.getSelectedItem().toString().equals("Placeholder")
						&& saveConfig.getSaveData().size() > 0)
					saveConfig.getSaveData().get(accComboBox.getSelectedIndex())
							.setPartySelect((byte) partySizeCbx.getSelectedIndex());

				save();
			}
		});

		// Same enable rule as the account box listener: indices 1 to DEFAULT_MODES.length except 5.
		partySizeCbx.setEnabled(chckbxCustomLaunch.isSelected() && modeSelectCbx != null &&
				modeSelectCbx.getSelectedIndex() > 0 && modeSelectCbx.getSelectedIndex() != 5
				&& modeSelectCbx.getSelectedIndex() <= DEFAULT_MODES.length);

		// The options depend on the mode selected just above, using the same text mapping as the
		// mode listener.
		partySizeCbx.setModel(
				new DefaultComboBoxModel<String>(getPartyOptions()));
		partySizeCbx.setForeground(Color.BLACK);
		partySizeCbx.setBackground(new Color(0, 153, 204));
		partySizeCbx.setBounds(158, 28, 76, 25);

		// The saved account is restored only after the mode and party boxes exist and before their
		// selections are applied, so the mode listener stores each mode into the account it was
		// read from. The account box listener sets their selection and enabled state. An index of
		// 0 is left alone since the first entry is already selected.
		if (saveConfig.getAccSel() > 0)
			accComboBox.setSelectedIndex(saveConfig.getAccSel());

		modeSelectCbx.setSelectedIndex(getModeSelect());
		partySizeCbx.setSelectedIndex(
				(partySizeCbx.getModel().getSize() - 1 < getPartySelect() ? 0
						: getPartySelect()));

		// Asks for a map code, checks it with Creative.checkMapCode and, if it is new, appends it
		// to the saved islands and to the end of the mode list.
		JToggleButton chckbxAddIsland = new JToggleButton("");
		chckbxAddIsland.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					LauncherD.clickP(saveConfig);
					String mapInput = JOptionPane.showInputDialog(launchPanel,
							"Input a map code, it will be verified and added as an option.",
							"Map Code Input",
							JOptionPane.QUESTION_MESSAGE);
					if (mapInput == null || mapInput.length() < 1)
						return;

					String[] mapResp = Creative.checkMapCode(mapInput);
					if (mapResp == null || mapResp.length < 1)
					{
						JOptionPane.showMessageDialog(launchPanel, "Unknown error occured.",
								"An Error Occured.",
								JOptionPane.ERROR_MESSAGE);
						LauncherD.pFail(saveConfig);
						return;
					}

					// A first element of Error means element 1 holds the message to show.
					// Otherwise element 2 is stored with setI, element 1 follows Map in the
					// success message and element 0 follows By.
					if (mapResp[0].equals("Error"))
					{
						JOptionPane.showMessageDialog(launchPanel, mapResp[1], "An Error Occured.",
								JOptionPane.ERROR_MESSAGE);
						LauncherD.pFail(saveConfig);
						return;
					}
					else
					{
						IslandSave isl = new IslandSave();
						isl.setI(mapResp[2]);
						isl.setCn(mapResp[0]);
						isl.setT(mapResp[1]);

						// Duplicates are found by the setI value alone, compared exactly, so an
						// entry with an equal getI() is rejected whatever its other values.
						boolean exists = false;
						for (IslandSave i : saveConfig.getSavedIslands())
						{
							if (i.getI().equals(isl.getI()))
							{
								exists = true;
								break;
							}
						}

						if (exists)
						{
							JOptionPane.showMessageDialog(launchPanel, "You have already added this map.",
									"Duplicate Entry",
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						LauncherD.increaseP(saveConfig);
						JOptionPane.showMessageDialog(launchPanel,
								"Map " + mapResp[1] + "\nBy " + mapResp[0] + "\nHas been added.",
								"Map Added Successfully.",
								JOptionPane.INFORMATION_MESSAGE);
						saveConfig.getSavedIslands().add(isl);
						save();
						// Islands are appended, so the old index still names the same entry after
						// the rebuild; the clamp only matters if the list got shorter. Example:
						// with 11 default modes and 2 islands, index 12 stays 12 and the new
						// island lands at 13.
						int oldSel = modeSelectCbx.getSelectedIndex();
						rebuildModeModel();
						if (oldSel > -1)
							modeSelectCbx.setSelectedIndex((oldSel >= modeSelectCbx
									.getModel()
									.getSize()
											? modeSelectCbx.getModel().getSize() - 1
											: oldSel));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		chckbxAddIsland.setToolTipText(
				"<html>Add a Island Code to the Mode Selection.<br>Management tools coming SoonTM</html>");
		chckbxAddIsland.setSelected(false);
		chckbxAddIsland.setOpaque(true);
		chckbxAddIsland.setForeground(Color.BLACK);
		chckbxAddIsland.setFocusable(false);
		chckbxAddIsland.setBorderPainted(false);
		chckbxAddIsland.setBackground(Color.CYAN);
		chckbxAddIsland.setBounds(244, 42, 34, 26);
		chckbxAddIsland.setIcon(new ImageIcon(FortniteLauncher.class.getResource("/incl/addisl.png")));
		launchPanel.add(chckbxAddIsland);

		// Fills the achievements tab last, once saveConfig holds the loaded counters.
		displayAllD();
	}

	/**
	 * Gives the toggle its start state; later changes come from the account box listener and the
	 * toggle's own listener.
	 */
	private boolean isCustomLaunch()
	{
		// Reads the selected save. Any lookup error, such as an index past the end, counts as not
		// custom.
		byte currentAcc = saveConfig.getAccSel();
		byte cSel = 0;
		if (saveConfig.getSaveData() != null && saveConfig.getSaveData().size() >= 1)
		{
			try
			{
				cSel = saveConfig.getSaveData().get(currentAcc).getCustomLaunch();
			}
			catch (Exception e)
			{
				cSel = 0;
			}

			if (cSel == 1)
				return true;
			else
				return false;
		}

		return false;
	}

	private int getPartySelect()
	{
		// The same accSel rule as isCustomLaunch applies, and any failure returns option 0.
		byte currentAcc = saveConfig.getAccSel();
		if (saveConfig.getSaveData() != null && saveConfig.getSaveData().size() >= 1)
		{
			try
			{
				return saveConfig.getSaveData().get(currentAcc).getPartySelect();
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Read at start-up and after checkCurrentVersion shifts stored modes, to reselect the mode box
	 * for the account at accSel.
	 */
	private int getModeSelect()
	{
		// The same accSel rule applies, and any failure returns mode 0, the first default mode.
		byte currentAcc = saveConfig.getAccSel();
		if (saveConfig.getSaveData() != null && saveConfig.getSaveData().size() >= 1)
		{
			try
			{
				return saveConfig.getSaveData().get(currentAcc).getModeSelect();
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Rebuilds the mode list from scratch: DEFAULT_MODES, then each saved island's getT() in list
	 * order, so two islands give 13 entries with the islands at 11 and 12. The new model starts on
	 * its first entry, so callers restore the selection afterwards.
	 */
	protected void rebuildModeModel()
	{
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		for (String m : FortniteLauncher.DEFAULT_MODES)
			model.addElement(m);
		if (saveConfig == null)
		{
			modeSelectCbx.setModel(model);
			return;
		}

		// When the loaded config has no island list, an empty one is created and saved so later
		// code can iterate it.
		if (saveConfig.getSavedIslands() == null)
		{
			saveConfig.setSavedIslands(new ArrayList<IslandSave>());
			save();
			modeSelectCbx.setModel(model);
			return;
		}

		for (IslandSave i : saveConfig.getSavedIslands())
			model.addElement(i.getT());

		modeSelectCbx.setModel(model);
	}

	/**
	 * Chooses the option array by the mode's text, so an island whose getT() equals a listed mode
	 * gets that mode's options, and any other name, islands included, falls to the default label
	 * and gets BATTLE_OPTIONS. No selection also gives BATTLE_OPTIONS.
	 */
	private String[] getPartyOptions()
	{
		if (modeSelectCbx == null || modeSelectCbx.getSelectedItem() == null)
			return FortniteLauncher.BATTLE_OPTIONS;
		String mode = modeSelectCbx.getSelectedItem().toString();
		switch (mode)
		{
			case "Save The World":
			case "Battle Royale":
			default:
				return FortniteLauncher.BATTLE_OPTIONS;
			case "Zero Build BR":
			case "OG Zero Build":
				return FortniteLauncher.BATTLE_OPTIONS;
			case "Reload":
			case "Reload Zero Build":
				return FortniteLauncher.RELOAD_OPTIONS;
			case "Festival":
				return FortniteLauncher.FESTIVAL_OPTIONS;
			case "Ballistic":
			case "OG":
				return FortniteLauncher.BATTLE_OPTIONS;
			case "Rocket Racing":
				return FortniteLauncher.ROCKET_OPTIONS;
		}
	}

	/**
	 * Indices 0 to DEFAULT_MODES.length - 1 are built-in modes passed by name; higher ones are
	 * islands, written as NoPlaylist with the island's getI() as the mnemonic. Nothing selected
	 * gives -1, which takes the built-in path with an empty name, and setCustomPlaylist then
	 * returns at once.
	 */
	protected void overrideCurrentPlaylist()
	{
		try
		{
			int selectedPl = modeSelectCbx.getSelectedIndex();
			boolean isDefault = selectedPl <= DEFAULT_MODES.length - 1;
			if (isDefault)
			{
				// A disabled party box passes an empty string, which matches none of the option
				// names, so the modes take their non-Ranked branch.
				setCustomPlaylist(modeSelectCbx != null && modeSelectCbx.getSelectedItem() != null
						? modeSelectCbx.getSelectedItem().toString()
						: "",
						(partySizeCbx != null && partySizeCbx.isEnabled()
								&& partySizeCbx.getSelectedItem() != null
										? partySizeCbx.getSelectedItem().toString()
										: ""));
			}
			else
			{
				// Saved islands follow the default modes in the combo box
				selectedPl -= DEFAULT_MODES.length;
				// An island index past the end of the list falls back to island 0; for example 3
				// islands and index 15 give 15 - 11 = 4 > 2, so the first island is used.
				IslandSave island = saveConfig.getSavedIslands().size() - 1 < selectedPl
						? saveConfig.getSavedIslands().get(0)
						: saveConfig.getSavedIslands().get(selectedPl);

				setCustomPlaylist("NoPlaylist", island.getI());
				System.out.println("Set custom playlist: " + island.getT() + " " + island.getCn() + " "
						+ island.getI());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same index split and island fallback as overrideCurrentPlaylist, but returns the mnemonic
	 * instead of writing the file; any exception, such as an empty island list, ends in an empty
	 * string.
	 */
	protected String getCurrentPlaylist()
	{
		try
		{
			int selectedPl = modeSelectCbx.getSelectedIndex();
			boolean isDefault = selectedPl <= DEFAULT_MODES.length - 1;
			if (isDefault)
			{
				return getCustomPlaylist(
						modeSelectCbx != null && modeSelectCbx.getSelectedItem() != null
								? modeSelectCbx.getSelectedItem().toString()
								: "",
						(partySizeCbx != null && partySizeCbx.isEnabled()
								&& partySizeCbx.getSelectedItem() != null
										? partySizeCbx.getSelectedItem().toString()
										: ""));
			}
			else
			{
				// Saved islands follow the default modes in the combo box
				selectedPl -= DEFAULT_MODES.length;
				IslandSave island = saveConfig.getSavedIslands().size() - 1 < selectedPl
						? saveConfig.getSavedIslands().get(0)
						: saveConfig.getSavedIslands().get(selectedPl);

				System.out.println("Set custom playlist: " + island.getT() + " " + island.getCn() + " "
						+ island.getI());
				return getCustomPlaylist("NoPlaylist", island.getI());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Maps a mode name and option text to the lower-case mnemonic only, case for case like the
	 * mnemonic half of setCustomPlaylist. Examples: (Battle Royale, Ranked) gives
	 * playlist_habanerosolo, (Zero Build BR, Normal) gives playlist_nobuildbr_solo, (Lego,
	 * Minimal) gives playlist_juno_minimallobby. Any other name, such as NoPlaylist, returns the
	 * option text unchanged.
	 */
	protected String getCustomPlaylist(String playlistSelection, String partySize)
	{
		if (playlistSelection == null || playlistSelection.length() < 1)
			return "";

		// One trailing s is dropped before matching, so Solos compares as Solo. partySize must be
		// non-null for every named mode except Save The World, because those cases call methods on
		// it.
		if (partySize != null && partySize.length() > 0 && partySize.endsWith("s"))
			partySize = partySize.substring(0, partySize.length() - 1);

		String mnemonic = "";
		switch (playlistSelection)
		{
			case "Save The World":
				mnemonic = "campaign";
				break;
			case "Battle Royale":
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero" : "playlist_default");
				mnemonic += "solo";
				break;
			case "Zero Build BR":
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_nobuildbr_habanero_"
						: "playlist_nobuildbr_");
				mnemonic += "solo";
				break;
			case "Reload":
				if (partySize.endsWith("s"))
					partySize = partySize.substring(0, partySize.length() - 1);
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_sunflower_"
						: "playlist_sunflower");
				mnemonic += "solo";
				break;
			case "Reload Zero Build":
				if (partySize.endsWith("s"))
					partySize = partySize.substring(0, partySize.length() - 1);
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_nobuild_sunflower_"
						: "playlist_sunflowernobuild");
				mnemonic += "solo";
				break;
			// Ballistic compares with equals, so only the exact text Ranked picks the first code;
			// both codes are returned as written.
			case "Ballistic":
				mnemonic = (partySize.equals("Ranked") ? "7777-1121-9572" : "7777-1121-9571");
				break;
			case "OG":
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_figment_"
						: "playlist_figment");
				mnemonic += "solo";
				break;
			case "OG Zero Build":
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_nobuild_figment_"
						: "playlist_figmentnobuild");
				mnemonic += "solo";
				break;
			case "Lego":
				if (partySize.equalsIgnoreCase("minimal"))
				{
					mnemonic = "playlist_juno_minimallobby";
					break;
				}
				mnemonic = "playlist_juno";
				break;
			case "Festival":
				if (partySize.equalsIgnoreCase("main stage"))
				{
					mnemonic = "playlist_pilgrimquickplay";
					break;
				}
				mnemonic = "playlist_fmclubisland";
				break;
			// Rocket Racing returns an empty string when the option text matches none of Tutorial,
			// Ranked or Normal.
			case "Rocket Racing":
				if (partySize.equalsIgnoreCase("tutorial"))
					mnemonic = "playlist_delmar_tutorial";
				if (partySize.equalsIgnoreCase("ranked"))
					mnemonic = "playlist_delmar_competitive";
				if (partySize.equalsIgnoreCase("normal"))
					mnemonic = "playlist_delmar";
				break;
			default:
				mnemonic = partySize;
				break;
		}

		return mnemonic;
	}

	/**
	 * Computes a PlaylistName and a Mnemonic for the choice, then rewrites the
	 * LastSelectedPlaylist lines of the user's GameUserSettings.ini with them.
	 */
	protected void setCustomPlaylist(String playlistSelection, String partySize)
	{
		if (playlistSelection == null || playlistSelection.length() < 1)
			return;

		if (partySize != null && partySize.length() > 0 && partySize.endsWith("s"))
			partySize = partySize.substring(0, partySize.length() - 1);

		// The default case covers islands, which arrive as NoPlaylist: it writes NoPlaylist as the
		// name and uses the option text, here the island's getI(), as the mnemonic.
		String playlistName = "";
		String mnemonic = "";
		switch (playlistSelection)
		{
			case "Save The World":
				playlistName = "Campaign";
				mnemonic = "campaign";
				break;
			case "Battle Royale":
				playlistName = (partySize.equalsIgnoreCase("ranked") ? "Playlist_Habanero" : "Playlist_Default");
				playlistName += "Solo";
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero" : "playlist_default");
				mnemonic += "solo";
				break;
			case "Zero Build BR":
				playlistName = (partySize.equalsIgnoreCase("ranked") ? "Playlist_NoBuildBR_Habanero_"
						: "Playlist_NoBuildBR_");
				playlistName += "Solo";
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_nobuildbr_habanero_"
						: "playlist_nobuildbr_");
				mnemonic += "solo";
				break;
			case "Reload":
				if (partySize.endsWith("s"))
					partySize = partySize.substring(0, partySize.length() - 1);
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_sunflower_"
						: "playlist_sunflower");
				mnemonic += "solo";
				break;
			case "Reload Zero Build":
				if (partySize.endsWith("s"))
					partySize = partySize.substring(0, partySize.length() - 1);
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_nobuild_sunflower_"
						: "playlist_sunflowernobuild");
				mnemonic += "solo";
				break;
			case "Ballistic":
				playlistName = "NoPlaylist";
				mnemonic = (partySize.equals("Ranked") ? "7777-1121-9572" : "7777-1121-9571");
				break;
			case "OG":
				playlistName = "Playlist_FigmentSolo";
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_figment_"
						: "playlist_figment");
				mnemonic += "solo";
				break;
			case "OG Zero Build":
				playlistName = "Playlist_FigmentNoBuildSolo";
				mnemonic = (partySize.equalsIgnoreCase("ranked") ? "playlist_habanero_nobuild_figment_"
						: "playlist_figmentnobuild");
				mnemonic += "solo";
				break;
			case "Lego":
				if (partySize.equalsIgnoreCase("minimal"))
				{
					playlistName = "Playlist_Juno_MinimalLobby";
					mnemonic = "playlist_juno_minimallobby";
					break;
				}
				playlistName = "Playlist_Juno";
				mnemonic = "playlist_juno";
				break;
			case "Festival":
				if (partySize.equalsIgnoreCase("main stage"))
				{
					playlistName = "Playlist_PilgrimQuickplay";
					mnemonic = "playlist_pilgrimquickplay";
					break;
				}
				playlistName = "Playlist_FMClubIsland";
				mnemonic = "playlist_fmclubisland";
				break;
			case "Rocket Racing":
				if (partySize.equalsIgnoreCase("tutorial"))
				{
					playlistName = "Playlist_DelMar_Tutorial";
					mnemonic = "playlist_delmar_tutorial";
				}
				if (partySize.equalsIgnoreCase("ranked"))
				{
					playlistName = "Playlist_DelMar_Competitve";
					mnemonic = "playlist_delmar_competitive";
				}
				if (partySize.equalsIgnoreCase("normal"))
				{
					playlistName = "Playlist_DelMar";
					mnemonic = "playlist_delmar";
				}
				break;
			default:
				playlistName = "NoPlaylist";
				mnemonic = partySize;
				break;
		}

		// LOCALAPPDATA comes from the environment; if it is unset, string concatenation gives a
		// path starting with null, the reader throws FileNotFoundException and nothing is written.
		String fileDir = System.getenv("LOCALAPPDATA")
				+ "/FortniteGame/Saved/Config/WindowsClient/GameUserSettings.ini";

		// The whole file is read into memory and the reader closed before the writer opens,
		// because FileWriter truncates the file on open. Each line is written back with a plain
		// newline ending.
		try (BufferedReader reader = new BufferedReader(new FileReader(fileDir)))
		{
			StringBuffer readData = new StringBuffer();
			String in = "";
			while ((in = reader.readLine()) != null)
			{
				// Only lines starting with LastSelectedPlaylist are changed; all other lines are
				// copied as read.
				if (in.startsWith("LastSelectedPlaylist"))
				{
					in = replacePlaylistData(in, playlistName, mnemonic);
				}
				readData.append(in + "\n");
			}
			reader.close();

			try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileDir)))
			{
				writer.write(readData.toString());
				writer.flush();
				writer.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the text between PlaylistName=" and the next quote, then between Mnemonic=" and its
	 * next quote. For example X(PlaylistName="A",Mnemonic="a") with B and b becomes
	 * X(PlaylistName="B",Mnemonic="b"). If a step throws, the trace is printed and the line
	 * returns with whatever replacement had already been made.
	 */
	private String replacePlaylistData(String lastPlaylist, String playlistName, String mnemonic)
	{
		try
		{
			String chunk = lastPlaylist.substring(0, lastPlaylist.indexOf("PlaylistName=\"")
					+ "PlaylistName=\"".length());
			lastPlaylist = lastPlaylist
					.substring(lastPlaylist.indexOf("PlaylistName=\"") + "PlaylistName=\"".length());

			lastPlaylist = chunk + playlistName + lastPlaylist.substring(lastPlaylist.indexOf('"'));

			chunk = lastPlaylist.substring(0, lastPlaylist.indexOf("Mnemonic=\"")
					+ "Mnemonic=\"".length());
			lastPlaylist = lastPlaylist
					.substring(lastPlaylist.indexOf("Mnemonic=\"") + "Mnemonic=\"".length());

			lastPlaylist = chunk + mnemonic + lastPlaylist.substring(lastPlaylist.indexOf('"'));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return lastPlaylist;
	}

	/* Function that sets the shown data to the selected achievement */
	protected void selectD()
	{
		// No selection or an id with no matching DData resets the heading and clears the
		// description.
		DDisplay achEntry = (achList != null && achList.getSelectedIndex() >= 0
				? achList.getSelectedValue()
				: null);
		if (achEntry == null)
		{
			lblSelectAnAchievement.setText("Select An Achievement");
			achDescPane.setText("");
			return;
		}

		DData ach = getDForId(achEntry.getId());
		if (ach == null)
		{
			lblSelectAnAchievement.setText("Select An Achievement");
			achDescPane.setText("");
			return;
		}

		// Rows of saveConfig.getD() are read as {id, progress, unlock time}; only the first row
		// with this id counts, and with no row both values stay 0.
		long unlockTime = 0,
				numFin = 0;
		for (long[] sD : saveConfig.getD())
		{
			if (sD[0] == ach.getAchId())
			{
				numFin = sD[1];
				unlockTime = sD[2];
				break;
			}
		}

		// Example: numReq 5 and progress 3 show ??? with Progress: 3/5; at 5 or more the real name
		// and description show, plus the unlock time formatted with D_F when it is above 0.
		if (numFin < ach.getNumReq())
		{
			lblSelectAnAchievement.setText("???");
			achDescPane.setText(
					"Locked Achievement.\nProgress: " + numFin + "/" + ach.getNumReq());
			return;
		}

		lblSelectAnAchievement.setText(ach.getAchName());
		achDescPane.setText(ach.getAchDesc() +
				(unlockTime > 0 ? "\nUnlocked: " + D_F.format(new Date(unlockTime))
						: ""));
	}

	/*
	 * Function that returns the DData object that matches the id stored in
	 * DDisplay.
	 */
	private DData getDForId(long id)
	{
		for (DData d : DData.values())
			if (d.getAchId() == id)
				return d;

		return null;
	}

	/*
	 * Function that mirrors the data shown to the user in the JList and the label.
	 */
	public void displayAllD()
	{
		// The label is set to zero unlocked first so it reads correctly when there are no rows to
		// list.
		lblTotalAchievements
				.setText("0/" + DData.values().length + " Achievements Unlocked");
		if (saveConfig.getD() == null)
			return;

		if (saveConfig.getD().length < 1)
			return;

		DefaultListModel<DDisplay> listModel = new DefaultListModel<DDisplay>();
		int totalAch = 0;
		// Each saved row is matched against every DData, and rows whose achievement has an empty
		// name or description are skipped, so the total (all DData values) can exceed the number
		// of listed entries. A row repeated for one id is listed and counted once per repeat.
		for (long[] entry : saveConfig.getD())
		{
			for (DData data : DData.values())
			{
				if (data.getAchId() != entry[0] || data.getAchName().length() < 1
						|| data.getAchDesc().length() < 1)
					continue;

				if (entry[1] >= data.getNumReq())
					totalAch += 1;
				listModel.addElement(new DDisplay(
						data.getAchId(),
						(data.getNumReq() > entry[1] ? "???" : data.getAchName())));
			}
		}

		lblTotalAchievements
				.setText(totalAch + "/" + DData.values().length + " Achievements Unlocked");
		achList.setModel(listModel);
	}

	/*
	 * Looks up the selected user on the API and updates the save name to the
	 * displayName that they have set.
	 */
	protected void updateAccountName()
	{
		// Uses the manage list's selection as the getSaveData() index; the button that calls this
		// is enabled only once something is selected. Login tries the Android credentials first
		// and the iOS ones when that returns null.
		int selectedIndex = listAccountManage.getSelectedIndex();
		AccountSave save = saveConfig.getSaveData().get(selectedIndex);

		FortniteAuth fnAuth = APIHandler.getAndroidAuth(save.getAccountId(), save.getDeviceId(),
				save.getSecret());
		if (fnAuth == null)
			fnAuth = APIHandler.getIosAuth(save.getAccountId(), save.getDeviceId(), save.getSecret());
		// With auto EULA on, acceptance is requested for this account before the name lookup.
		if (saveConfig.isAutoEula())
			APIHandler.getAcceptEula(fnAuth, save);

		FortniteUser refreshData = APIHandler.lookupUserId(fnAuth.getAccessToken(),
				save.getAccountId());
		// When no name comes back the method ends silently, leaving the save and the boxes
		// unchanged.
		if (refreshData == null || refreshData.getDisplayName() == null)
			return;

		String oldName = save.getSaveName();
		save.setSaveName(refreshData.getDisplayName());
		save();
		updateComboBox();

		JOptionPane.showMessageDialog(frmFortniteLauncher,
				"Account \"" + oldName + "\" has been updated to \"" + save.getSaveName() + "\"!",
				"Name Updated!",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Refreshes every account in turn and reports each outcome as one line of the final dialog. An
	 * error code from the Android login skips the account without trying iOS, which is tried only
	 * when Android returns null. Names differing only in case count as No Change and are kept.
	 */
	protected void updateAllAccountNames()
	{
		if (saveConfig == null || saveConfig.getSaveData() == null
				|| saveConfig.getSaveData().size() < 1)
			return;

		String results = "";
		boolean needsSave = false;
		for (AccountSave save : saveConfig.getSaveData())
		{
			FortniteAuth fnAuth = APIHandler.getAndroidAuth(save.getAccountId(), save.getDeviceId(),
					save.getSecret());
			if (fnAuth!= null && fnAuth.getErrorCode() != null && fnAuth.getErrorCode().length() > 0)
			{
				results += save.getSaveName() + ": Received Error: " + fnAuth.getErrorCode() + "\n";
				continue;
			}
			
			if (fnAuth == null)
				fnAuth = APIHandler.getIosAuth(save.getAccountId(), save.getDeviceId(),
						save.getSecret());
			if (fnAuth != null && fnAuth.getErrorCode() != null && fnAuth.getErrorCode().length() > 0)
			{
				results += save.getSaveName() + ": Received Error: " + fnAuth.getErrorCode() + "\n";
				continue;
			}
			if (fnAuth == null)
			{
				results += save.getSaveName() + ": Failed to login.\n";
				continue;
			}
			
			if (saveConfig.isAutoEula())
				APIHandler.getAcceptEula(fnAuth, save);
			FortniteUser refreshData = APIHandler.lookupUserId(fnAuth.getAccessToken(),
					save.getAccountId());
			if (refreshData == null || refreshData.getDisplayName() == null)
			{
				results += save.getSaveName() + " Failed Update: API Didn't Reply.\n";
				continue;
			}
			String oldName = save.getSaveName();
			if (!oldName.equalsIgnoreCase(refreshData.getDisplayName()))
			{
				save.setSaveName(refreshData.getDisplayName());
				results += oldName + " Updated to " + save.getSaveName() + "\n";
				needsSave = true;
			} else {
				results += save.getSaveName() + ": No Change. No Errors.\n";
			}
		}
		
		// save and updateComboBox run once at the end, and only if at least one name changed.
		if (needsSave)
		{
			save();
			updateComboBox();
		}

		JOptionPane.showMessageDialog(frmFortniteLauncher,
				results,
				"Finished Updating Save Names",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/*
	 * Deletes an Account from the saved files after confirmation.
	 * 
	 * Visible only from the "Manage" tab.
	 */
	protected void deleteSave()
	{
		// The index comes from the manage list, which mirrors getSaveData() order. The list is
		// rebuilt before saving, so the manage buttons are disabled again afterwards.
		int selectedIndex = listAccountManage.getSelectedIndex();
		AccountSave save = saveConfig.getSaveData().get(selectedIndex);

		boolean confirm = JOptionPane.showConfirmDialog(frmFortniteLauncher,
				"Are you sure you wish to delete the account \"" + save.getSaveName() + "\"?\n"
						+ "This action is permanent.",
				"Confirm Deletion",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;

		if (!confirm)
			return;

		saveConfig.getSaveData().remove(selectedIndex);
		updateComboBox();
		save();
	}

	/*
	 * Updates where the account is positioned in the account drop-down.
	 * 
	 * Visible only from the "Manage" tab.
	 */
	protected void moveDownOne()
	{
		int selectedIndex = listAccountManage.getSelectedIndex();
		if (selectedIndex + 1 > saveConfig.getSaveData().size() - 1)
			return;

		// Moves by removing and re-inserting one place later; for example index 2 of 4 goes to 3,
		// and the last index returns above without change.
		moveAccountIndex(selectedIndex, selectedIndex + 1);
	}

	/*
	 * Updates where the account is positioned in the account drop-down.
	 * 
	 * Visible only from the "Manage" tab.
	 */
	protected void moveUpOne()
	{
		int selectedIndex = listAccountManage.getSelectedIndex();
		if (selectedIndex - 1 < 0)
			return;

		moveAccountIndex(selectedIndex, selectedIndex - 1);
	}

	/*
	 * Updates where the account is positioned in the account drop-down.
	 * 
	 * Visible only from the "Manage" tab.
	 */
	protected void moveToBottom()
	{
		int selectedIndex = listAccountManage.getSelectedIndex();

		// size - 1 of the original list is a valid insert position after the removal shrinks the
		// list by one, so the account is appended; with 4 accounts, index 1 is removed leaving 3,
		// then added at 3, the end.
		moveAccountIndex(selectedIndex, saveConfig.getSaveData().size() - 1);
	}

	/*
	 * Updates where the account is positioned in the account drop-down.
	 * 
	 * Visible only from the "Manage" tab.
	 */
	protected void moveToTop()
	{
		int selectedIndex = listAccountManage.getSelectedIndex();

		moveAccountIndex(selectedIndex, 0);
	}

	/*
	 * Does a bulk of the work when you need to update where the account is
	 * positioned.
	 * 
	 * Used by all moveTo functions.
	 * 
	 * selectedIndex is the index that is "to-be-moved".
	 * 
	 * newIndex position of the to-be-moved value.
	 */
	private void moveAccountIndex(int selectedIndex, int newIndex)
	{
		// A negative index (no selection) or an empty list ends without any change.
		if (selectedIndex < 0 || saveConfig.getSaveData() == null
				|| saveConfig.getSaveData().size() < 1
				|| selectedIndex > saveConfig.getSaveData().size())
			return;

		AccountSave selectedAccount = saveConfig.getSaveData().get(selectedIndex);
		if (selectedAccount == null)
			return;

		saveConfig.getSaveData().remove(selectedIndex);
		saveConfig.getSaveData().add(newIndex, selectedAccount);
		updateComboBox();
		// updateComboBox replaced the JList, so the selection is set on the new one; its selection
		// listener then enables the move buttons that suit the new position.
		listAccountManage.setSelectedIndex(newIndex);
		save();
	}

	/*
	 * Asks the user to download an update if VersionSystem reports one.
	 */
	protected void versionCheck()
	{
		// VersionSystem decides whether an update exists; declining leaves the launcher running as
		// it is.
		if (!VersionSystem.needsUpdate())
			return;

		int resp = JOptionPane.showConfirmDialog(frmFortniteLauncher,
				"<html><center>There is an update for the Fortnite Launcher.<br>"
						+
						"To download this update, press \"Yes\". To ignore the update<br>"
						+ "simply close this dialog box.</center><html>",
				"Update Found!",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);

		if (resp != JOptionPane.YES_OPTION)
			return;

		VersionSystem.downloadUpdate(frmFortniteLauncher);
	}

	/*
	 * Shows the update notes the user hasn't seen yet and records the config
	 * version.
	 */
	private void checkCurrentVersion()
	{
		// Checked from the newest version down. Any stored version below 11 is raised straight to
		// 11 here, and the method returns after one notice. Stored versions 8 and 9 still get the
		// mode shift of each update they skip.
		if (saveConfig.getCurrentVersion() < 11)
		{
			// shifted records whether any mode index moved, so the mode box is reselected only
			// then. Example: stored version 8 runs the loop for v = 8 and v = 9, moving a saved
			// mode 9 to 11 and then to 13; version 9 moves it once, to 11.
			boolean shifted = false;
			for (int v = saveConfig.getCurrentVersion(); v > 7 && v < 10; v++)
			{
				moveCustomMaps();
				shifted = true;
			}
			saveConfig.setCurrentVersion(11);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>EULA Accepting is now here!<br>"
							+
							"You can now use the Fortnite Launcher to automatically accept<br>"
							+
							"Fortnite/Epic Games EULAs, getting you back into the game faster.<br>"
							+
							"<span style=\"color:red\"><b>You might still have to accept one in-game, but this should let you login.</b></span><br>"
							+
							"To use the new feature, click the clipboard-looking icon so it's green.<br>"
							+ "This option applies to ALL accounts.</center></html>",
					"Update 1.50",
					JOptionPane.WARNING_MESSAGE);
			save();
			// The mode box was filled before the shift, so it is reselected from the shifted value
			// of the account at accSel.
			if (shifted)
				modeSelectCbx.setSelectedIndex(getModeSelect());
			return;
		}
		if (saveConfig.getCurrentVersion() < 10)
		{
			saveConfig.setCurrentVersion(10);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>Fortnite OG has been added to the launcher.<br>"
							+
							"Fortnite now automatically selects the sub-mode (solo/duo/etc)<br>"
							+
							"automatically, as such the option has been changed in this launcher.<br>"
							+
							"<span style=\"color:red\"><b>PLEASE Double Check What Sub-Mode is selected.</b></span><br>"
							+
							"The new options are \"Normal\" and \"Ranked\" for modes where applicable.<br>"
							+ "As such, you may have Ranked selected when it's not wanted.</center></html>",
					"Update 1.39",
					JOptionPane.WARNING_MESSAGE);
			moveCustomMaps();
			save();
			modeSelectCbx.setSelectedIndex(getModeSelect());
			return;
		}

		if (saveConfig.getCurrentVersion() < 9)
		{
			saveConfig.setCurrentVersion(9);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>Fortnite Reload has been added to the launcher.<br>"
							+ "A couple bugs have been addressed.<br>"
							+ "<span style=\"color:red\"><b>Anti-Cheat Update! :(</b></span><br>" +
							"Epic Games has seemingly migrated Fortnite to use EasyAntiCheat (EAC)<br>" +
							"and only EAC. Due to this, FortniteLauncher can no longer<br>" +
							"launch multiple instances on the same computer.<br>" +
							"You can still use it for quick switching and loading directly to modes.<br>" +
							"</center></html>",
					"Update 1.34",
					JOptionPane.WARNING_MESSAGE);
			moveCustomMaps();
			save();
			modeSelectCbx.setSelectedIndex(getModeSelect());
			return;
		}

		if (saveConfig.getCurrentVersion() < 8)
		{
			saveConfig.setCurrentVersion(8);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>In this version of the Fortnite Launcher I focused on multi-account users.<br>"
							+ "The Fortnite Launcher now remebers your last selected account between launches,<br>"
							+ "letting you get back into the game even faster.<br>"
							+ "Additionally, game mode selection is now done on a per-account basis.<br>"
							+ "This means different accounts can launch into different modes without you having to<br>"
							+ "fumble around looking for it. You can also disable playlist-overwriting per-account<br>"
							+ "to prevent accidental playlist overwrites.<br>"
							+ "<span style=\"color:red\"><b>Discover/Creative Update!</b></span><br>"
							+ "You can now add Island Codes to the Fortnite Launcher.<br>"
							+ "Click the new island icon, input a code, and once it's verified the map will be available for selection.<br>"
							+ "You can even have individual accounts set to launch into different islands!<br>"
							+ "<i>Management of Island Codes coming SoonTM</i><br>"
							+ "</center></html>",
					"Update 1.33",
					JOptionPane.WARNING_MESSAGE);
			save();
		}

		if (saveConfig.getCurrentVersion() < 7)
		{
			saveConfig.setCurrentVersion(7);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>Sorry for the wall of text. This message is to remove the barrage of<br>"
							+ "pop-ups when doing a fresh install of the launcher.<br>"
							+ "As of Launcher Version 1.30, you can now select a default playlist<br>"
							+ "for the main \"By Epic\" game modes, including up-and-coming ones.*<br>"
							+ "*up-and-coming game mode playlists may not behave as expected.<br>"
							+ "<span style=\"color:red\"><b>PLEASE READ THIS NEXT SECTION.</b></span><br>"
							+ "Due to Epic Games changing policies with their Anti-Cheats<br>"
							+ "Only ONE instance of EACH ANTI-CHEAT can be open at a time.<br>"
							+ "Unfortunately, this limits how many clients can be opened to a max of two.<br>"
							+ "Additionally, every day at reset (00:00:00 UTC), the Anti-Cheat your account launches with changes.<br>"
							+ "So if your account launches with BattleEye (BE) one day,<br>"
							+ "It will launch with Easy-Anti-Cheat (EAC) the next reset.<br>"
							+ "<span style=\"color:red\"><b>THERE IS NO WORKAROUND TO THIS OUTSIDE OF WAITING.</b></span><br>"
							+ "<b>PLEASE DO NOT CONTACT ME OR MY DISCORD REGARDING THIS, UNLESS YOU HAVE A WORKAROUND.</b><br>"
							+ "</center></html>",
					"Update Summary (v1.00-v1.31)",
					JOptionPane.WARNING_MESSAGE);
			save();
			return;
		}

		if (saveConfig.getCurrentVersion() < 1)
		{
			saveConfig.setCurrentVersion(1);
			save();
		}

		if (saveConfig.getCurrentVersion() < 2)
		{
			saveConfig.setCurrentVersion(2);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>Due to Fortnite ONCE AGAIN changing how the game launches<br>"
							+
							"There is <b>NO WAY</b> to force Easy Anti Cheat (EAC) to launch Fortnite.<br>"
							+ "Due to this, some of your accounts will launch with BattlEye (BE).<br>"
							+
							"If your accounts launch with BE, it will close ALL other<br> instances of the Fortnite client running"
							+ " BE (EAC instances will be fine).<br>"
							+
							"If your accounts launch with EAC, it will allow more than one instance to open.<br>"
							+
							"<span style=\"color:red\"><b>THERE IS NO KNOWN WORKAROUND TO THIS OUTSIDE OF WAITING.</b></span><br>"
							+
							"Every day at reset (00:00:00 UTC) it appears to change which Anti-Cheat service your account gets.<br>"
							+
							"So if your account launches with BE one day, it should launch with EAC the next.<br>"
							+
							"<span style=\"color:red\"><b>THERE IS NO KNOWN WORKAROUND TO THIS OUTSIDE OF WAITING.</b></span><br>"
							+
							"<b>PLEASE DO NOT CONTACT ME OR MY DISCORD REGARDING THIS ISSUE, UNLESS YOU HAVE A WORKAROUND.</b></center></html>",
					"READ ME! Account Launch Warning",
					JOptionPane.WARNING_MESSAGE);
			save();
		}

		if (saveConfig.getCurrentVersion() < 3)
		{
			saveConfig.setCurrentVersion(3);
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>In this update, I've added a way to Manage your saved Fortnite Accounts<br>"
							+
							"Click on the new \"Manage\" tab and select an account to move where it's<br>"
							+
							"positioned in the account selection box, update the name from the Fortnite API,<br>"
							+
							"or delete the account data from the launcher.<br>"
							+
							"Additionally, the \"Load into STW\" button is now tied to individual accounts<br>"
							+
							"instead of the entire launcher. Please make sure to re-select the option<br>"
							+
							"on the account(s) you wish to load into STW.<br>"
							+
							"Thank you for using my launcher. Consider using code \"<span style=\"color:red\"><b>DevCode</b></span>\" in the item shop<br>"
							+ "to support my projects. #EpicPartner<br></center></html>",
					"Update 1.10",
					JOptionPane.WARNING_MESSAGE);
			save();
		}

		if (saveConfig.getCurrentVersion() < 4)
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>In v19.30 of Fortnite, Epic Games has removed the \"Select Game Mode\" screen.<br>"
							+
							"With the removal of this screen, it's no longer possible to force launch into STW.<br>"
							+ "Due to these changes, I have removed the \"Load into STW\" toggle button.<br>"
							+
							"In the event I find a way to force launch STW, or if Epic Games adds a way,<br>"
							+ "I'll be sure to add it back.<br><br>"
							+
							"Thank you for using my launcher. Consider using code \"<span style=\"color:red\"><b>DevCode</b></span>\" in the item shop<br>"
							+ "to support my projects. #EpicPartner<br></center></html>",
					"Update 1.12",
					JOptionPane.WARNING_MESSAGE);
			saveConfig.setCurrentVersion(4);
			save();
		}

		if (saveConfig.getCurrentVersion() < 5)
		{
			saveConfig.setCurrentVersion(5);
			save();
		}

		if (saveConfig.getCurrentVersion() < 6)
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center><b>Introducing the \"UEFN\" Tab!</b><br>"
							+ "Users with Unreal Editor for Fortnite installed can now launch it through<br>"
							+ "the Fortnite Launcher. Please report any issues with this new feature<br>"
							+ "in the Launcher-Dev Community Discord Server. You can find the link<br>"
							+ "in the \"Support\" tab.<br><br>"
							+ "Thank you for using my launcher. Consider using code \"<span style=\"color:red\"><b>DevCode</b></span>\" in the item shop<br>"
							+ "to support my projects. #EpicPartner<br></center></html>",
					"Update 1.21",
					JOptionPane.WARNING_MESSAGE);

			saveConfig.setCurrentVersion(6);
			save();
		}
	}

	// Shifts saved mode selections past the two newly inserted default modes
	private void moveCustomMaps()
	{
		if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
			return;
		saveConfig.getSaveData().forEach((account) -> {
			// Indices 0 to 7 are left alone; for example 8 becomes 10 and 11 becomes 13. The
			// change stays in memory until the caller saves.
			if (account.getModeSelect() > 7)
				account.setModeSelect((byte) (account.getModeSelect() + 2));
		});
	}

	/**
	 * -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	 * <p>
	 * Above: functions that have to do with the launcher only.
	 * <p>
	 * -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	 **/

	public static BufferedImage toBufferedImage(Image img)
	{
		// An Image that is already a BufferedImage is returned as is. Otherwise its width and
		// height must already be known, since getWidth(null) gives -1 for an image still loading
		// and BufferedImage rejects sizes below 1; the logo passed in comes from an ImageIcon,
		// which waits for loading to finish.
		if (img instanceof BufferedImage)
		{
			return (BufferedImage) img;
		}

		// Create a buffered image with transparency
		BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);

		// Draw the image on to the buffered image
		Graphics2D bGr = bimage.createGraphics();
		bGr.drawImage(img, 0, 0, null);
		bGr.dispose();

		// Return the buffered image
		return bimage;
	}

	/**
	 * -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	 * <p>
	 * Below: functions that have to do with AccountSave data.
	 * <p>
	 * -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	 **/

	/*
	 * Function that returns true if all of the data has been verified or false if
	 * there is data that is missing. Also adds the save to the save data if
	 * verification was successful, replacing any save for the same account.
	 */
	protected boolean verifySave(AccountSave newSave)
	{
		// All four fields must be non-null and non-empty, otherwise nothing is added and false is
		// returned.
		if (newSave == null || newSave.getAccountId() == null || newSave.getDeviceId() == null
				||
				newSave.getSecret() == null || newSave.getSaveName() == null ||
				newSave.getAccountId().length() < 1 || newSave.getDeviceId().length() < 1
				|| newSave.getSecret().length() < 1 || newSave.getSaveName().length() < 1)
			return false;

		int index = -1;

		// The list is changed in memory only; verifySave itself never writes the file.
		if (saveConfig.getSaveData().size() < 1)
		{
			saveConfig.getSaveData().add(newSave);
			return true;
		}

		// The first save with the same account id, ignoring case, is removed and the new one
		// appended, so reconnecting an account moves it to the end: accounts A, B, C with B
		// reconnected become A, C, B.
		for (int i = 0; i < saveConfig.getSaveData().size(); i++)
		{
			if (saveConfig.getSaveData().get(i) != null && saveConfig.getSaveData().get(i)
					.getAccountId().equalsIgnoreCase(newSave.getAccountId()))
			{
				index = i;
				break;
			}
		}

		if (index > -1)
			saveConfig.getSaveData().remove(index);

		saveConfig.getSaveData().add(newSave);
		return true;
	}

	/*
	 * Function that backs up the current save file and writes the config to it as
	 * JSON.
	 */
	public void save()
	{
		if (saveConfig == null || saveConfig.getCurrentVersion() < 0)
			return;

		// The current file is copied to the backup before being overwritten. A stored version
		// below 0 blocks every write, and a write failure is shown to the user.
		backupConfig(new File("./fnAccounts.json"));

		// The path is relative to the working directory, so starting the launcher from another
		// folder reads and writes a different file. The whole Config object is serialised in one
		// piece by Gson.
		try (BufferedWriter fileWriter = new BufferedWriter(new FileWriter("./fnAccounts.json")))
		{
			fileWriter.write(new Gson().toJson(saveConfig));
			fileWriter.flush();

			fileWriter.close();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher, "Unable to save your accounts.\nError: " + e.getMessage(),
					"Error Saving", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reads the file about to be overwritten and copies it to the backup only if it parses and
	 * holds at least one account, so an empty or unreadable file never replaces an existing
	 * backup. A missing file is printed as an IOException and skipped.
	 */
	private void backupConfig(File file)
	{
		Config oldConfig = null;
		try
		{
			try (BufferedReader reader = new BufferedReader(new FileReader(file)))
			{
				oldConfig = new Gson().fromJson(reader, Config.class);
			}
		}
		catch (NullPointerException | IOException | JsonParseException e1)
		{
			e1.printStackTrace();
		}

		if (oldConfig == null || oldConfig.getSaveData() == null
				|| oldConfig.getSaveData().size() < 1)
			return;

		// For fnAccounts.json the backup is written beside it as fnAccounts.json.backup,
		// re-serialised from the parsed Config rather than copied byte for byte.
		String backup = file.getAbsolutePath().replace(".json", ".json.backup");
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(backup)))
		{
			writer.write(new Gson().toJson(oldConfig));
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Case-insensitive match against every save name; null or empty text never matches, and null
	 * saves or null names are skipped.
	 */
	protected boolean nameExists(String text)
	{
		if (text == null || text.length() < 1)
			return false;

		for (AccountSave s : saveConfig.getSaveData())
			if (s != null && s.getSaveName() != null &&
					s.getSaveName().equalsIgnoreCase(text))
				return true;

		return false;
	}

	/*
	 * Function that loads the save file and parses it from JSON to Object to import
	 * the data into the program.
	 */
	private void loadSave()
	{
		// A missing file keeps the Config made at the start of initialize. A parse error keeps it
		// too, because the assignment never happens, while an empty file makes Gson return null,
		// which is replaced by a new Config below.
		try
		{
			File saveFile = new File("./fnAccounts.json");
			if (!saveFile.exists())
				return;

			try (BufferedReader reader = new BufferedReader(new FileReader(saveFile)))
			{
				saveConfig = new Gson().fromJson(reader, Config.class);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (saveConfig == null)
		{
			saveConfig = new Config();
		}

		// Only a non-empty account list rebuilds the boxes; otherwise they keep their Placeholder
		// models and the empty manage list.
		if (saveConfig.getSaveData().size() > 0)
		{
			updateComboBox();
		}
	}

	/*
	 * Function that rebuilds the account combo box list for any additions or
	 * deletions made by the user.
	 */
	private void updateComboBox()
	{
		// The UEFN box is rebuilt first; then the main box and the manage list get one entry per
		// save in list order, so indices in all three match getSaveData(). Each new combo model
		// starts on its first entry.
		updateUEFNComboBox();

		if (accComboBox == null)
			return;

		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		DefaultListModel<AccountSave> listModel = new DefaultListModel<AccountSave>();

		if (saveConfig.getSaveData() != null && saveConfig.getSaveData().size() >= 1)
		{
			for (AccountSave save : saveConfig.getSaveData())
			{
				model.addElement(save.getSaveName());
				listModel.addElement(save);
			}

			createAccountList(listModel);
			accComboBox.setModel(model);
			return;
		}

		// Placeholder is shown instead of an empty box; getSelectedSave returns null for it
		// because there are no saves to match.
		accComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Placeholder" }));
		createAccountList(listModel);
	}

	private void updateUEFNComboBox()
	{
		if (accUEFNComboBox == null)
			return;

		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		DefaultListModel<AccountSave> listModel = new DefaultListModel<AccountSave>();

		if (saveConfig.getSaveData() != null && saveConfig.getSaveData().size() >= 1)
		{
			for (AccountSave save : saveConfig.getSaveData())
			{
				model.addElement(save.getSaveName());
				listModel.addElement(save);
			}

			accUEFNComboBox.setModel(model);
			return;
		}

		accUEFNComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Placeholder" }));
	}

	private void createAccountList(DefaultListModel<AccountSave> listModel)
	{
		// A new JList replaces the old one on every rebuild, which drops its selection. All
		// account buttons are disabled until something is selected again. The EULA toggle is also
		// set here to show the stored autoEula flag.
		listAccountManage = listModel == null ? new JList<AccountSave>()
				: new JList<AccountSave>(listModel);
		btnMoveDownOne.setEnabled(false);
		btnMoveUpOne.setEnabled(false);
		btnMoveToBottom.setEnabled(false);
		btnMoveToTop.setEnabled(false);
		btnDeleteSave.setEnabled(false);
		btnRefreshAccountName.setEnabled(false);
		if (chckEula != null)
			chckEula.setSelected(saveConfig.isAutoEula());
		listAccountManage.addKeyListener(getKListener());
		listAccountManage.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Enables move buttons by position: a single entry gets none, the first entry only
				// the two downward moves, the last only the two upward moves, any other all four.
				// Delete and Refresh Name are enabled on every selection event.
				int index = listAccountManage.getSelectedIndex();
				if (index == 0 && listAccountManage.getModel().getSize() == 1)
				{
					btnMoveToTop.setEnabled(false);
					btnMoveUpOne.setEnabled(false);
					btnMoveDownOne.setEnabled(false);
					btnMoveToBottom.setEnabled(false);
				}
				else if (index == 0)
				{
					btnMoveToTop.setEnabled(false);
					btnMoveUpOne.setEnabled(false);
					btnMoveDownOne.setEnabled(true);
					btnMoveToBottom.setEnabled(true);
				}
				else if (index == listAccountManage.getModel().getSize() - 1)
				{
					btnMoveToTop.setEnabled(true);
					btnMoveUpOne.setEnabled(true);
					btnMoveDownOne.setEnabled(false);
					btnMoveToBottom.setEnabled(false);
				}
				else
				{
					btnMoveToTop.setEnabled(true);
					btnMoveUpOne.setEnabled(true);
					btnMoveDownOne.setEnabled(true);
					btnMoveToBottom.setEnabled(true);
				}
				btnDeleteSave.setEnabled(true);
				btnRefreshAccountName.setEnabled(true);
			}
		});

		listAccountManage.setBackground(new Color(0, 153, 204));
		listAccountManage.setForeground(UI_TEXT_COLOR);
		// The scroll pane switches to the new list, so the previous JList and its listeners are no
		// longer displayed.
		scrollPaneAccountManage.setViewportView(listAccountManage);
		scrollPaneAccountManage.getViewport().setBackground(new Color(0, 153, 204));
	}

	/*
	 * Function that grabs the selected account data from the combo box. Returns the
	 * matching account save from the Config object.
	 */
	private AccountSave getSelectedSave()
	{
		// Matches the box's text against save names ignoring case and returns the first hit; with
		// saves named Alpha and alpha, either entry resolves to whichever comes first in the list.
		// With no accounts null is returned.
		String cbValue = (accComboBox == null ? ""
				: accComboBox.getSelectedItem().toString());

		if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
			return null;

		for (AccountSave save : saveConfig.getSaveData())
		{
			if (save.getSaveName().equalsIgnoreCase(cbValue))
			{
				return save;
			}
		}

		return null;
	}

	private AccountSave getSelectedUEFNSave()
	{
		// Same lookup as getSelectedSave, against the UEFN box's text.
		String cbValue = (accUEFNComboBox == null ? ""
				: accUEFNComboBox.getSelectedItem().toString());

		if (saveConfig.getSaveData() == null || saveConfig.getSaveData().size() < 1)
			return null;

		for (AccountSave save : saveConfig.getSaveData())
		{
			if (save.getSaveName().equalsIgnoreCase(cbValue))
			{
				return save;
			}
		}

		return null;
	}
	
	/**
	 * Null when there is no config or no account; otherwise the account at the top of the manage
	 * order.
	 */
	public AccountSave getFirstAccount() {
		if (saveConfig == null || saveConfig.getSaveData() == null ||
				saveConfig.getSaveData().size() < 1) return null;
		return saveConfig.getSaveData().get(0); 
	}

	/**
	 * Function that grabs the response strings from LaunchController and
	 * determines what message to display to the user, if applicable.
	 */
	public void postResponse(String res, boolean uefn)
	{
		// Each string is checked against several substrings, case-sensitively, and more than one
		// branch can fire for the same string; a response containing corrective_action_required,
		// for example, shows both the EULA and the privacy policy dialogs.
		if (debugMode)
			System.out.println(res);
		if (res == null)
			return;

		if (res.equals("Program Launched") && !uefn)
			LauncherD.increaseLaunchD(saveConfig, 1);
		if (res.equals("Program Launched") && uefn)
			LauncherD.increaseLaunchAD(saveConfig, 1);
		if (res.contains("corrective_action_required") || res.contains("EULA_ACCEPTANCE"))
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"Epic Games has updated the Fortnite EULA.\nPlease login to epicgames.com and accept the updated EULA.\nOnce accepted, press Launch.",
					"Error: Accept New EULA",
					JOptionPane.ERROR_MESSAGE);
		}
		if (res.contains("corrective_action_required") || res.contains("PRIVACY_POLICY_ACCEPTANCE"))
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"Epic Games has updated their Privacy Policy.\nPlease login to epicgames.com and accept the updated Privacy Policy.\nOnce accepted, press Launch.",
					"Error: Accept New Privacy Policy",
					JOptionPane.ERROR_MESSAGE);
		}

		// A response containing too long shows only its dialog and returns before the button text
		// changes.
		if (res.contains("too long"))
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"<html><center>Due to windows having a strict 260 character limit in the run prompt, your launch will not work.<br>"
							+ "Please follow the instructions in the"
							+ "\"Config\" tab and set the location to your Shortcut file.</center></html>",
					"Error: Launch Command Too Long",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// login start only relabels the button, which keeps that label until a later response
		// starts the reset timer.
		if (res.equals("login start"))
		{
			(uefn ? btnUEFNLaunch : btnLaunch).setText("Launching");
			return;
		}

		(uefn ? btnUEFNLaunch : btnLaunch)
				.setText((res.contains("Authorize") || res.contains("authorizing")
						? "Error Authorizing!"
						: "Launching"));
		// One-shot: the listener stops the timer on its first tick, so the label returns to Launch
		// 2000 ms after this response.
		Timer swingTimer = new Timer(2000, null); // Set timer of length 2000 milliseconds.
		swingTimer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				(uefn ? btnUEFNLaunch : btnLaunch).setText("Launch");
				swingTimer.stop();
			}
		});
		swingTimer.start();

		// Checked separately from the button label above, which looks for Authorize or authorizing
		// instead.
		if (res.contains("Authorizing") || res.contains("authorizing"))
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"There was an error authorizing with Fortnite Servers.\nPlease reconnect your account using the \"Connect\" tab.",
					"Error: Authorization Failed",
					JOptionPane.ERROR_MESSAGE);
		}

		if (res.contains("Unable To Launch"))
		{
			JOptionPane.showMessageDialog(frmFortniteLauncher,
					"Unable to start FortniteLauncher.exe, ensure your directory is correct.",
					"Error: Unable To Launch",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Scans the Epic launcher's manifest folder for .item files, parses each as a JSON map and
	 * returns the first whose LaunchExecutable contains FortniteLauncher.exe, as {full path,
	 * LaunchCommand}. File.listFiles gives no ordering guarantee, so with several matching
	 * installs the one picked is not fixed. An unreadable file is printed and skipped.
	 */
	private String[] getManifestData()
	{
		File folder = new File("C:/ProgramData/Epic/EpicGamesLauncher/Data/Manifests/");
		if (folder == null || !folder.exists() || !folder.isDirectory())
			return null;

		for (File f : folder.listFiles())
		{
			if (f == null || !f.getName().toLowerCase().endsWith(".item"))
				continue;

			try (BufferedReader reader = new BufferedReader(new FileReader(f)))
			{
				HashMap<String, Object> manifest = new Gson().fromJson(reader,
						new TypeToken<HashMap<String, Object>>() {}.getType());
				if (manifest == null)
					continue;

				if (!manifest.containsKey("LaunchExecutable"))
					continue;

				if (!manifest.get("LaunchExecutable").toString().contains("FortniteLauncher.exe"))
					continue;

				// A manifest whose InstallLocation joined with LaunchExecutable names no existing
				// file is skipped, so only a manifest pointing at a present executable is
				// returned.
				if (!new File(manifest.get("InstallLocation").toString() + "/"
						+ manifest.get("LaunchExecutable").toString()).exists())
					continue;

				return new String[] { manifest.get("InstallLocation").toString() + "/"
						+ manifest.get("LaunchExecutable").toString(),
						manifest.get("LaunchCommand").toString() };
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Same scan as getManifestData, matching executables whose name contains UnrealEditorFortnite-
	 * instead.
	 */
	private String[] getUEFNManifestData()
	{
		File folder = new File("C:/ProgramData/Epic/EpicGamesLauncher/Data/Manifests/");
		if (folder == null || !folder.exists() || !folder.isDirectory())
			return null;

		for (File f : folder.listFiles())
		{
			if (f == null || !f.getName().toLowerCase().endsWith(".item"))
				continue;

			try (BufferedReader reader = new BufferedReader(new FileReader(f)))
			{
				HashMap<String, Object> manifest = new Gson().fromJson(reader,
						new TypeToken<HashMap<String, Object>>() {}.getType());
				if (manifest == null)
					continue;

				if (!manifest.containsKey("LaunchExecutable"))
					continue;

				if (!manifest.get("LaunchExecutable").toString().contains("UnrealEditorFortnite-"))
					continue;

				if (!new File(manifest.get("InstallLocation").toString() + "/"
						+ manifest.get("LaunchExecutable").toString()).exists())
					continue;

				return new String[] { manifest.get("InstallLocation").toString() + "/"
						+ manifest.get("LaunchExecutable").toString(),
						manifest.get("LaunchCommand").toString() };
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Each call makes a new listener object; only keyPressed reacts, and all instances act on the
	 * shared kStage.
	 */
	private KeyListener getKListener()
	{
		return new KeyListener()
		{

			@Override
			public void keyTyped(KeyEvent e)
			{
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				// Every listener from getKListener shares this one kStage field, so progress
				// through K_KEYS carries over between components. Any key that breaks the sequence
				// resets it to 0 and is not counted as a new first key. For example, Up, Up, Up
				// ends at stage 0 rather than 2, because the third press was expected to be Down.
				if (e.getKeyCode() == K_KEYS[kStage])
				{
					kStage++;
				}
				else
					kStage = 0;

				// Reaching the end of K_KEYS reports the completed sequence to
				// LauncherD.increaseKonami and resets the stage, so the sequence can be entered
				// again.
				if (kStage >= K_KEYS.length)
				{
					LauncherD.increaseKonami(saveConfig);
					kStage = 0;
				}
			}
		};
	}

	/**
	 * Basic Getters
	 **/

	public static FortniteLauncher getSelf()
	{
		// Null until main's event-thread task has constructed the launcher.
		return FortniteLauncher.self;
	}

	public JFrame getMainFrame()
	{
		return this.frmFortniteLauncher;
	}

	public static boolean isDebugMode()
	{
		return FortniteLauncher.debugMode;
	}
}
