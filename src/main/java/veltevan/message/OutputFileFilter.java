package veltevan.message;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension, e.g. ("txt", "Text Files").
 */
public class OutputFileFilter extends FileFilter {
	String extension;
	String description;

	public OutputFileFilter(String extension, String description) {
		// Lower-cased here and when comparing, so the match ignores case, e.g. "REPORT.TXT" passes
		// for "txt".
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription() {
		return description + " (*." + extension + ")";
	}
}
