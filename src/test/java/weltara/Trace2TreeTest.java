/*
 * Drives the Trace2Tree window that Gui's WeltaRa opens: steps sent to Jaza, the window's edit
 * buttons, and Save and Load are all checked through the tree's shape. shape writes the tree in
 * preorder, each node's text indented one space per level, so a whole tree compares as one string.
 * The dialogs of Save and Load are answered through Gui.answer from another thread.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trace tree of the window that WeltaRa opens. */
class Trace2TreeTest extends Gui {
    Trace2Tree traces;
    JTree tree;
    JTextArea field;

    @TempDir
    File dir;

    /**
     * JUnit runs the superclass's start first, so the WeltaRa and its trace window exist here; the
     * loop keeps the last showing Trace2Tree.
     */
    @BeforeEach
    void findTree() {
        for (Window w : Window.getWindows()) {
            if ((w instanceof Trace2Tree) && w.isShowing()) {
                traces = (Trace2Tree) w;
            }
        }
        // find gives the first JTree and the first JTextArea in component order; field is the area
        // that Edit fills and the other buttons read.
        tree = find(traces, JTree.class, null);
        field = find(traces, JTextArea.class, null);
    }

    @Test
    void sentStepsNestUnderInit() throws Exception {
        // Each do opens a branch under the root Init and each "; Lend" goes one level deeper,
        // while curr and why add no node; in the second send reset and set x add none, and the
        // repeated do Init reuses its node, so CheckGlobalInvariant becomes a sibling of the first
        // Lend.
        send("do Init\ncurr\n; Lend\nwhy\n; Lend");
        assertEquals("Init\n do Init\n  ; Lend\n   ; Lend\n", shape());
        send("; Lend\nreset\nset x\ndo Init\n; CheckGlobalInvariant");
        assertEquals("Init\n do Init\n  ; Lend\n   ; Lend\n    ; Lend\n  ; CheckGlobalInvariant\n", shape());
    }

    @Test
    void buttonsEditTheTree() throws Exception {
        traces.insertTraceInTree("do A\n; B\n");
        select("do A");
        click(traces, JButton.class, "Edit");
        assertEquals("do A\n", field.getText());
        field.setText("do A2\n");
        click(traces, JButton.class, "Replace");
        field.setText("; C\n");
        click(traces, JButton.class, "Add");
        assertEquals("Init\n do A2\n  ; B\n  ; C\n", shape());
        field.setText("; I\n");
        click(traces, JButton.class, "Insert");
        assertEquals("Init\n do A2\n  ; I\n   ; B\n   ; C\n", shape());
        click(traces, JButton.class, "Remove node");
        assertEquals("Init\n do A2\n  ; B\n  ; C\n", shape());
        select("Init");
        // With the root selected, neither Remove button changes the tree, as the next assertion
        // shows.
        click(traces, JButton.class, "Remove node");
        click(traces, JButton.class, "Remove subtree");
        assertEquals("Init\n do A2\n  ; B\n  ; C\n", shape());
        select("; C");
        // Copy path puts every step from below the root down to the selected node into the input
        // area; Copy node puts only that node's.
        click(traces, JButton.class, "Copy path");
        assertEquals("do A2\n; C\n", gui.textInJaza.getText());
        click(traces, JButton.class, "Copy node");
        assertEquals("; C\n", gui.textInJaza.getText());
        click(traces, JButton.class, "Remove subtree");
        assertEquals("Init\n do A2\n  ; B\n", shape());
        click(traces, JButton.class, "Clear");
        assertEquals("Init\n", shape());
    }

    @Test
    void savedTracesLoadBackIntoTheTree() throws Exception {
        traces.insertTraceInTree("do A\n; B\n; C\n");
        traces.insertTraceInTree("do A\n; D\n");
        File saved = new File(dir, "traces");
        // The answers are started before the click, because the click waits until Save has ended,
        // dialogs included.
        answer(saved);
        Future<String> message = answer(null);
        click(traces, JButton.class, "Save");
        assertEquals("The tree file was successfully created.", message.get());
        // Save adds .txt to the chosen name and writes one root-to-leaf path after another, so the
        // shared do A appears once per leaf.
        assertEquals("do A\n; B\n; C\ndo A\n; D\n", Files.readString(Path.of(saved + ".txt")));

        click(traces, JButton.class, "Clear");
        traces.insertTraceInTree("do E\n");
        answer(CANCEL);
        message = answer(null);
        click(traces, JButton.class, "Save");
        // The pending message answer is cancelled instead of read, so it cannot answer a later
        // dialog.
        message.cancel(true);
        answer(new File(saved + ".txt"));
        message = answer(null);
        click(traces, JButton.class, "Load");
        assertEquals("The tree was successfully created.", message.get());
        // Load adds the saved paths to what the tree holds, merging both do A paths into one
        // branch, and the cancelled Save left the file unchanged.
        assertEquals("Init\n do E\n do A\n  ; B\n   ; C\n  ; D\n", shape());
        assertEquals(saved + ".txt", Files.readString(Path.of("LastTreeFileName.txt")));
    }

    // each node on a line, indented by its depth
    String shape() {
        String shape = "";
        for (TreeNode node : nodes()) {
            shape += " ".repeat(((DefaultMutableTreeNode) node).getLevel()) + node.toString().trim() + "\n";
        }
        return shape;
    }

    /**
     * Preorder puts each parent before its children, which shape relies on.
     */
    List<TreeNode> nodes() {
        return Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration());
    }

    void select(String text) {
        for (TreeNode node : nodes()) {
            // trim drops the newline that node texts keep, such as "do A\n"; when several nodes
            // match, the last one stays selected.
            if (node.toString().trim().equals(text)) {
                tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
            }
        }
    }
}
