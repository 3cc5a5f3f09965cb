package watson.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import watson.fortnite.APIHandler;
import watson.util.AccountSave;
import watson.util.Config;

/**
 * Runs the launcher as a user does, in target/run (made from stubs/home) against the stand-ins in
 * stubs/, and answers its dialogs by finding the showing one.
 */
abstract class LauncherHarness
{
	static final Path	ROOT	= Paths.get(System.getProperty("basedir"));
	static final Path	RUN		= Paths.get("").toAbsolutePath();
	static final Path	DATA	= RUN.resolve("epic.json");
	static final Gson	GSON	= new Gson();
	private static Process	stub;

	FortniteLauncher	launcher;

	@BeforeEach
	void freshFolder() throws Exception
	{
		try (Stream<Path> files = Files.walk(ROOT.resolve("stubs/home")))
		{
			for (Path from : (Iterable<Path>) files::iterator)
			{
				Path to = RUN.resolve(ROOT.resolve("stubs/home").relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		Files.copy(ROOT.resolve("stubs/epic.json"), DATA, StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(RUN.resolve("fnAccounts.json"));
		Files.deleteIfExists(RUN.resolve("Fortnite/FortniteGame/Binaries/Win64/game.log"));
		Files.deleteIfExists(RUN.resolve("browser.log"));
		// A new Epic stand-in for each test, so no test sees codes or agreements of another
		if (stub == null)
			Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
		else
		{
			stub.destroy();
			stub.waitFor();
		}
		stub = new ProcessBuilder("python3", ROOT.resolve("stubs/epic.py").toString(), DATA.toString()).inheritIO().start();
		until(() -> {
			try (Socket s = new Socket("127.0.0.1", 443))
			{
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		});
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Writes fnAccounts.json (none for null) and starts the launcher the way main does. */
	FortniteLauncher start(Config config) throws Exception
	{
		if (config != null)
			Files.writeString(RUN.resolve("fnAccounts.json"), GSON.toJson(config));
		FortniteLauncher old = FortniteLauncher.getSelf();
		FortniteLauncher.main(new String[0]);
		until(() -> FortniteLauncher.getSelf() != old && FortniteLauncher.getSelf().getMainFrame().isShowing());
		return launcher = FortniteLauncher.getSelf();
	}

	/** A config past all update notes holding these accounts. */
	static Config config(AccountSave... saves)
	{
		Config config = new Config();
		config.setCurrentVersion(11);
		for (AccountSave save : saves)
			config.getSaveData().add(save);
		return config;
	}

	static AccountSave save(String name, int mode)
	{
		return GSON.fromJson("{\"accountId\":\"id" + name + "\",\"deviceId\":\"d\",\"secret\":\"s\",\"saveName\":\"" + name
				+ "\",\"modeSelect\":" + mode + "}", AccountSave.class);
	}

	/** Device credentials that the Epic stand-in issued for its account at this index. */
	static AccountSave connected(int account) throws Exception
	{
		JsonObject data = data();
		data.addProperty("signedIn", data.getAsJsonArray("accounts").get(account).getAsJsonObject().get("accountId").getAsString());
		data(data);
		return APIHandler.doDeviceLogin(redirectCode());
	}

	static String redirectCode() throws IOException
	{
		try (InputStreamReader in = new InputStreamReader(new URL("https://www.epicgames.com/id/api/redirect").openStream()))
		{
			return JsonParser.parseReader(in).getAsJsonObject().get("authorizationCode").getAsString();
		}
	}

	static JsonObject data() throws IOException
	{
		return JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
	}

	/** Replaces the Epic stand-in's data in one step, so it never reads a half-written file. */
	static void data(JsonObject data) throws IOException
	{
		Path next = Files.writeString(RUN.resolve("epic.json.new"), data.toString());
		Files.move(next, DATA, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static JsonObject saved()
	{
		try
		{
			return JsonParser.parseString(Files.readString(RUN.resolve("fnAccounts.json"))).getAsJsonObject();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** The URLs that the browser stand-in was handed and the pages it fetched, a line each. */
	static List<String> browserLog()
	{
		try
		{
			return Files.readAllLines(RUN.resolve("browser.log"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	static JsonObject account(int index)
	{
		return saved().getAsJsonArray("saveData").get(index).getAsJsonObject();
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception
	{
		Field f = FortniteLauncher.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(launcher);
	}

	static <T> T onEdt(Callable<T> read) throws Exception
	{
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = read.call();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Selects an account in the Manage tab's list. */
	void selectAccount(int index) throws Exception
	{
		JList<?> list = field("listAccountManage");
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(index));
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
	static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	AbstractButton button(String text) throws Exception
	{
		return onEdt(() -> find(launcher.getMainFrame(), AbstractButton.class, b -> text.equals(b.getText())));
	}

	static <T> T find(Container root, Class<T> type, java.util.function.Predicate<T> test)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			T inner = c instanceof Container ? find((Container) c, type, test) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Waits for the showing dialog with this title, answers it with value and returns its text. */
	static String answer(String title, Object value) throws Exception
	{
		JOptionPane[] pane = new JOptionPane[1];
		until(() -> (pane[0] = showing(title)) != null);
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(value));
		return String.valueOf(pane[0].getMessage());
	}

	static JOptionPane showing(String title)
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return find((JDialog) w, JOptionPane.class, p -> true);
		return null;
	}

	static void until(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			try
			{
				if (condition.getAsBoolean())
					return;
			}
			catch (RuntimeException e)
			{
				// such as fnAccounts.json read while the launcher writes it
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Lets queued events run, then checks that no dialog of this title came up. */
	static void noDialog(String title) throws Exception
	{
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(showing(title) == null, title + " shown");
	}
}
