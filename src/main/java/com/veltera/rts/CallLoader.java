package com.veltera.rts;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Loads called programs from the places named in ".code_prefix": directories, jar files or
 * URLs, separated by ';' when the text holds one, otherwise by the path separator.
 */
public class CallLoader extends URLClassLoader {

	private CallLoader(URL[] urls) {
		// The parent is this runtime's loader, so classes it can load come from there before the
		// listed places.
		super(urls, CallLoader.class.getClassLoader());
	}

	/**
	 * A loader over codePrefix, or null when it names no place.
	 */
	public static CallLoader getInstance(String codePrefix) {
		if (codePrefix == null)
			return null;
		ArrayList urls = new ArrayList();
		// Without a ';' the platform separator splits the text, and where that is ':' a URL would
		// be broken apart. Writing ';' keeps URLs whole.
		StringTokenizer st = new StringTokenizer(codePrefix,
				codePrefix.indexOf(';') >= 0 ? ";" : File.pathSeparator);
		while (st.hasMoreTokens()) {
			String p = st.nextToken().trim();
			if (p.length() == 0)
				continue;
			try {
				// "://" after at least one char marks a URL. Any other text, such as a relative or
				// drive path, is taken as a file.
				if (p.indexOf("://") > 0)
					urls.add(new URL(p));
				else
					urls.add(new File(p).toURI().toURL());
			} catch (MalformedURLException e) {
				throw new VelteraRuntimeException(3, "code_prefix: " + p + " (" + e + ")");
			}
		}
		// Text of only blanks or separators gives no loader.
		if (urls.isEmpty())
			return null;
		return new CallLoader((URL[]) urls.toArray(new URL[urls.size()]));
	}
}
