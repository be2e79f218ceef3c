package com.veltera.io;

import java.io.File;
import java.util.regex.Pattern;

import com.veltera.rts.Config;

/**
 * Root of the file classes: maps file names through the configuration.
 */
public abstract class BaseFile {

	/**
	 * Maps a file name as the configuration says: veltera.filename.mapping.NAME gives the name
	 * outright; otherwise veltera.file.suffix is added to a name without extension, and a relative
	 * name goes into the first directory of veltera.file.prefix (a list split by
	 * veltera.file.prefix_separator) that holds it, or else into the first one.
	 */
	public static String expandFileName(String name) {
		if (name == null) return null;
		name = name.trim();
		String m = Config.getProperty(".filename.mapping." + name, null);
		if (m != null) return m;
		String suffix = Config.getProperty(".file.suffix", ".file_suffix", null);
		if (suffix != null && name.indexOf('.', name.lastIndexOf(File.separatorChar) + 1) < 0)
			name += suffix;
		String prefix = Config.getProperty(".file.prefix", ".file_prefix", null);
		if (prefix != null && prefix.length() > 0 && !new File(name).isAbsolute()) {
			String[] dirs = prefix.split(Pattern.quote(Config.getProperty(".file.prefix_separator",
					".file_prefix.separator", File.pathSeparator)));
			String first = new File(dirs[0], name).getPath();
			for (String d : dirs) {
				if (new File(d, name).exists()) return new File(d, name).getPath();
			}
			name = first;
		}
		return name;
	}
}
