/*
 * Compares a remote version number with the built-in VERSION and, when the user agrees, downloads
 * a replacement jar to a location they pick. It then starts that jar with java -jar and exits the
 * running process. needsUpdate relies on getVersion, which returns the whole response body as one
 * string, or null on any failure.
 */
package watson.updtr;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class VersionSystem
{
	/**
	 * Versions are compared as doubles, so they must be decimal numbers such as 1.5, not dotted
	 * triples.
	 */
	public static final double VERSION = 1.5;
	public static boolean needsUpdate()
	{
		double readVersion = 0;
		try {
			String rawVersion = getVersion("https://launcher-tools.example/toolVersions.php?req=fnl");
			readVersion = Double.parseDouble(rawVersion);
		} catch (Exception e)
		{
			readVersion = -1;
		}
		// A higher remote number or any value below 1.0 means an update: 1.6 gives true and 1.5
		// gives false, while a null body makes parseDouble throw, giving -1 and so true.
		if(readVersion < 1.0 || readVersion > VERSION)
			return true;
		return false;
	}
	
	public static String getVersion(String url)
	{
		if(url == null) return null;
		HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:19.0) Gecko/20100101 Firefox/19.0");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-type", "text/xml");

            // Only a 200 response returns text; lines are joined without separators, so a body of
            // "1.5\n" becomes "1.5". Any other status or an exception falls through to null.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            	StringBuilder inSave = new StringBuilder();
            	String inData = "";
            	while((inData = in.readLine()) != null)
            		inSave.append(inData);
            	connection.disconnect();
            	connection = null;
            	inData = null;
            	in.close();
            	in = null;
            	return inSave.toString();
            }
        } 
        catch (Exception er) {
        	System.out.println("Error connecting to: " + url + "\n" + er.getLocalizedMessage());
        }
        connection = null;
        return null;
	}
	
	public static void downloadUpdate(Component parent)
	{
		//Let the user pick where to save the update
		JFileChooser filePicker = new JFileChooser("./");
		// Directories stay visible so the user can browse; the filter only hides other files and
		// does not add a .jar suffix to a typed name.
		filePicker.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f)
			{
				if(f != null && (f.isDirectory() || f.getName().toLowerCase().endsWith(".jar")))
					return true;
				return false;
			}

			@Override
			public String getDescription() {
				return ".JAR files";
			}	
		});
		filePicker.setMultiSelectionEnabled(false);
		
		int choice = filePicker.showSaveDialog(parent);
		if(choice == JFileChooser.APPROVE_OPTION)
		{
			File saveFile = filePicker.getSelectedFile();
			
			//Download our new jar
			if(saveFile != null)
			{
				// Streams the jar in 1024-byte chunks into the chosen file, overwriting it;
				// try-with-resources closes both streams, and a failed download shows an error and
				// skips the relaunch.
				try (BufferedInputStream in = new BufferedInputStream(new URL("https://launcher-tools.example/assets/FortniteLauncher.jar").openStream());
					    FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
					    byte dataBuffer[] = new byte[1024];
					    int bytesRead;
					    while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
					        fileOutputStream.write(dataBuffer, 0, bytesRead);
					    }
					} catch (IOException e)
					{
						JOptionPane.showMessageDialog(parent, "An error occured when downloading the update.\nIf this issue persists, report it on the Discord Server.\nError:" + e.getCause(), "Error Updating", JOptionPane.ERROR_MESSAGE);
						return;
					}
				
				//Launch new jar and then exit the old one
				try {
					// Only the file name is passed to java; it resolves because the working
					// directory is set to the file's parent folder.
					ProcessBuilder pb = new ProcessBuilder("java", "-jar", saveFile.getName());
				    // The parent folder is cut at the last '/' if there is one, else at the last
				    // '\', else the whole path is kept; for example, C:\apps\new.jar gives
				    // C:\apps.
				    pb.directory(new File(saveFile.getAbsolutePath().substring(0, (saveFile.getAbsolutePath().contains("/") ? saveFile.getAbsolutePath().lastIndexOf('/') : (saveFile.getAbsolutePath().contains("\\") ? saveFile.getAbsolutePath().lastIndexOf("\\") : saveFile.getAbsolutePath().length())))));
				    pb.start();
				    // Exits right after starting the new process, without waiting for it.
				    System.exit(0);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(parent, "An error occured when running the updated .jar file.\nIf this issue persists, report it on the Discord Server.\nError:" + e.getCause(), "Error Updating", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
			else
				JOptionPane.showMessageDialog(parent, "There was an error trying to find the save location for the update.\nIf this issue persists, report it on the Discord Server.", "File Not Found", JOptionPane.ERROR_MESSAGE);
		}
		else
			JOptionPane.showMessageDialog(parent, "To update the launcher, please restart it or download the update manually\nfrom https://launcher-tools.example/tools.php", "Update Cancelled", JOptionPane.ERROR_MESSAGE);
	}
}
