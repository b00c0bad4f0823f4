/*
 * Runs HandleFiles.main, answers its two file choosers, and checks the names it prints and the one
 * it keeps in DefaultName.txt in the working directory.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandleFilesTest {

    @TempDir
    File dir;

    @Test
    void mainKeepsTheChosenName() throws Throwable {
        File first = new File(dir, "first.txt"), second = new File(dir, "second.txt");
        // Both answers run in turn on one pool thread, so the second chooser is answered only once
        // the first has closed.
        Future<String> chosen = Gui.answers.submit(() -> Gui.answer(first).get() + Gui.answer(second).get());
        String printed = Gui.printed(() -> HandleFiles.main(new String[0]));
        assertEquals(first.getPath() + second.getPath(), chosen.get());
        assertEquals(second.getPath(), Files.readString(Path.of("DefaultName.txt")));
        assertEquals(first + "\n" + first + "\n" + second + "\n" + second + "\n", printed.replaceAll("(HF created|Opening file name store).*\n", ""));
    }
}
