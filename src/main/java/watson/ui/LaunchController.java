/*
 * Logs an account in and starts the game or editor as a SwingWorker, off the event thread.
 * doInBackground turns the saved device credentials into a launcher login through three auth
 * steps. launchProgram then trades that login for an exchange code and starts the program through
 * cmd.exe, passing the code as the password argument. Each result is a plain status string, which
 * done() posts to the main launcher window. Before a normal client launch, getBeCount scans the
 * Windows task list, and the user may be asked to confirm on the event thread.
 */
package watson.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import watson.fortnite.APIHandler;
import watson.fortnite.FortniteAuth;
import watson.fortnite.OAuthExchange;
import watson.util.AccountSave;

/**
 * A SwingWorker runs only once, so retrying with the same settings needs a fresh copy from
 * clone().
 */
public class LaunchController extends SwingWorker<String, String>
{
	private AccountSave save;
	private String install, obfuscationId, plName;
	private boolean isUEFN, autoEula;
	
	public LaunchController(AccountSave save, String install, String obfuscationId, String plName, boolean autoEula)
	{
		this.save = save;
		this.install = install;
		this.obfuscationId = obfuscationId;
		this.plName = plName;
		// Editor mode is chosen only from the install path: any path containing
		// "UnrealEditorFortnite" takes the editor branch in launchProgram, and a null install
		// counts as the normal client.
		this.isUEFN = (install != null) && install.contains("UnrealEditorFortnite");
		this.autoEula = autoEula;
	}
	
	
	@Override
	protected String doInBackground() throws Exception
	{
		// Reports that login has started before any network call; the final status arrives later
		// through done().
		FortniteLauncher.getSelf().postResponse("login start", isUEFN);
		if(FortniteLauncher.isDebugMode())
			System.out.println("Logging in...");
		
		//Login to Epic with the saved device auth, then exchange it for a launcher login
    	FortniteAuth fnAuth = APIHandler.getAndroidAuth(save.getAccountId(), save.getDeviceId(), save.getSecret());
		// Tries the second credential grant when the first returns null; step 1 reports an error
		// only if both fail.
		if(fnAuth == null)
			fnAuth = APIHandler.getIosAuth(save.getAccountId(), save.getDeviceId(), save.getSecret());
		if(autoEula)
			APIHandler.getAcceptEula(fnAuth, save);
		if(fnAuth == null)
		{
			return "Error Authorizing with Epic Games Servers at Step 1.\nPlease re-connect your account.";
		}
		// Each step feeds the next: the access token yields an exchange code, and that code is
		// redeemed for the launcher login used by launchProgram.
		OAuthExchange iosExc = APIHandler.oAuthExchange(fnAuth.getAccessToken());
		if(iosExc == null)
		{
			return "Error Authorizing with Epic Games Servers at Step 2.\nPlease re-connect your account.";
		}
		FortniteAuth login = APIHandler.doLauncherLogin(iosExc.getCode());
		
		if(login == null)
		{
			return "Error Authorizing with Epic Games Servers at Step 3.\nPlease re-connect your account.";
		}
		// A login that comes back with a non-empty error code has that code returned unchanged as
		// the status text.
		if(login.getErrorCode() != null && login.getErrorCode().length() > 0)
			return login.getErrorCode();
		
		return launchProgram(login);
	}
	
	@Override
	protected void done()
	{
		try {
			// get() returns the string from doInBackground; an exception thrown there arrives as
			// ExecutionException and is replaced by the generic launch error message.
			FortniteLauncher.getSelf().postResponse(get(), isUEFN);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
			FortniteLauncher.getSelf().postResponse("Error: Unable To Launch Program", isUEFN);
		}
	}
	
	private String launchProgram(FortniteAuth login)
	{
		try
		{
			// A new exchange code is requested from the launcher login's token; this one, not the
			// code used in doInBackground, is passed to the started process.
			OAuthExchange exchange = APIHandler.oAuthExchange(login.getAccessToken());
			if(exchange == null)
        	{
        		return "Error: Unable To Authorize Launcher Access Token";
        	}
			
			if(isUEFN)
				return handleUEFNLaunch(login, exchange);
			//Get Anti-Cheat service from Epic
        	//Get the number of BE instances currently running
			String ACP = APIHandler.getAntiCheatService(exchange.getCode(), save.getAccountId(), login.getAccessToken());
			boolean launch = true;
			int beInstances = getBeCount();
			// The prompt appears only when the service is some other name or null and at least one
			// _BE client is running. For example, a null answer with two such processes prompts,
			// while the named service launches at once at any count.
			if(ACP == null || !ACP.equalsIgnoreCase("EasyAntiCheat"))
			{
				if(beInstances > 0)
				{
					// The dialog is built on the event thread inside a FutureTask, and get()
					// blocks this worker until the user answers; 0 is YES_OPTION, so No or closing
					// the dialog sets launch to false.
					FutureTask<Integer> warning = new FutureTask<>(() -> JOptionPane.showConfirmDialog(FortniteLauncher.getSelf().getMainFrame(), 
							"This account is attempting to launch with " + ACP + " Anti-Cheat.\n" +
							"Launching with " + ACP + " will force-close other clients on the same Anti-Cheat.\n" +
							"If you would like to launch the account still, press \"Yes\",\n" +
							"otherwise press \"Cancel\" or the X to abort.\n" +
							"Note: The Anti-Cheat your account launches on is controlled by Fortnite\n" +
							"and changes each day at reset (00:00:00 UTC).\n" +
							"There is NO KNOWN WORKAROUND at this time.", "AntiCheat Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE));
					SwingUtilities.invokeLater(warning);
					launch = (warning.get() == 0);
				}
			}
			if(launch)
			{
				// The debug echo prints *** in place of the exchange code, so the real password is
				// not written to the console.
				if(FortniteLauncher.isDebugMode())
					System.out.println("C:\\Windows\\system32\\cmd.exe /d /s /c \"start FortniteLauncher.exe" + obfuscationId + " -AUTH_LOGIN=unused" + 
					" -AUTH_PASSWORD=***" + " -AUTH_TYPE=exchangecode" + 
					" -epicapp=Fortnite -EpicPortal" + ((plName == null || plName.length() <= 0) ? "" : (" -IslandOverride=" + plName)) + "\"\n" +
					"\n" + install.substring(0, install.lastIndexOf('/') + 1));
				// cmd.exe /c start lets pb.start() return without waiting for the game. The stored
				// id string is appended directly to the executable name, and -IslandOverride is
				// added only for a non-empty plName.
				ProcessBuilder pb = new ProcessBuilder(
						"C:\\Windows\\system32\\cmd.exe", "/d", "/s", "/c",
						"\"start FortniteLauncher.exe" + obfuscationId + " -AUTH_LOGIN=unused" + 
						" -AUTH_PASSWORD=" + exchange.getCode() + " -AUTH_TYPE=exchangecode" + 
						" -epicapp=Fortnite -EpicPortal" + ((plName == null || plName.length() <= 0) ? "" : (" -IslandOverride=" + plName)) + "\"");
			    // The working directory is install cut after its last '/', so install must use
			    // forward slashes; with no '/', lastIndexOf gives -1 and the directory becomes the
			    // empty string.
			    pb.directory(new File(install.substring(0, install.lastIndexOf('/') + 1)));
			    pb.start();
			    return "Program Launched";
			}
			return "Launch Cancelled";
		} catch (IllegalMonitorStateException er) {
			er.printStackTrace();
		} catch (Exception er)
		{
			er.printStackTrace();
		}
		return "Error: Unable To Launch Program";
	}
	
	/**
	 * Runs the same launch as the client path but with the editor executable, no anti-cheat check
	 * and no island override.
	 */
	private String handleUEFNLaunch(FortniteAuth login, OAuthExchange exchange)
	{
		try
		{
			if(FortniteLauncher.isDebugMode())
				System.out.println("C:\\Windows\\system32\\cmd.exe /d /s /c \"start UnrealEditorFortnite-Win64-Shipping.exe" + obfuscationId + " -AUTH_LOGIN=unused" + 
						" -AUTH_PASSWORD=***" + " -AUTH_TYPE=exchangecode" + 
						" -epicapp=Fortnite -EpicPortal\"\n" +
						"\n" + install.substring(0, install.lastIndexOf('/') + 1));
			ProcessBuilder pb = new ProcessBuilder(
					"C:\\Windows\\system32\\cmd.exe", "/d", "/s", "/c",
					"\"start UnrealEditorFortnite-Win64-Shipping.exe" + obfuscationId + " -AUTH_LOGIN=unused" + 
							" -AUTH_PASSWORD=" + exchange.getCode() + " -AUTH_TYPE=exchangecode" + 
							" -epicapp=Fortnite -EpicPortal\"");
		    pb.directory(new File(install.substring(0, install.lastIndexOf('/') + 1)));
		    pb.start();
		    return "Program Launched";
		} catch (IllegalMonitorStateException er) {
			er.printStackTrace();
		} catch (Exception er)
		{
			er.printStackTrace();
		}
		return "Error: Unable To Launch Program";
	}
	
	/**
	 * Counts running processes named FortniteClient-Win64-Shipping_BE.exe, ignoring case; keying
	 * by PID counts each process once, and an IOException from exec returns 0.
	 */
	private int getBeCount()
	{
		int count = 0;
		try {
			final HashMap<Long, String> tempList = new HashMap<>();
			// The /fo csv /nh options give header-less quoted lines such as "name.exe","1234",...,
			// so column 0 is the image name and column 1 the PID.
			final Process process = Runtime.getRuntime().exec("tasklist.exe /fo csv /nh");
			final Scanner taskList = new Scanner(new InputStreamReader(process.getInputStream()));
			while(taskList.hasNext())
				readLine(tempList, taskList.nextLine());
			taskList.close();
			for(Iterator<Map.Entry<Long, String>> iterator = tempList.entrySet().iterator(); iterator.hasNext();)
			{
				final Map.Entry<Long, String> app = iterator.next();
				if(app.getValue().equalsIgnoreCase("FortniteClient-Win64-Shipping_BE.exe"))
					count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	private void readLine(final HashMap<Long, String> tempList, final String line) {
		if ((line == null) || (!line.contains(",")))
			return;
		final String[] data = line.split(",");
		if ((data == null) || (data.length < 2))
			return;
		try {
			// A line whose second column does not parse as a number is logged and skipped.
			final long processId = Long.parseLong(data[1].replaceAll("\"", ""));
			final String processName = data[0].replaceAll("\"", "");
			// Drops the tasklist process this scan started and its console host.
			if ((processName.equalsIgnoreCase("tasklist.exe")) || (processName.equalsIgnoreCase("conhost.exe")))
				return;
			tempList.put(processId, processName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public LaunchController clone()
	{
		// Copies only the constructor inputs; isUEFN is recomputed from install, and the new
		// worker has not yet run.
		return new LaunchController(save, install, obfuscationId, plName, autoEula);
	}
}
