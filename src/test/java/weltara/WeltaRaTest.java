/*
 * Exercises the "Jaza GUI" window on the program at stubs/jaza with the specification in
 * Library.zed: sending input, shortcut buttons and menu items, the Why? message, dot output, the
 * file menu items, the history windows and the RoZ buttons. Each test gets a new window from Gui's
 * start, so histories begin empty. Dialogs are answered through Gui.answer, which is started
 * before the click, since the click waits on the event thread until the action, its dialogs
 * included, has ended. Files chosen in tests lie in a JUnit temporary directory.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the "Jaza GUI" window, with the Jaza stand-in. */
class WeltaRaTest extends Gui {
    /**
     * The state Jaza prints after do Init on this specification, followed by its prompt.
     */
    static final String INIT = "\\lblot copies==2, loans==\\{\\}, members==\\{\"ann\", \"bob\"\\} \\rblot\nJAZA> ";

    @TempDir
    File dir;

    @Test
    void enterSendsTheInput() throws Exception {
        gui.setVisible(true);
        gui.textInJaza.requestFocus();
        // Waits at most 100 times 50 ms for the area to own the focus before Enter is sent.
        for (int i = 0; (i < 100) && !gui.textInJaza.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        gui.textInJaza.setText("load " + SPEC);
        KeyEvent enter = new KeyEvent(gui.textInJaza, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        // Dispatched on the event thread and waited for, so the send has ended before the areas
        // are read.
        SwingUtilities.invokeAndWait(() -> gui.textInJaza.dispatchEvent(enter));
        assertEquals("Loading '" + SPEC + "' ...\nRead 3 schemas.\nJAZA> ", gui.textOutJaza.getText());
        assertEquals("", gui.textInJaza.getText());
        assertEquals("load " + SPEC + "\n", gui.getHistoIn());
    }

    @Test
    void eachLineIsSentAndItsAnswerShownAndKept() throws Exception {
        send("load " + SPEC);
        String lend = "\\lblot copies==1, loans==\\{\"ann\" \\mapsto 1\\}, members==\\{\"ann\", \"bob\"\\} \\rblot\nJAZA> ";
        // Traced: the three lines are sent one by one and the empty one gets no answer, so the
        // output holds INIT then lend; the input history keeps the empty line, while the
        // in-and-out history pairs each nonempty line with its answer.
        assertEquals(INIT + lend, send("do Init\n\n; Lend"));
        assertEquals("", gui.textInJaza.getText());
        assertTrue(gui.getHistoIn().endsWith("\ndo Init\n\n; Lend\n"));
        assertTrue(gui.getHistoOut().endsWith("JAZA> " + INIT + lend));
        assertTrue(gui.getHistoInAndOut().endsWith("JAZA> do Init\n" + INIT + "; Lend\n" + lend));
    }

    @Test
    void shortcutsSendTheirCommands() throws Exception {
        send("load " + SPEC + "\ndo Init\n; Lend");
        click(gui, JButton.class, "Undo");
        // The output area shows only the answer to the last send, not the ones before it.
        assertEquals(INIT, gui.textOutJaza.getText());
        click(gui, JMenuItem.class, "Check Global Invariant");
        assertEquals(INIT, gui.textOutJaza.getText());
        click(gui, JButton.class, "Curr");
        click(gui, JMenuItem.class, "Reset");
        assertEquals("Reset: no schemas and no states.\nJAZA> ", gui.textOutJaza.getText());
        // Every shortcut leaves its command in the input history, Curr's included, whose answer is
        // replaced by Reset's.
        assertTrue(gui.getHistoIn().endsWith("; Lend\nundo\n; CheckGlobalInvariant\ncurr\nreset\n"));
    }

    @Test
    void whyShowsTheFirstFalseConstraint() throws Exception {
        send("load " + SPEC + "\ndo Init\n; Lend\n; Lend");
        // The Why? button and the Why? menu item both give the first false constraint: one after
        // two Lends in a row, none after do Init alone.
        Future<String> message = answer(null);
        click(gui, JButton.class, "Why?");
        assertEquals("2  copies = 2\n", message.get());
        send("do Init");
        message = answer(null);
        click(gui, JMenuItem.class, "Why?");
        assertEquals("No false constraints!", message.get());
    }

    @Test
    void currToDottyWritesTheCurrentState() throws Exception {
        File dot = new File("TmpWeltaRa_default.dot");
        // The dot file has a fixed name in the working directory; deleting it first makes sure the
        // file read was written by this click.
        dot.delete();
        send("load " + SPEC + "\ndo Init");
        click(gui, JButton.class, "Curr to Dotty");
        // The empty set loans gets its box but no edge, while members gets one edge per member.
        assertEquals("digraph ZState {\n  \"copies\" [shape=box, label=\"copies == 2\"];\n  \"loans\" [shape=box];\n"
                + "  \"members\" [shape=box];\n  \"members\" -> \"\\\"ann\\\"\";\n  \"members\" -> \"\\\"bob\\\"\";\n}\n",
                Files.readString(dot.toPath()));
    }

    @Test
    void textFileToDottyWritesTheDotFileBesideTheState() throws Exception {
        File state = new File(dir, "state.txt");
        Files.writeString(state.toPath(), "\\lblot copies==1 \\rblot\nJAZA> ");
        answer(state);
        Future<String> message = answer(null);
        click(gui, JMenuItem.class, "Text File To Dotty");
        assertEquals("The dot file was successfully created.", message.get());
        // The dot file is written beside the chosen file, its .txt replaced by .dot.
        assertEquals("digraph ZState {\n  \"copies\" [shape=box, label=\"copies == 1\"];\n}\n",
                Files.readString(new File(dir, "state.dot").toPath()));

        Files.writeString(state.toPath(), "No current operation\nJAZA> ");
        answer(state);
        message = answer(null);
        click(gui, JMenuItem.class, "Text File To Dotty");
        // Text without a state leaves no dot file, and the message says so.
        assertEquals("The dot file was not created.", message.get());
    }

    @Test
    void outputToTextFileAddsTxt() throws Exception {
        gui.setOutText("\\lblot copies==1 \\rblot");
        answer(new File(dir, "out"));
        Future<String> message = answer(null);
        click(gui, JMenuItem.class, "Text Output To File");
        assertEquals("The text file was successfully created.", message.get());
        // The chosen name gets .txt added.
        assertEquals("\\lblot copies==1 \\rblot", Files.readString(new File(dir, "out.txt").toPath()));

        gui.setOutText("other");
        answer(CANCEL);
        message = answer(null);
        click(gui, JMenuItem.class, "Text Output To File");
        message.cancel(true);
        // After the cancelled choice the file still holds the earlier text.
        assertEquals("\\lblot copies==1 \\rblot", Files.readString(new File(dir, "out.txt").toPath()));
    }

    @Test
    void openInputFilePutsItsTextInTheInputArea() throws Exception {
        File input = new File(dir, "input.txt");
        Files.writeString(input.toPath(), "do Init\n; Lend");
        answer(input);
        click(gui, JMenuItem.class, "Open Input File");
        // The file's text ends without a newline, but the input area's text ends with one.
        assertEquals("do Init\n; Lend\n", gui.textInJaza.getText());
    }

    @Test
    void clearItemsEmptyTheirAreas() throws Exception {
        // Each Clear item empties only its own area, and the last one empties both.
        gui.setInText("in");
        gui.setOutText("out");
        click(gui, JMenuItem.class, "Clear Input");
        assertEquals("", gui.textInJaza.getText());
        assertEquals("out", gui.textOutJaza.getText());
        gui.setInText("in");
        click(gui, JMenuItem.class, "Clear Output");
        assertEquals("in", gui.textInJaza.getText());
        assertEquals("", gui.textOutJaza.getText());
        gui.setOutText("out");
        click(gui, JMenuItem.class, "Clear Input and Output");
        assertEquals("", gui.textInJaza.getText() + gui.textOutJaza.getText());
    }

    @Test
    void historyWindowsShowTheHistories() throws Exception {
        // After one send of curr, each history holds that line, its answer, or both.
        send("curr");
        click(gui, JMenuItem.class, "Input History");
        assertEquals("curr\n", shown("Input History"));
        click(gui, JMenuItem.class, "Output History");
        assertEquals("No current operation\nJAZA> ", shown("Output History"));
        click(gui, JMenuItem.class, "Input and Output History");
        assertEquals("curr\nNo current operation\nJAZA> ", shown("Input and Output History"));
        click(gui, JMenuItem.class, "Clear All History");
        assertEquals("", gui.getHistoIn() + gui.getHistoOut() + gui.getHistoInAndOut());
    }

    // the text of the showing history window with that title
    String shown(String title) {
        for (Window w : Window.getWindows()) {
            if ((w instanceof TextGUI) && w.isShowing() && title.equals(((TextGUI) w).getTitle())) {
                return ((TextGUI) w).textOut.getText();
            }
        }
        return null;
    }

    @Test
    void rozReadsTheModelAndLoadZFileLoadsItsZ() throws Exception {
        click(gui, JButton.class, "Load Z file");
        // Before any model is read, Load Z file sends a load of the fixed name in the assertion.
        assertTrue(gui.getHistoIn().endsWith("load The_UML_FileName_is_empty.zed\n"));

        File model = new File(dir, "Library.uml");
        Files.writeString(model.toPath(), "class Library\n");
        answer(model);
        Future<String> message = answer(null);
        click(gui, JButton.class, "RoZ");
        // The message holds RoZ's log messages, a blank line and the success text.
        assertEquals("Read 1 lines from " + model + " (RoZ stand-in: no Z generated)\n\n RoZ processed the file!", message.get());
        assertEquals(model.getPath(), gui.RoZFileNameText.getText());
        click(gui, JMenuItem.class, "Load Z file");
        // Load Z file now loads the .zed of the same base name in the model's directory.
        assertTrue(gui.getHistoIn().endsWith("load " + new File(dir, "Library.zed") + "\n"));

        // Moving the model's modification time back 10 s makes the next send mark the name field
        // as changed; Load Z file still loads the same .zed.
        model.setLastModified(model.lastModified() - 10000);
        send("curr");
        assertEquals(model + " has changed on disk!", gui.RoZFileNameText.getText());
        click(gui, JButton.class, "Load Z file");
        assertTrue(gui.getHistoIn().endsWith("load " + new File(dir, "Library.zed") + "\n"));

        answer(new File(dir, "missing.uml"));
        message = answer(null);
        click(gui, JMenuItem.class, "RoZ another UML file");
        // A missing model file gives the failure message.
        assertEquals("No file was processed! RoZ Failed!", message.get());
    }
}
