/*
 * Checks ExplainWhy, which turns the text of a Jaza why answer, read from a file, into the message
 * to show. Each explain call writes the text to why.txt in a JUnit temporary directory and returns
 * what extractWhy gives.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExplainWhyTest {

    @TempDir
    File dir;

    @Test
    void mainPrintsTheFirstFalseConstraint() throws Throwable {
        assertEquals("2  copies > 0\n\n", Gui.printed(() -> ExplainWhy.main(new String[0])));
    }

    @Test
    void whyAnswersWithoutAFalseConstraintOrWithIt() throws Exception {
        // Cases: no \end{schema} gives a not-found message; a schema without a maximum line gives
        // "No false constraints!"; with a maximum of 1, the constraint numbered 2 is given, even
        // when a third follows.
        assertEquals("\\end{schema} not found!", explain("No current operation\n"));
        assertEquals("No false constraints!", explain("\\begin{schema}{Init}\n1  copies' = 2\n\\end{schema}\n"));
        assertEquals("2  copies = 2\n", explain("\\begin{schema}{Lend}\n1  copies \\neq 0\n2  copies = 2\n\\end{schema}\n"
                + "The maximum number of true constraints was 1.\n"));
        assertEquals("2  copies = 2\n", explain("\\begin{schema}{Lend}\n1  total = 3  + copies\n2  copies = 2\n3  loans = \\{\\}\n"
                + "\\end{schema}\nThe maximum number of true constraints was 1.\n"));
    }

    String explain(String why) throws Exception {
        File f = new File(dir, "why.txt");
        Files.writeString(f.toPath(), why);
        return new ExplainWhy(f.getPath()).extractWhy();
    }
}
