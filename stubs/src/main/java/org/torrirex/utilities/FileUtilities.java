/* Stand-in of the host framework: file helpers. */
package org.torrirex.utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtilities {

	public enum FileType {
		FILES
	}

	/**
	 * @return the files in the folder, and with recursive those of its sub-folders
	 */
	public static List<File> findFiles(File folder, FileType type, boolean recursive) throws IOException {
		File[] children = folder.listFiles();
		if (children == null) {
			throw new IOException("Cannot list " + folder);
		}
		List<File> files = new ArrayList<>();
		for (File child : children) {
			if (child.isFile()) {
				files.add(child);
			} else if (recursive && child.isDirectory()) {
				files.addAll(findFiles(child, type, true));
			}
		}
		return files;
	}

	public static boolean removeFile(File file) {
		return file.delete();
	}

}
