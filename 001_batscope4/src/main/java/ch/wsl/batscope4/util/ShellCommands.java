/*
 * Runs an external command and collects its standard output, standard error and exit code into one
 * immutable result. runCommand drains stdout on the calling thread while a FutureTask on a second
 * thread drains stderr. It then waits for both the reader task and the process before reading the
 * exit value. Any failure while starting, reading or waiting is rethrown as an
 * IllegalStateException.
 */
package ch.wsl.batscope4.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

public abstract class ShellCommands {

	public static class ShellCommandResult {
		public final String output;
		public final String errorOutput;
		public final int exitCode;

		public ShellCommandResult(final String output, final String errorOutput,
				final int exitCode) {
			this.output = output;
			this.errorOutput = errorOutput;
			this.exitCode = exitCode;
		}
	}

	public static ShellCommandResult runCommand(final String[] commandAndArguments) {
		Process p;
		String stdout;
		String stderr;
		try {
			p = Runtime.getRuntime().exec(commandAndArguments);
			// Read on its own thread, so neither pipe can fill up while the other is read.
			final InputStream errorStream = p.getErrorStream();
			final FutureTask<String> errorTask = new FutureTask<>(() -> readOutput(errorStream));
			new Thread(errorTask).start();
			stdout = readOutput(p.getInputStream());
			// get() blocks until the stderr reader has reached end of stream, so both outputs are
			// complete before waitFor is called.
			stderr = errorTask.get();
			p.waitFor();
		} catch (final Exception e) {
			throw new IllegalStateException("Shell execution failed", e);
		}
		// exitValue is only reached after waitFor has returned, so the process has ended by now.
		return new ShellCommandResult(stdout, stderr, p.exitValue());
	}

	private static String readOutput(final InputStream is) throws IOException {
		final StringBuilder output = new StringBuilder();
		String line;
		final BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		while ((line = reader.readLine()) != null) {
			// readLine strips line terminators, so each line is rejoined with a single newline,
			// and non-empty output always ends with one: "a\r\nb" becomes "a\nb\n".
			output.append(line).append("\n");
		}
		return output.toString();
	}
}
