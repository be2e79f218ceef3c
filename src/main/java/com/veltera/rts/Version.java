/*
 * Exposes runtime version numbers taken from RuntimeProperties and a command-line tool that prints
 * the configured version strings. For each class name given, the tool also prints the version and
 * required level reported by its VelteraClass instance. checkVersion throws
 * VelteraRuntimeException code 13 when an object's version is below 261 or it requires a build
 * above this runtime's build number.
 */
package com.veltera.rts;

public class Version implements RuntimeErrorsNumbers {
	public static final int major  = RuntimeProperties.getVersionNumber();
	public static final int minor  = RuntimeProperties.getReleaseNumber();
	public static final int spack  = RuntimeProperties.getSpNumber();
	static final int build  = RuntimeProperties.getBuildMainNumber() ;
	public static final String csVersion="74";

public static void main(String argv[]) {
		System.out.println(Config.getProperty(".runtime.version", "version unknown"));
		System.out.println("DB " + Config.getProperty(".file.index.version", "version unknown"));
		System.out.println("C/S Version " + Config.getProperty(".runtime.cs.version", "c/s version unknown") +
				", F/S Version " + Config.getProperty(".runtime.fs.version", "f/s version unknown"));
		if ( argv.length > 0 ) {

			for(int i=0; i< argv.length; i++) {
				try {
					// Strips the six-character ".class" suffix so a file-style argument can be
					// used as a class name; newInstance needs an accessible no-argument
					// constructor.
					if (argv[i].endsWith(".class")) {
						argv[i] = argv[i].substring(0, argv[i].length() - 6);
					}
					Class clazz 	= Class.forName(argv[i]);
					Object obj 	 	= clazz.newInstance();
					if ( obj instanceof VelteraClass ) {
						VelteraClass ic=(VelteraClass)obj;
						System.out.println( argv[i] + " version#" + ic.velteraVersion() + " require#" + ic.velteraRequired());
					}
					else
						System.out.println( argv[i] + " not Veltera object");
				}
				catch(ClassNotFoundException ex) {
						System.out.println(ex);
				}
				catch(InstantiationException ex) {
						System.out.println(ex);
				}
				catch(IllegalAccessException ex) {
						System.out.println(ex);
				}
			}
			// The process exits only when class arguments were given.
			System.exit(0);
		}
}

	public static String getVersion() {
		return RuntimeProperties.getFullVersionNumber();
	}
	
	public static String getCsVersion() {
		return csVersion;
	}

	public static void checkVersion(VelteraClass i) {
		if (i.velteraVersion() < 261 || i.velteraRequired() > build)  {
			throw new VelteraRuntimeException(13, "rts=" + RuntimeProperties.getFullVersionNumber() + 
											 ",obj=" + i.velteraVersion());
		}
	}
}
