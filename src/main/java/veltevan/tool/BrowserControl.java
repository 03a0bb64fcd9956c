/*
 * Opens a URL in the system browser through java.awt.Desktop when browsing is supported, otherwise
 * through rundll32 on Windows or xdg-open on other systems; any failure, a malformed URI included,
 * is only logged.
 */
package veltevan.tool;

import java.awt.Desktop;
import java.net.URI;

import tool.Tool;

/*
	Opens a web page in the system's browser.
*/
public class BrowserControl {

	public static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else if (System.getProperty("os.name").startsWith("Windows"))
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
			else
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}
}
