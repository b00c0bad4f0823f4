/*
 * Keeps a tree of operation-trace steps under a fixed root labelled "Init", edited through the
 * buttons on the right and the text field at the bottom. The JTree selection works as a shared
 * cursor: loading a file passes its text to insertTraceInTree, which cuts it into steps and hands
 * each one to insertChild, and insertChild hangs the step under the selected node and then selects
 * it. Saving goes the other way: leafNodes collects every leaf, path2String joins the texts on
 * each leaf's path, and tree2TxtFile writes the result. The copy buttons put node or path text
 * into gui.textInJaza.
 */
package weltara;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Trace2Tree extends JFrame {

  private JTree tree;
  private DefaultMutableTreeNode root;
  /**
   * The chooser is shared with treeHF, so a file preselected here is the one the dialog opens on.
   */
  private JFileChooser treeFileChooser = new JFileChooser();
  private HandleFiles treeHF = new HandleFiles(treeFileChooser, "LastTreeFileName.txt");

  public Trace2Tree(final WeltaRa gui) {
    // The window's close button has no effect by itself.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    this.setTitle("Trace2Tree");

    JLabel label = new JLabel("Displays operation traces as a tree", JLabel.CENTER);
    JPanel panelTree = new JPanel();

    panelTree.setPreferredSize(new Dimension(600, 400));
    panelTree.setLayout(new BorderLayout());
    panelTree.setBorder(BorderFactory.createTitledBorder("Traces tree"));

    // The root only labels the tree: path texts start after it, and no button can remove it.
    root = new DefaultMutableTreeNode("Init");
    
    tree = new JTree(root);

    panelTree.add(new JScrollPane(tree));
    tree.setShowsRootHandles(true);
    tree.setRootVisible(true);
    pack();

    setSize(800, 500);
    setLocation(800, 100);
    setLayout(new BorderLayout());
    add(label, BorderLayout.NORTH);
    add(panelTree, BorderLayout.CENTER);

    JPanel panelButtons = new JPanel();

    panelButtons.setBackground(Color.lightGray);
    panelButtons.setPreferredSize(new Dimension(120, 400));

    JButton buttonRemoveNode = new JButton("Remove node");

    // Dissolves the selected node. Its children are moved up to its parent and the node itself is
    // dropped.
    buttonRemoveNode.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());

              DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
              
              if (parent != null) {
                // Adding a child to another parent takes it out of its old one, so index 0 always
                // holds the next child and the loop ends when none are left. Moved children go to
                // the end of the parent's list, not to the removed node's place.
                while (currentNode.getChildCount() > 0) {
                  DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) currentNode.getChildAt(0);
                  parent.add(tnode);
                  System.out.println("Moved node " + tnode);
                }
                
                parent.remove(currentNode);                
                
                TreePath trp = new TreePath(parent.getPath());
                tree.setSelectionPath(trp);
                tree.scrollPathToVisible(trp);
                // The nodes are changed directly, without telling the tree model, so the whole
                // view is rebuilt to show the change.
                tree.updateUI();
              } else {
                System.out.println("The root node cannot be removed!");
              }

              tree.updateUI();
            }
          }
        });

    JButton buttonRemoveSubTree = new JButton("Remove subtree");

    buttonRemoveSubTree.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());

              DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
              
              if (parent != null) {
                // Removing the node takes its whole subtree with it; the selection moves to its parent.
                parent.remove(currentNode);
                tree.setSelectionPath(new TreePath(parent.getPath()));
              } else {
                System.out.println("The root node cannot be removed!");
              }

              tree.updateUI();
            }
          }
        });
    
    
    // Only the root's children are removed; "Init" stays.
    JButton buttonClear = new JButton("Clear");
    buttonClear.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          System.out.println("Clearing the tree...");
          root.removeAllChildren();
          tree.updateUI();
        }
      });

    JButton buttonCopyPath = new JButton("Copy path");

    buttonCopyPath.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              
              String txtOfPath = "";
              
              // Index 0 is the root, so its label is left out. Texts are joined without a
              // separator, so lines stay apart only if each node's text ends in "\n", as loaded
              // steps do.
              for (int i = 1; i < currentSelectedPath.getPathCount(); i++) {
                txtOfPath += currentSelectedPath.getPathComponent(i).toString();
              }
              gui.textInJaza.setText(txtOfPath);
            }
          }
        });


    JButton buttonCopyNode = new JButton("Copy node");

    buttonCopyNode.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());
              
              String txtOfNode = currentNode.toString();
              gui.textInJaza.setText(txtOfNode);
              
              System.out.println(txtOfNode);
            }
          }
        });
    
    final JTextArea editableField = new JTextArea(4, 80);
    
    JButton buttonAdd = new JButton("Add");

    ActionListener Actlis = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TreePath currentSelectedPath = tree.getSelectionPath();

        if (currentSelectedPath != null) {
          DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());

          // Even empty text makes a new node, unlike insertChild, which skips empty strings.
          DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(editableField.getText());

          currentNode.add(addedNode);
          tree.updateUI();

        }
      }

    };

    buttonAdd.addActionListener(Actlis);
    
    
    JButton buttonInsertNode = new JButton("Insert");

    // Inserts a new level: the new node becomes the last child of the selected node and takes over
    // all of its former children. For example, selecting A with children B and C gives A → new →
    // B, C.
    ActionListener ActlisInsert = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TreePath currentSelectedPath = tree.getSelectionPath();

        if (currentSelectedPath != null) {
          DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());

          DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(editableField.getText());

          // the new node takes over all children of the selected node
          while (currentNode.getChildCount() > 0) {
        	  DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) currentNode.getChildAt(0);
        	  addedNode.add(tnode);
        	  System.out.println("Moved node " + tnode);
          }
          currentNode.add(addedNode);
          
          TreePath trp = new TreePath(addedNode.getPath());
          tree.setSelectionPath(trp);
          tree.scrollPathToVisible(trp);
          
          tree.updateUI();

        }
      }

    };

    buttonInsertNode.addActionListener(ActlisInsert);
    
    

    JButton buttonEdit = new JButton("Edit");

    buttonEdit.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());
              // Only copies the text into the field; Replace stores it back.
              editableField.setText(currentNode.toString());
              
              tree.updateUI();
            }
          }
        });


    JButton buttonReplace = new JButton("Replace");

    buttonReplace.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            
            if (currentSelectedPath != null) {
              DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());
              // Replaces the node's text only; its children stay as they are.
              currentNode.setUserObject(editableField.getText());
              
              tree.updateUI();
            }
          }
        });


    JButton buttonSave = new JButton("Save");

    buttonSave.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            // Each leaf adds its whole path text, so steps shared by several leaves are written
            // once per leaf. A loaded top-level step begins with its "do" line, so on reload each
            // path jumps back to the root, and insertChild reuses the shared steps instead of
            // duplicating them.
            ArrayList<TreeNode> leafNodesList = leafNodes(root, new ArrayList<TreeNode>());

            System.out.println("LeafNodes : ");
            
            String tree2txt = "";
            
            for (TreeNode tn : leafNodesList) {
              tree2txt += path2String(tn);

              System.out.println(tn);
              System.out.println("Path : " + path2String(tn));
            }

            tree2TxtFile(tree2txt);
          }
        });

    JButton buttonLoad = new JButton("Load");

    buttonLoad.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            loadTracesOfTree();
          }
        });
 
    add(new JScrollPane(editableField), BorderLayout.SOUTH);
    
    panelButtons.add(buttonEdit);
    panelButtons.add(buttonReplace);

    panelButtons.add(buttonAdd);    
    panelButtons.add(buttonInsertNode);
    
    panelButtons.add(buttonRemoveNode);
    panelButtons.add(buttonRemoveSubTree);    
    panelButtons.add(buttonClear);
    
    panelButtons.add(buttonCopyNode);
    panelButtons.add(buttonCopyPath);
    
    panelButtons.add(buttonLoad);
    panelButtons.add(buttonSave);

    add(panelButtons, BorderLayout.EAST);
  }

  public void tree2TxtFile(String tree2txt) {
    FileWriter fw = null;
    if (treeHF.checkForFilename()) {
      treeFileChooser.setSelectedFile(new File(treeHF.getFileName()));
    }
    File f = treeHF.openDialogAndReturnSelectedFile();
    if (f != null) {
      try {
        // A name without ".txt" gets it appended, e.g. "trace" is saved as "trace.txt".
        if (f.getName().endsWith(".txt")) {
          fw = new FileWriter(f);
        } else {
          fw = new FileWriter(f + ".txt");
        }
        fw.write(tree2txt);
        fw.close();
        System.out.println("Tree saved to file " + fw);
        JOptionPane.showMessageDialog(this, "The tree file was successfully created.");
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "The tree file was not created.");
      }
    }
  }

  /**
   * Builds the same text as Copy path, but for any node: the texts from the root's first child
   * down to the node, joined. For example, Init → "do a\nx\n" → "; b\ny\n" gives "do a\nx\n;
   * b\ny\n". The node must be a DefaultMutableTreeNode.
   */
  public String path2String(TreeNode node) {
    TreePath tp = new TreePath(((DefaultMutableTreeNode) (node)).getPath());

    String txtOfPath = "";
    
    for (int i = 1; i < tp.getPathCount(); i++) {
      txtOfPath += tp.getPathComponent(i).toString();
    }
    
    return txtOfPath;
  }

  /**
   * Walks the tree depth-first in child order and appends each leaf to the given list, which it
   * also returns. The start node itself is never tested, so a root with no children gives an empty
   * list, and Save then writes an empty file.
   */
  public ArrayList<TreeNode> leafNodes(TreeNode node, ArrayList<TreeNode> leafNodeList) {
    DefaultMutableTreeNode nxt;

    Enumeration e = node.children();

    while (e.hasMoreElements()) {
      nxt = (DefaultMutableTreeNode) e.nextElement();

      if (nxt.isLeaf()) {
        System.out.println(nxt + " isleaf? " + nxt.isLeaf());
        leafNodeList.add(nxt);
      } else {
        System.out.println(nxt + " isleaf? " + nxt.isLeaf());
        leafNodes(nxt, leafNodeList);
      }
    }
    return leafNodeList;
  }

  /**
   * Does nothing for an empty string or when no node is selected. It also selects the node it
   * added or reused, so the next call goes under it and repeated calls build a chain.
   */
  public void insertChild(String str) {
    if (str.length() != 0) {
      TreePath currentSelectedPath = tree.getSelectionPath();
      
      if (currentSelectedPath != null) {
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelectedPath.getLastPathComponent());
        
        DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(str);
        
        // reuse an existing child with the same text instead of adding a duplicate
        boolean found = false;
        int i = 0;
        // Only the selected node's direct children are compared, by their full text.
        while (!found && i < currentNode.getChildCount()) {
          if (addedNode.toString().equals(currentNode.getChildAt(i).toString())) {
            found = true;
            System.out.println("already in the tree : " + addedNode.toString());
          } else {
            i++;
          }
        }

        TreePath trp;
        if (found) {
          trp = new TreePath(((DefaultMutableTreeNode) (currentNode.getChildAt(i))).getPath());
        } else {
          currentNode.add(addedNode);
          trp = new TreePath(addedNode.getPath());
        }
        
        tree.setSelectionPath(trp);
        tree.scrollPathToVisible(trp);
      }
    }
  }

  public void loadTracesOfTree() {
    FileReader fr = null;
    if (treeHF.checkForFilename()) {
      treeFileChooser.setSelectedFile(new File(treeHF.getFileName()));
    }
    File f = treeHF.openDialogAndReturnSelectedFile();
    if (f != null) {
      try {
        fr = new FileReader(f);
        BufferedReader in = new BufferedReader(fr);
        String txt = "";
        // Each line read gets "\n" back, so insertTraceInTree can split the text on it again.
        while (in.ready()) {
          txt += (in.readLine() + "\n");
        }
        fr.close();
        System.out.println("reading... " + txt);
        insertTraceInTree(txt);
        JOptionPane.showMessageDialog(this, "The tree was successfully created.");
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "The file was not read.");
      }
    }
  }

  /**
   * Traced on the lines "do a", "x", "; b", "y", "reset". "do a" sends the empty collected text to
   * insertChild, which skips it, starts "do a\n" and selects the root. "x" is appended. "; b" adds
   * "do a\nx\n" under the root and starts "; b\n". "y" is appended. "reset" adds "; b\ny\n" under
   * the previous step. Result: Init → "do a\nx\n" → "; b\ny\n".
   */
  public void insertTraceInTree(String trace) {
    // The tokenizer skips empty lines, but a line holding only spaces trims to "" and is appended
    // as a lone "\n".
    StringTokenizer st = new StringTokenizer(trace, "\n");
    String nxtLine;
    String tmpIn = "";
    while (st.hasMoreTokens()) {
      nxtLine = st.nextToken().trim();
      // a line starting with ";" or "do" closes the collected step and starts the next one
      if (nxtLine.startsWith(";") || nxtLine.startsWith("do")) {
        insertChild(tmpIn);
        tmpIn = nxtLine + "\n";
      } else if (nxtLine.startsWith("reset") || nxtLine.startsWith("set")) {
        // the collected step goes under its predecessor before the trace restarts from the root
        insertChild(tmpIn);
        tmpIn = "";
      } else if (!nxtLine.startsWith("why") && !nxtLine.startsWith("curr")) {
        // Lines starting with "why" or "curr" are dropped and never reach the tree.
        tmpIn += (nxtLine + "\n");
      }
      // these commands restart the trace from the root
      if (nxtLine.startsWith("do") || nxtLine.startsWith("reset") || nxtLine.startsWith("set")) {
        TreePath trp = new TreePath(root);
        tree.setSelectionPath(trp);
        tree.scrollPathToVisible(trp);
      }
    }

    // A step holding only a single whitespace line ("\n") is not added.
    if (!tmpIn.equals("") && !tmpIn.equals("\n")) {
      insertChild(tmpIn);
    }
    tree.updateUI();
  }
}
