/*
 * Reads the text of a Why answer from a file and picks out the first false constraint. extractWhy
 * checks for the schema end marker, takes the constraint number from the sentence giving the
 * maximum of true constraints, and cuts that numbered entry out of the text. Failures come back as
 * message strings, not exceptions.
 */
package weltara;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ExplainWhy {

	public ExplainWhy(String whyFileName) {
		loadWhyFile(whyFileName);
	}

	/**
	 * @return the whyTxt
	 */
	public String getWhyTxt() {
		return whyTxt;
	}

	/**
	 * @param whyTxt
	 *            the whyTxt to set
	 */
	public void setWhyTxt(String whyTxt) {
		this.whyTxt = whyTxt;
	}

	String whyTxt = "";

	// Load the file outputed by Jaza Why command

	public void loadWhyFile(String fileName) {
		// Each line is appended with a newline to the current whyTxt, so a second call adds to the
		// text instead of replacing it.
		try {
			File whyAnswer = new File(fileName);
			FileReader whyFr = new FileReader(whyAnswer);
			// BufferedReader (until now) to use a line by line strategy
			BufferedReader whyBr = new BufferedReader(whyFr);
			String line = whyBr.readLine();
			for (; line != null; line = whyBr.readLine()) {
				whyTxt = whyTxt + line + "\n";
			}
			whyBr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Integer retrieveConstraintNb(String whyAnswer) {
		int indx = whyAnswer.indexOf("The maximum number of true constraints was ");
		Integer nb = -1;
		if (indx != -1) {
			int indxEnd = whyAnswer.indexOf(".", indx);
			// The 43 skips the length of the searched sentence; for "was 3." the text "3" gives 4,
			// the number of the first constraint that was not true.
			String constraintNb = whyAnswer.substring(indx + 43, indxEnd);
			nb = 1 + Integer.parseInt(constraintNb);
		}
		return nb;
	}

	public String extractWhy() {
		String whyAnswer = getWhyTxt();
		String whyResult = "";
		int indx = whyAnswer.indexOf("\\end{schema}");
		if (indx == -1) {
			whyResult = "\\end{schema} not found!";
		} else {
			Integer nb = retrieveConstraintNb(whyAnswer);
			if (nb == -1) {
				whyResult = "No false constraints!";
			} else {
				whyResult = retrieveFalseConstraint(nb);
			}
		}
		return whyResult;
	}

	public String retrieveFalseConstraint(Integer nb) {
		String whyAnswer = getWhyTxt();
		String constraint = "Could not find constraint nb " + nb + " !";
		// Entries are lines that start with the number and two spaces; for nb 4, "\n4  x>0\n5
		// y<1" yields "4  x>0\n", dropping the leading newline and keeping the trailing one.
		int indxStart = whyAnswer.indexOf("\n" + nb + "  ");
		Integer nbNext = nb + 1;
		// Searched after indxStart, on a line of its own, so an earlier match can't end before the
		// start.
		int indxEnd = whyAnswer.indexOf("\n" + nbNext + "  ", indxStart + 1);
		int indxEndSchema = whyAnswer.indexOf("\\end{schema}");
		if (indxStart != -1) {
			if (indxEnd != -1) {
				constraint = whyAnswer.substring(indxStart + 1, indxEnd + 1);
			} else {
				constraint = whyAnswer.substring(indxStart + 1, indxEndSchema);
			}
		}
		return constraint;
	}

	public static void main(String[] args) {
		ExplainWhy explain = new ExplainWhy("src/test/resources/JazaWhy01.txt");
		System.out.println(explain.extractWhy());
	}
}
