package weltara;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

/**
 * Base of the tests of the windows: a WeltaRa on the Jaza stand-in, as Main joins them, whose
 * buttons and menu items are pressed as a user does and whose dialogs are answered from another
 * thread.
 */
abstract class Gui {
    static final String SPEC = new File("src/test/resources/Library.zed").getAbsolutePath();
    // Given to answer, cancels the file chooser.
    static final File CANCEL = new File("");
    /**
     * The pool is cached so that answers can wait at the same time. In HandleFilesTest one task
     * waits on two more answers and needs threads of its own.
     */
    static final ExecutorService answers = Executors.newCachedThreadPool();
    WeltaRa gui;

    @BeforeEach
    void start() {
        gui = new WeltaRa(startJaza(), new String[] {"true"});
    }

    @AfterEach
    void closeAll() {
        // Jaza is told to quit before the windows go, so its process doesn't outlive the test.
        gui.jaza.send_cmd("quit\n");
        disposeAll();
    }

    // The stand-in takes a moment to start: its prompt is awaited before anything is sent.
    static Exec startJaza() {
        Exec jaza = new Exec();
        jaza.launch_prgm(new String[] {"stubs/jaza"});
        String banner = "";
        // After 400 reads without the prompt it goes on anyway, and the test fails later.
        for (int i = 0; (i < 400) && !banner.contains("JAZA> "); i++) {
            banner += jaza.get_stdout_result();
        }
        return jaza;
    }

    static void click(Component root, Class<? extends AbstractButton> kind, String text) throws Exception {
        AbstractButton button = find(root, kind, text);
        // The click runs on the event thread, and this call returns only after its action. If the
        // action opens a modal dialog, the call returns only when that dialog closes, so dialogs
        // are answered beforehand from another thread.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    // The input typed in the area, then the "Send Jaza Input" button; gives the output area.
    String send(String input) throws Exception {
        gui.textInJaza.setText(input);
        click(gui, JButton.class, "Send Jaza Input");
        return gui.textOutJaza.getText();
    }

    // The first component of that kind (and, for a button or menu item, that text) below root.
    static <T extends Component> T find(Component root, Class<T> kind, String text) {
        // The text is only compared through an AbstractButton cast, so a non-null text must only
        // come with a button or menu item kind.
        if (kind.isInstance(root) && ((text == null) || text.equals(((AbstractButton) root).getText()))) {
            return kind.cast(root);
        }
        // A menu's items are not among its components, so its menu components are walked instead.
        Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents()
                : (root instanceof Container) ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, kind, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Answers the next dialog, once it is closed: a file chooser with the file, or, when file is
    // null, a message dialog, whose message it gives back.
    static Future<String> answer(File file) {
        return answers.submit(() -> {
            // 400 tries 50 ms apart, about 20 s, before the test fails.
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows()) {
                    JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                    JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
                    String said = null;
                    // A chooser is answered only when a file is given, and a message only when
                    // none is, so each answer takes just its own kind of dialog.
                    if ((file != null) && (chooser != null)) {
                        said = file.getPath();
                        // The chooser and the pane are changed on the event thread, not from this
                        // task's thread.
                        SwingUtilities.invokeLater(() -> {
                            if (file == CANCEL) {
                                chooser.cancelSelection();
                            } else {
                                chooser.setSelectedFile(file);
                                chooser.approveSelection();
                            }
                        });
                    } else if ((file == null) && (pane != null)) {
                        said = String.valueOf(pane.getMessage());
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
                    }
                    if (said != null) {
                        // This waits until the dialog has closed, so the next answer cannot find
                        // the same window still showing.
                        while (w.isShowing()) {
                            Thread.sleep(20);
                        }
                        return said;
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no dialog was shown");
        });
    }

    // What run prints on System.out.
    static String printed(Executable run) throws Throwable {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            run.execute();
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    static void disposeAll() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }
}
