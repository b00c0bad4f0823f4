/*
 * Stand-in for RoZ: the messages of its runs since the last reset.
 */
package fr.lig.vasco.roz.utils;

public class LogUtilities {

	private static String outMsgs = "";

	public static void addOutMsg(String msg) {
		outMsgs += msg + "\n";
	}

	public static String getOutMsgs() {
		return outMsgs;
	}

	public static void resetOutMsgs() {
		outMsgs = "";
	}
}
