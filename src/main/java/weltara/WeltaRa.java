/*
 * Builds a Swing window around an Exec process. Text typed or loaded into the input area is split
 * into lines, each line is sent to the process, and the replies are shown in the output area and
 * appended to three history strings; every input block is also passed to a Trace2Tree window. Most
 * menu items and buttons pre-fill the input with a fixed command and then reuse sendCommandToJaza.
 * Other actions save the output, turn a state dump into a .dot file through JazaStateParser and a
 * visitor that prints to System.out, or run RoZ.main on a UML file. launchRoZ records that file
 * and its modification time, which sendCommandToJaza checks before each send and loadZFile uses to
 * build its load command.
 */
package weltara;

import RoZTools.Jaza2Dotty.ASTZState;
import RoZTools.Jaza2Dotty.JazaStateParser;
import RoZTools.Jaza2Dotty.JazaStateParserSomeVisitor;
import RoZTools.Jaza2Dotty.JazaStateParserVisitor;

import fr.lig.vasco.roz.main.RoZ;
import fr.lig.vasco.roz.utils.LogUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class WeltaRa extends JFrame
{
    /**
     * Program to launch on generated .dot files; only element 0 is read, by currToDotty.
     */
    String dottyPrgm[];
    /**
     * Second window created by the constructor, which receives every input block that
     * sendCommandToJaza sends.
     */
    private Trace2Tree trace2tree;
    public JTextArea textInJaza, textOutJaza;
    public JTextField RoZFileNameText;
    /**
     * Shared by the open, save and dot-conversion dialogs, so each of them starts where the
     * previous one left off.
     */
    private JFileChooser monFileChooser = new JFileChooser();
    private JFileChooser rozFileChooser = new JFileChooser();
    /**
     * Wraps the UML chooser together with a store named LastUMLFileName.txt, from which launchRoZ
     * pre-selects the last file.
     */
    private HandleFiles rozHF = new HandleFiles(rozFileChooser, "LastUMLFileName.txt");

    /**
     * Process that receives commands one line at a time through send_cmd and returns its replies
     * through get_stdout_result.
     */
    Exec jaza;
    /**
     * Append-only logs built up by sendCommandToJaza: inputs only, replies only, and each line
     * followed by its reply. The Clear All History menu item resets all three to empty.
     */
    String
        histoIn = new String(),
        histoOut = new String(),
        histoInAndOut = new String();
    
    // stocker ici une reference sur l'objet File du fichier
    // de modele UML.
    private File UMLFile = null;
    // On stocke la date de derniere modification du ficher
    // relevee la derniere fois que le fichier est passe dans RoZ,
    // et on stocke son nom.
    private String UMLFilename;
    /**
     * Baseline taken from File.lastModified when RoZ succeeds. A later mismatch, including the 0
     * that File returns once the file is deleted, marks the model as changed.
     */
    private long   UMLFilelastmodified;

    public WeltaRa(Exec jaza, String dottyPrgm[])
    {
	// The look and feel is set before any component is built so that every component picks it up.
	// A failure is ignored and the default look is kept.
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() );
	}
	catch (Exception exc){}
	this.jaza = jaza;
	setTitle("Jaza GUI");
	this.dottyPrgm = dottyPrgm;
	JMenuBar jMenuBar = new JMenuBar();
	JMenu jMenuFile = new JMenu("File");
	JMenu jMenuEdit = new JMenu("Edit");
	JMenu jMenuView = new JMenu("View");
	JMenu jMenuHisto = new JMenu("History");
	JMenu jMenuTools = new JMenu("Tools");
	JMenu jMenuJaza = new JMenu("Jaza Commands");
	JMenuItem
	    jMenuOpen = new JMenuItem("Open Input File"),
	    jMenuExit = new JMenuItem("Exit"),
	    jMenuClearInput = new JMenuItem("Clear Input"),
	    jMenuClearOutput = new JMenuItem("Clear Output"),
	    jMenuClearInputAndOutput = new JMenuItem("Clear Input and Output"),
	    jMenuHistoryIn = new JMenuItem("Input History"),
	    jMenuHistoryOut = new JMenuItem("Output History"),
	    jMenuHistoryInAndOut = new JMenuItem("Input and Output History"),
	    jMenuClearHistory = new JMenuItem("Clear All History"),
	    jMenuUndo = new JMenuItem("Undo"),
	    jMenuSendJazaInput = new JMenuItem("Send Jaza Input"),
	    jMenuCheckGlobalInvariant = new JMenuItem("Check Global Invariant"),
	    jMenuReset = new JMenuItem("Reset"),
	    jMenuLoad = new JMenuItem("Load Z file"),
	    jMenuOutputToFile = new JMenuItem("Text Output To File"),
	    jMenuTextFileToDotty = new JMenuItem("Text File To Dotty"),
	    jMenuCurrToDotty = new JMenuItem("Curr To Dotty"),
	    jMenuWhy = new JMenuItem("Why?"),
	    jMenuRoZ = new JMenuItem("RoZ"),
	    jMenuRoZ2 = new JMenuItem("RoZ another UML file");

	jMenuFile.add(jMenuOpen);
	jMenuFile.add(jMenuExit);
	jMenuEdit.add(jMenuClearInput);
	jMenuEdit.add(jMenuClearOutput);
	jMenuEdit.add(jMenuClearInputAndOutput);
	jMenuView.add(jMenuHisto);
	jMenuView.add(jMenuClearHistory);
	jMenuHisto.add(jMenuHistoryIn);
	jMenuHisto.add(jMenuHistoryOut);
	jMenuHisto.add(jMenuHistoryInAndOut);
	jMenuTools.add(jMenuJaza);
	jMenuTools.add(jMenuOutputToFile);
	jMenuTools.add(jMenuTextFileToDotty);
	jMenuTools.add(jMenuCurrToDotty);
	jMenuTools.add(jMenuWhy);
	jMenuTools.add(jMenuRoZ);
	jMenuTools.add(jMenuRoZ2);
	jMenuJaza.add(jMenuUndo);
	jMenuJaza.add(jMenuSendJazaInput);
	jMenuJaza.add(jMenuCheckGlobalInvariant);
	jMenuJaza.add(jMenuReset);
	jMenuJaza.add(jMenuLoad);
	jMenuBar.add(jMenuFile);
	jMenuBar.add(jMenuEdit);
	jMenuBar.add(jMenuView);
	jMenuBar.add(jMenuTools);
	setJMenuBar(jMenuBar);

	JPanel
	    panelInJaza = new JPanel(),
	    panelOutJaza = new JPanel(),
	    panelRoZFileName = new JPanel(),
	    panelTexts = new JPanel(),
	    panelButtons = new JPanel();

	JScrollPane 
	    jScrollPane1 = new JScrollPane(),
	    jScrollPane2 = new JScrollPane();

	// The input area is built with a reference back to this frame, so its key handling can call
	// into the frame.
	textInJaza = new TextAreaWithKeyListener(this);
	textOutJaza = new JTextArea();
	textOutJaza.setEditable(false);
	textOutJaza.setBackground(Color.LIGHT_GRAY);
	RoZFileNameText = new JTextField();
	RoZFileNameText.setEditable(false);

	JButton 
	    jButtonSendCommandToJaza = new JButton("Send Jaza Input"),
	    jButtonCurrToDotty = new JButton("Curr to Dotty"),
	    jButtonWhy = new JButton("Why?"),
	    jButtonUndo = new JButton("Undo"),
	    jButtonCurr = new JButton("Curr"),
	    jButtonReset = new JButton("Reset"),
	    jButtonLoad = new JButton("Load Z file"),
	    jButtonCheckGlobalInvariant = new JButton("Check Global Invariant"),
	    jButtonRoZ = new JButton("RoZ");

	// Petites bricoles pour avoir une icone de RoZ
	String path = "https://logos.example/images/RoZLogoSmall.jpg";

        // A malformed address leaves url null, and ImageIO.read(null) then throws, so the logo
        // falls back to the text button below.
        URL url = null;
        try {
	    url = new URL(path);
        } 
        catch (MalformedURLException e) {
		e.printStackTrace();
        }

        BufferedImage image;
	JButton jButtonRoZLogo;
        
        // Any exception while reading or wrapping the image produces a red text button instead.
        // Both kinds of button launch RoZ.
        try {
		image = ImageIO.read(url);
		jButtonRoZLogo = new JButton(new ImageIcon(image));
        } 
        catch (Exception e) {
		jButtonRoZLogo = new JButton(" RoZ ");
		jButtonRoZLogo.setForeground(Color.RED);
        }

	panelInJaza.setLayout(new BorderLayout());
	panelInJaza.setBorder(BorderFactory.createTitledBorder("Jaza Input:"));
	jScrollPane1.setViewportView(textInJaza);
	panelInJaza.add(jScrollPane1);
	panelOutJaza.setLayout(new BorderLayout());
	panelOutJaza.setBorder(BorderFactory.createTitledBorder("Jaza Output:"));
	jScrollPane2.setViewportView(textOutJaza);
	panelOutJaza.add(jScrollPane2);
	panelRoZFileName.setLayout(new BorderLayout());
	panelRoZFileName.add(jButtonRoZLogo, BorderLayout.WEST);
	panelRoZFileName.add(RoZFileNameText, BorderLayout.CENTER);
	panelRoZFileName.add(jButtonRoZ, BorderLayout.EAST);
	panelTexts.setLayout(new GridLayout(2,1));
	panelTexts.add(panelInJaza);
	panelTexts.add(panelOutJaza);
	panelButtons.setLayout(new GridLayout(1,2));
	panelButtons.add(jButtonSendCommandToJaza);
	panelButtons.add(jButtonCurrToDotty);
	panelButtons.add(jButtonWhy);
	panelButtons.add(jButtonUndo);
	panelButtons.add(jButtonCurr);
	panelButtons.add(jButtonReset);
	panelButtons.add(jButtonLoad);
	panelButtons.add(jButtonCheckGlobalInvariant);
	Container c = getContentPane();
	c.setLayout(new BorderLayout());
	c.add(panelRoZFileName, BorderLayout.NORTH);
	c.add(panelTexts, BorderLayout.CENTER);
	c.add(panelButtons, BorderLayout.SOUTH);
	// setSize after pack replaces the packed size with a fixed 800 by 600 window.
	pack();
	setSize(800,600);
	// The trace window is created and shown before any listener can fire, because
	// sendCommandToJaza uses it on every send.
	trace2tree = new Trace2Tree(this);
	trace2tree.setVisible(true);
	// Closing this frame ends the whole JVM, including the trace window.
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	jMenuOpen.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textFileToJaza();
		}
	    } );
	jMenuExit.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    // Exits without stopping the Exec process or saving any history.
		    System.exit(0);
		}
	    } );
	jMenuClearInput.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("");
		}
	    } );
	jMenuClearOutput.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textOutJaza.setText("");
		}
	    } );
	jMenuClearInputAndOutput.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("");
		    textOutJaza.setText("");
		}
	    } );
	jMenuHistoryIn.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    displayHistory(1);
		}
	    } );
	jMenuHistoryOut.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    displayHistory(2);
		}
	    } );
	jMenuHistoryInAndOut.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    displayHistory(3);
		}
	    } );
	jMenuClearHistory.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    histoIn = "";
		    histoOut = "";
		    histoInAndOut = "";
		}
	    } );
	jMenuUndo.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    // Replaces whatever the user has typed with a single command; sendCommandToJaza then
		    // clears the input, so the typed text is lost. The other fixed-command actions below
		    // behave the same way.
		    textInJaza.setText("undo\n");
		    sendCommandToJaza();
		}
	    } );
	jMenuSendJazaInput.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    sendCommandToJaza();
		}
	    } );
	jMenuCheckGlobalInvariant.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("; CheckGlobalInvariant\n");
		    sendCommandToJaza();
		}
	    } );
	jMenuReset.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("reset\n");
		    sendCommandToJaza();
		}
	    } );
	jMenuLoad.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    loadZFile();
		}
	    } );
	jMenuOutputToFile.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    jazaToTextFile();
		}
	    } );
	jMenuTextFileToDotty.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    jazaToDotty();
		}
	    } );
	jMenuCurrToDotty.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    currToDotty();
		}
	    } );
	jMenuWhy.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    why();
		}
	    } );
	jMenuRoZ.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    launchRoZ();
		}
	    } );
	jMenuRoZ2.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    // Clearing the stored name forces launchRoZ to show the file dialog instead of
		    // rerunning the previous model.
		    resetUMLFilename();
		    launchRoZ();
		}
	    } );
	jButtonSendCommandToJaza.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    sendCommandToJaza();
		}
	    } );
	jButtonCurrToDotty.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    currToDotty();
		}
	    } );
	jButtonWhy.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    why();
		}
	    } );
	jButtonUndo.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("undo\n");
		    sendCommandToJaza();
		}
	    } );
	jButtonCurr.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("curr\n");
		    sendCommandToJaza();
		}
	    } );
	jButtonReset.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("reset\n");
		    sendCommandToJaza();
		}
	    } );
	jButtonLoad.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    loadZFile();
		}
	    } );
	jButtonCheckGlobalInvariant.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    textInJaza.setText("; CheckGlobalInvariant\n");
		    sendCommandToJaza();
		}
	    } );
	jButtonRoZ.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    launchRoZ();
		}
	    } );
	jButtonRoZLogo.addActionListener( new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    launchRoZ();
		}
	    } );
    }

    // pour charger un fichier !
    private void loadZFile(){
	// Fallback name, used when the field is empty or does not end in .uml; in that case the
	// command becomes "load The_UML_FileName_is_empty.zed".
	String ZedFileName = "The_UML_FileName_is_empty";

	// The model's name, without the warning that sendCommandToJaza may have added to it.
	String tmpName = RoZFileNameText.getText().replace(" has changed on disk!", "");
	if ( (!(null==tmpName)) && (!(""==tmpName)) ){
	    // Only the last four characters are removed. For example, "/m/shop.uml" gives "load
	    // /m/shop.zed". A path with no .uml ending keeps the fallback.
	    if (tmpName.endsWith(".uml")){
		ZedFileName = tmpName.substring(0, tmpName.length()-4);
	    }
	}
	textInJaza.setText("load " + ZedFileName + ".zed\n");
	sendCommandToJaza();
    }

    /**
     * Mode 1 shows the input history and mode 2 the output history; any other value shows the
     * combined log. Each call opens a new window holding a snapshot of the current string.
     */
    public void displayHistory(int mode)
    {
	TextGUI textGUI = null;

	if (mode == 1)
            textGUI = new TextGUI(this, "Input History", this.getHistoIn());
	else
        if (mode == 2)
            textGUI = new TextGUI(this, "Output History", this.getHistoOut());
        else
            textGUI = new TextGUI(this, "Input and Output History", this.getHistoInAndOut());
	textGUI.setVisible(true);
    }

    public void textFileToJaza()
    {
	// A cancelled dialog gives no file, even when an earlier one is still selected.
	File f = (monFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) ? monFileChooser.getSelectedFile() : null;
	if (f!=null)
	{
	    try
	    {
		String s = new String();
		// Reads line by line with a 16-character buffer and stops as soon as ready() reports no
		// buffered data. Each line gets a newline appended, and the result replaces the input area
		// without being sent.
		BufferedReader in = new BufferedReader(new FileReader(f), 16);
		while (in.ready())
		{
		    s += in.readLine() + "\n";
		}
		textInJaza.setText(s);
		in.close();
	    }
	    catch(Exception z)
	    {
		// A read error is only printed; the input area keeps its previous text.
		System.out.println(z);
	    }
	}
    }
    
    public void sendCommandToJaza()
    {
	// Effectuer les verifs pour detecter si le fichier de
	// modele UML a ete modifie depuis sa derniere execution
	// par RoZ.
	if (UMLFile != null) {
	    System.out.println("UML file hash :" + UMLFile.hashCode());
	    // The baseline is refreshed only by launchRoZ, so the warning suffix is appended again on
	    // every send until RoZ runs again. loadZFile's replace removes every copy of it.
	    if (UMLFile.lastModified() != UMLFilelastmodified){
		String str = RoZFileNameText.getText() + " has changed on disk!";
		RoZFileNameText.setText(str);
		RoZFileNameText.setForeground(Color.RED);
		System.out.println("UML file has changed on disk!");
	    }
	}

	// An empty input does nothing else, so no history or trace entry is created and the output
	// area is left unchanged.
	if (textInJaza.getText().length()!=0){
	    String textIn = new String();
	    String result = new String();

	    // to get the trace of the transitions that were traversed
	    textIn = textInJaza.getText();
	    // A final newline is added so that the history and the trace always receive whole lines.
	    if (!textIn.endsWith("\n")){
		textIn = textIn + "\n";
	    }
	    histoIn = histoIn + textIn;
	    trace2tree.insertTraceInTree(textIn);

	    // Newline is the only delimiter, and StringTokenizer skips empty tokens. For example,
	    // "curr\n\nundo" yields two commands, "curr" and "undo", and blank lines are never sent.
	    StringTokenizer st = new StringTokenizer(textIn, "\n");
	    int
		tailleMax = st.countTokens(),
		tailleCour = 0;
	    JFrame cadre = new JFrame("Sending Jaza commands");
	    JPanel panneau = new JPanel();
	    panneau.setLayout(new GridLayout(2,1));
	    JLabel texte = new JLabel("Jaza in Progress...");
	    JProgressBar progress = new JProgressBar(0, tailleMax);
	    panneau.add(texte);
	    panneau.add(progress);
	    cadre.getContentPane().add("Center", panneau);
	    cadre.setSize(275,85);
	    cadre.setLocation(253,258);
	    // The progress frame is shown only for two or more commands. For a single command it is
	    // built and disposed without being displayed.
	    if (tailleMax > 1)
	    {
		cadre.setVisible(true);
		cadre.setResizable(false);
	    }
	    while (st.hasMoreTokens()){
		String token = st.nextToken();
		token = token.concat("\n");
		histoInAndOut = histoInAndOut + token;
		jaza.send_cmd(token);
		// Waits a fixed 500 ms between sending a line and reading its reply, so n lines take at
		// least n times half a second and block the event thread for that long.
		try{Thread.sleep(500);}catch(Exception e){};
		token = jaza.get_stdout_result();
		histoInAndOut = histoInAndOut + token;
		result = result + token;
		tailleCour++;
		progress.setValue(tailleCour);
		// The loop runs on the event thread, which cannot repaint meanwhile, so the frame is
		// painted synchronously to make the progress bar advance.
		cadre.update(cadre.getGraphics());
	    }
	    cadre.dispose();

	    histoOut = histoOut + result;
	    // The output area shows only this send's replies, while histoOut keeps every reply.
	    textOutJaza.setText(result);

	    // The caret is moved to 0 and the input cleared, ready for the next command.
	    textInJaza.setCaretPosition(0);
	    textInJaza.setText("");
	}
    }
    
    public void jazaToTextFile(){
	// A cancelled dialog gives no file, even when an earlier one is still selected.
	File f = (monFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) ? monFileChooser.getSelectedFile() : null;
	if (f != null){
	    try{
		FileWriter fw;
		// A name without the suffix gets ".txt" appended. For example, choosing "run1" writes
		// "run1.txt", while "run1.txt" is used as is.
		if (f.getName().endsWith(".txt")){
		    fw = new FileWriter(f);
		} 
		else {
		    fw = new FileWriter(f + ".txt");
		}
		fw.write(textOutJaza.getText());
		fw.close();
	    } catch (Exception ex){
		// Any failure to open or write the file ends in this message, and the success dialog is
		// skipped.
		JOptionPane.showMessageDialog(this, "The text file was not created.");
		return;
	    }
	    JOptionPane.showMessageDialog(this, "The text file was successfully created.");
	}
    }

    public void jazaToDotty()
    {
	// A cancelled dialog gives no file, even when an earlier one is still selected.
	File f = (monFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) ? monFileChooser.getSelectedFile() : null;

	if (f != null){
	    try{
		FileReader fr = new FileReader(f);
		String inFile, outFile;
		inFile = f.getAbsolutePath();
		// The last four characters of the path are replaced. For example, "/t/state.txt" gives
		// "/t/state.dot", but "/t/state" gives "/t/st.dot". A path shorter than four characters
		// throws and ends in the failure message.
		outFile = inFile.substring(0,inFile.length()-4) + ".dot";
		JazaStateParser parser = new JazaStateParser(fr);
		ASTZState n = parser.ZState();
		JazaStateParserVisitor v = new JazaStateParserSomeVisitor(true);
		// the visitor prints the dot graph on System.out
		PrintStream stdout = System.out;
		PrintStream dotOut = new PrintStream(new FileOutputStream(outFile));
		// System.out is swapped for the file only while the visitor runs, then restored before the
		// stream is closed, so the rest of the program keeps printing to the console.
		System.setOut(dotOut);
		n.jjtAccept(v, null);
		System.setOut(stdout);
		dotOut.close();
		fr.close();
	    }
	    catch(Exception z){
		JOptionPane.showMessageDialog(this, "The dot file was not created.");
		return;
	    }

	    JOptionPane.showMessageDialog(this, "The dot file was successfully created.");
	}
    }

    /**
     * Asks the process for its current state, saves the reply to a fixed file in the working
     * directory, converts it to TmpWeltaRa_default.dot and starts dottyPrgm[0] with that file as
     * its only argument. Each call overwrites both files.
     */
    public void currToDotty()
    {
	try
	{
	    File f = new File("TmpWeltaRa_default.txt");
	    // The reply must be in the output area before it is written to the file, which is why
	    // sendCommandToJaza runs synchronously first.
	    textInJaza.setText("curr\n");
	    sendCommandToJaza();
	    FileWriter fw = new FileWriter(f);
	    fw.write(textOutJaza.getText());
	    fw.close();
	    FileReader fr = new FileReader(f);
	    String outFile;
	    outFile = "TmpWeltaRa_default.dot";
	    JazaStateParser parser = new JazaStateParser(fr);
	    ASTZState n = parser.ZState();
	    JazaStateParserVisitor v = new JazaStateParserSomeVisitor(true);
	    // the visitor prints the dot graph on System.out
	    PrintStream stdout = System.out;
	    PrintStream dotOut = new PrintStream(new FileOutputStream(outFile));
	    System.setOut(dotOut);
	    n.jjtAccept(v, null);
	    System.setOut(stdout);
	    dotOut.close();
	    String [] dottyPrgmAndArg = new String[2];
	    dottyPrgmAndArg[0] = dottyPrgm[0];
	    dottyPrgmAndArg[1] = outFile;
	    // The external program is started without waiting for it, so its success or failure is not
	    // checked here.
	    Runtime.getRuntime().exec(dottyPrgmAndArg);
	    fr.close();
	}
	catch(Exception ex)
	{
	    JOptionPane.showMessageDialog(this, "The dot file was not generated.\n");
	    ex.printStackTrace();
	}
    }

    /**
     * Sends "why", saves the reply to TmpWeltaRa_why.txt and passes that file name to ExplainWhy.
     * The text it extracts is printed and shown in a dialog, and any exception ends in the error
     * dialog below.
     */
    public void why()
    {
	try
	{
	    File f = new File("TmpWeltaRa_why.txt");
	    textInJaza.setText("why\n");
	    sendCommandToJaza();
	    FileWriter fw = new FileWriter(f);
	    fw.write(textOutJaza.getText());
	    fw.close();
	    ExplainWhy explain = new ExplainWhy("TmpWeltaRa_why.txt");
	    String explanation = explain.extractWhy();
	    System.out.println(explanation);
	    JOptionPane.showMessageDialog(this, explanation);
	}
	catch(Exception ex)
	{
	    JOptionPane.showMessageDialog(this, "The dot file was not generated.\n");
	    ex.printStackTrace();
	}
    }

    // mettre le nom du fichier UML a null pour
    // redemander le fichier de modele
    // au prochain appel de RoZ.
    public void resetUMLFilename(){
	// The next launchRoZ call will then ask for a file.
	UMLFilename = null;
    }

    // On lance RoZ.
    // Si UMLFilename est null on doit demander le nom
    // du fichier UML a l'utilisateur.
    public void launchRoZ(){
	// RoZ.main receives exactly one argument: the file chosen in the dialog, or the name kept from
	// the last successful run.
	String []  args;
	File selectedFile = null;
	boolean rozFailed = false;

	System.out.println("launching roz");
	if (UMLFilename == null) {
	    System.out.println("No UML file name");
	    // Pre-selects the last file stored by rozHF so that the dialog opens on it; the store is
	    // not checked here for whether the file still exists.
	    if (rozHF.checkForFilename()){
		System.out.println("file name store exists");
		rozFileChooser.setSelectedFile(new File(rozHF.getFileName()));
	    }
	    selectedFile = rozHF.openDialogAndReturnSelectedFile();
	    // A cancelled dialog ends the call without running RoZ and leaves the UML state unchanged.
	    if (selectedFile == null)
		return;
	    args = new String[1];
	    args[0] = selectedFile.toString();
	}
	else {
	    args = new String[1];
	    args[0] = UMLFilename;
	}

	try {
	    // Only IllegalArgumentException is caught here. Any other exception from RoZ propagates to
	    // the caller and skips the bookkeeping below.
	    RoZ.main(args);
	}
	catch (IllegalArgumentException e){
	    System.err.println(e.getMessage()); 
	    System.err.println("No file was processed! RoZ Failed!");
	    JOptionPane.showMessageDialog(this, "No file was processed! RoZ Failed!");
	    rozFailed = true;
	}
	if (!rozFailed){
	    // The name is read back from RoZ rather than taken from args, and together with the new
	    // modification-time baseline it is what sendCommandToJaza and loadZFile depend on.
	    UMLFilename = RoZ.inFileU.getFileName();
	    System.out.println("UML File Name: " + UMLFilename);
	    RoZFileNameText.setText(UMLFilename);
	    RoZFileNameText.setForeground(Color.BLUE);
	    UMLFile = new File(UMLFilename);
	    UMLFilelastmodified = UMLFile.lastModified();
	    JOptionPane.showMessageDialog(this, LogUtilities.getOutMsgs() + 
					  "\n RoZ processed the file!");
	    // The log messages are cleared after they are shown, so the next run's dialog contains
	    // only its own messages.
	    LogUtilities.resetOutMsgs();
	}
    }

    /**
     * Plain accessors for the three history strings and the two text areas; the setters replace
     * the content outright and do not append.
     */
    public String getHistoIn(){ return histoIn; }
    public void setHistoIn(String s){ histoIn = s; }
    public String getHistoOut(){ return histoOut; }
    public void setHistoOut(String s){ histoOut = s; }
    public String getHistoInAndOut(){ return histoInAndOut; }
    public void setHistoInAndOut(String s){ histoInAndOut = s; }
    public void setInText(String s){ textInJaza.setText(s); }
    public void setOutText(String s){ textOutJaza.setText(s); }
}
