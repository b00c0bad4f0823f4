/*
 * Checks Main's start: the usage text with no arguments, a bad Jaza path refused, and, with
 * stubs/jaza, the showing "Jaza GUI" and "Trace2Tree" windows with Jaza's output.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainTest {

    @AfterEach
    void closeAll() {
        Gui.disposeAll();
    }

    @Test
    void startOpensTheWindowsOnJaza() throws Exception {
        // The second argument takes the place of the dotty path named in the usage text.
        Main.main(new String[] {"stubs/jaza", "true"});
        WeltaRa gui = null;
        boolean traces = false;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && (f instanceof WeltaRa)) {
                gui = (WeltaRa) f;
            }
            traces |= f.isShowing() && f.getTitle().equals("Trace2Tree");
        }
        assertEquals("Jaza GUI", gui.getTitle());
        assertTrue(traces);
        assertTrue(gui.textOutJaza.getText().startsWith("Welcome to RoZ and JazaGUIv3!\n\n"));
        // Jaza answers once it has started
        for (int i = 0; (i < 20) && !gui.textOutJaza.getText().endsWith("No current operation\nJAZA> "); i++) {
            // Each click runs on the event thread through invokeAndWait, so the output area is
            // read only after that send has ended; at most 20 tries are made.
            gui.textInJaza.setText("curr");
            Gui.click(gui, JButton.class, "Send Jaza Input");
        }
        assertTrue(gui.textOutJaza.getText().endsWith("No current operation\nJAZA> "));
        // Jaza gets quit here, since closeAll only disposes the windows.
        gui.jaza.send_cmd("quit\n");
    }

    @Test
    void noArgumentsPrintUsage() throws Throwable {
        assertEquals("WeltaRa arg1 arg2\n arg1 = jaza path\n arg2 = dotty path\n", Gui.printed(() -> Main.main(new String[0])));
    }

    @Test
    void badJazaPathIsRefused() throws Exception {
        // Main runs in a separate JVM on target/classes; reading its standard output to the end
        // also waits until that process closes it.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "weltara.Main",
                "no/such/jaza", "true").start();
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("ERROR: Jaza path not valid.\n"));
    }
}
