/*
 * Helpers that let tests run code in isolation. run starts a child java process from the current
 * java.home, using the test class path plus an optional extra entry, and returns its exit code and
 * captured output. compile writes name/text pairs as .java files and compiles them in-process
 * against the test class path. fresh runs work on a new thread and rethrows what it threw, and
 * compileExample compiles one source file under examples/.
 */
package com.veltera.rts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import javax.tools.ToolProvider;

/** Runs a class in a child JVM on the test class path, as README's commands do. */
final class ChildJvm {
	/**
	 * The child's exit code, followed by its stdout and stderr decoded as UTF-8.
	 */
	final int exit;
	final String out;
	final String err;

	private ChildJvm(int exit, String out, String err) {
		this.exit = exit;
		this.out = out;
		this.err = err;
	}

	static ChildJvm run(Path extraCp, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-cp");
		String cp = System.getProperty("java.class.path");
		cmd.add(extraCp == null ? cp : cp + File.pathSeparator + extraCp);
		cmd.addAll(Arrays.asList(args));
		// Output goes to temporary files instead of pipes, so a child that writes a lot cannot
		// stall on a full pipe while waitFor blocks.
		Path o = Files.createTempFile("out", ".txt"), e = Files.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(cmd).redirectOutput(o.toFile()).redirectError(e.toFile()).start();
		int x = p.waitFor();
		ChildJvm r = new ChildJvm(x, Files.readString(o, StandardCharsets.UTF_8), Files.readString(e, StandardCharsets.UTF_8));
		Files.delete(o);
		Files.delete(e);
		return r;
	}

	/** Compiles Java sources, given as name, text, name, text..., into dir. */
	static void compile(Path dir, String... nameText) throws Exception {
		// The test class path lets the sources import the runtime, and -d puts the class files
		// directly into dir.
		List<String> args = new ArrayList<>(List.of("-nowarn", "-cp", System.getProperty("java.class.path"), "-d", dir.toString()));
		// nameText must hold an even count; an odd final name makes i + 1 run past the end of the
		// array.
		for (int i = 0; i < nameText.length; i += 2) {
			Path f = dir.resolve(nameText[i] + ".java");
			Files.writeString(f, nameText[i + 1]);
			args.add(f.toString());
		}
		// With null streams the compiler's diagnostics go to System.err, and a non-zero result
		// means at least one source failed.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0)
			throw new IllegalStateException("test programs do not compile");
	}

	/** Runs r on a new thread, which starts with empty runtime tables (Config, FactoryData). */
	static void fresh(Callable<?> r) throws Throwable {
		// A one-element array lets the lambda pass out what it threw; join() makes the write
		// visible to this thread before it is read.
		Throwable[] t = new Throwable[1];
		Thread th = new Thread(() -> {
			try {
				r.call();
			} catch (Throwable e) {
				t[0] = e;
			}
		});
		th.start();
		th.join();
		// Rethrowing here turns a failed assertion inside r into a failure of the calling test.
		if (t[0] != null)
			throw t[0];
	}

	/** Compiles the example programs into dir. */
	static void compileExample(Path dir, String name) {
		// The examples path is relative to the working directory of the test run.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
				System.getProperty("java.class.path"), "-d", dir.toString(), "examples/" + name + ".java");
		if (rc != 0)
			throw new IllegalStateException("examples/" + name + ".java does not compile");
	}
}
