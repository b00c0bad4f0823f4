/*
 * Shows a given text in a read-only, light gray text area inside a scroll pane, in its own window
 * with the given title and a size of 400 by 300.
 */
package weltara;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextGUI extends JFrame {
    JTextArea textOut;
    WeltaRa weltaRa;

    public TextGUI(WeltaRa weltaRa, String title, String content) {
        this.weltaRa = weltaRa;
        JPanel panelTextOut = new JPanel();
        JScrollPane jScrollPane = new JScrollPane();
        textOut = new JTextArea();
        panelTextOut.setLayout(new BorderLayout());
        jScrollPane.setViewportView(textOut);
        textOut.setBackground(Color.LIGHT_GRAY);
        textOut.setEditable(false);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        panelTextOut.add(jScrollPane);
        c.add(panelTextOut, "Center");
        setTitle(title);
        textOut.setText(content);
        // pack lays out the components first, and resize then sets the final size.
        pack();
        resize(400, 300);
        // handleEvent is not called for a JFrame: closing the window disposes it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * A window-destroy event disposes the frame and returns true to mark it handled; any other
     * event returns false.
     */
    public boolean handleEvent(Event e) {
        switch (e.id) {
        case Event.WINDOW_DESTROY:
            dispose();
            return true;
        }
        return false;
    }
}
