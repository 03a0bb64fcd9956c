package veltevan;

/**
 * Edition switches of the RAID manager.
 * isAllOpen opens every licence-gated function without a key (kept closed);
 * isLicense shows the licence menu.
 */
public class CommonProperties {
	/**
	 * Static and mutable, so every reader sees whatever value was set last.
	 */
	public static boolean isAllOpen = false;
	public static boolean isLicense = true;
}
