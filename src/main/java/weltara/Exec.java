package weltara;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Provide for ExecInterf JAZA implementation.
 */

public class Exec implements ExecInterf {

	// The Process of the launch program.
	private Process P;
	// The stdin stream on P.
	private OutputStream out;
	// The stdout stream on P.
	private BufferedInputStream inS;

	/**
	 * Used to activate a program.
	 * 
	 * @param String
	 *            [] contains the program and the arguments if any.
	 */

	public void launch_prgm(String[] prgm) {
		try {
			// Runtime.exec takes the array as the command and its arguments; element 0 is the
			// program path.
			P = Runtime.getRuntime().exec(prgm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If exec threw, P is still null here and this line throws NullPointerException to the
		// caller.
		out = P.getOutputStream();
		inS = new BufferedInputStream(P.getInputStream());
	}

	/**
	 * Used to send a command to a previously launched program.
	 * 
	 * @param String
	 *            contains the command to execute.
	 */

	public void send_cmd(String cmd) {
		try {
			out.write(cmd.getBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used to monitor stdout
	 * 
	 * @param nbTries
	 *            Amount of "waits".
	 * @param duration
	 *            Duration of one wait.
	 */

	public void waitATimeOutForAvailability(int nbTries, int duration) {
		int tries = nbTries;
		try {
			// Stops at the first available byte or after nbTries sleeps; with 10 tries of 5 ms the
			// wait is at most about 50 ms.
			while ((inS.available() == 0) && (tries > 0)) {
				Thread.sleep(duration);
				tries--;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Capture what is displayed on stdout.
	 * 
	 * @return String corresponding to what is displayed on stdout.
	 */

	public String get_stdout_result() {
		byte cbuf[] = new byte[1024]; // should be enough.
		int nb = 0;

		// Output that arrives after this short wait is left in the stream for the next call.
		waitATimeOutForAvailability(10, 5);
		// Sleep could be necessary, ok for slow machine.
		String Res = "";
		try {
			while (inS.available() > 0) {
				// Reads at most 100 bytes per pass even though cbuf holds 1024.
				nb = inS.read(cbuf, 0, 100);
				Res = Res + new String(cbuf, 0, nb);
				// Each chunk restarts the wait, so reading ends once about 50 ms pass with no new
				// output.
				waitATimeOutForAvailability(10, 5);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return Res;
	}

	/**
	 * NOT implemented in a final version. Capture what is displayed on stderr.
	 * 
	 * @return String corresponding to what is displayed on stderr
	 */

	public String get_stderr_result() {
		// Always returns null; callers must not dereference the result.
		return null;
	}
}
