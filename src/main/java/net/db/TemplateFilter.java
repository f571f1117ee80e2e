package net.db;

import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and .template files.
 */
public class TemplateFilter extends FileFilter {
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".template");
	}

	public String getDescription() {
		return "Message templates (*.template)";
	}
}
