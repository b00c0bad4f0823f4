package weltara;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * Jaza input area: Enter sends the input to Jaza, the same way as the "Send Jaza Input" button.
 */
public class TextAreaWithKeyListener extends JTextArea {
    WeltaRa weltaRa;

    public TextAreaWithKeyListener(WeltaRa weltaRa) {
        this.weltaRa = weltaRa;
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Any Enter sends, whatever modifier is held, so the area never takes a typed line
                // break.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed, so no newline is left in the area that the send empties.
                    e.consume();
                    TextAreaWithKeyListener.this.weltaRa.sendCommandToJaza();
                }
            }
        });
    }
}
