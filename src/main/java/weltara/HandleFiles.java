/*
 * Keeps the path of the last file picked in a file chooser as text in a small store file, so it
 * can be offered again. A caller checks with checkForFilename that the store exists and reads the
 * path back with getFileName to preselect it. openDialogAndReturnSelectedFile writes any approved
 * choice through saveFileName.
 */
package weltara;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;

public class HandleFiles {

  private JFileChooser theFileChooser;
  private File fileNameStore;

  public HandleFiles(JFileChooser jfc, String filename) {
    theFileChooser = jfc;
    fileNameStore = new File(filename);
    System.out.println("HF created with filename " + filename);
  }

  public boolean checkForFilename() {
    return fileNameStore.exists();
  }

  public String getFileName() {
    String result = "";
    try {
      System.out.println("Opening file name store " + fileNameStore.getAbsoluteFile().toString());
      FileReader Fr = new FileReader(fileNameStore);
      BufferedReader Br = new BufferedReader(Fr);
      // Only the first line is read; an empty store gives null, and a read failure leaves the
      // empty string.
      result = Br.readLine();
      Fr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  public void saveFileName(String filename) {
    try {
      // The writer replaces the whole store, so it holds only the latest name, with no line break.
      FileWriter Fw = new FileWriter(fileNameStore);
      Fw.write(filename);
      Fw.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public File openDialogAndReturnSelectedFile() {
    // A cancelled dialog gives null and saves nothing, even when an earlier file is still selected.
    File f = (theFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) ? theFileChooser.getSelectedFile() : null;
    if (f != null) {
      String fname = f.toString();
      saveFileName(fname);
    }
    return f;
  }

  public static void main(String[] args) {
    JFileChooser jfc = new JFileChooser();
    HandleFiles hfn = new HandleFiles(jfc, "DefaultName.txt");
    if (hfn.checkForFilename()) {
      jfc.setSelectedFile(new File(hfn.getFileName()));
    }
    System.out.println(hfn.openDialogAndReturnSelectedFile());
    System.out.println(hfn.getFileName());
    System.out.println(hfn.openDialogAndReturnSelectedFile());
    System.out.println(hfn.getFileName());
  }
}
