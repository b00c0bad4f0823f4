package weltara;

/**
 * Interface for WeltaRa Exec. Provide uniform access to the program Invoker and
 * Results capture. Allows multiple implementations.
 */
public interface ExecInterf {

	/**
	 * Used to activate a program.
	 * 
	 * @param String
	 *            [] groups the program and the arguments if any
	 */

	public void launch_prgm(String[] prgm);

	/**
	 * Used to send a command to a previously launched program
	 * 
	 * @param String
	 *            is the command to execute.
	 */

	public void send_cmd(String cmd);

	/**
	 * Capture what is displayed on stdout.
	 * 
	 * @return String corresponding to what is displayed on stdout.
	 */

	public String get_stdout_result();

	/**
	 * Capture what is displayed on stderr.
	 * 
	 * @return String corresponding to what is displayed on stderr.
	 */

	public String get_stderr_result();
}
