/*
 * Starts the program at the first argument path and opens the WeltaRa window with the second path.
 * It then shows a welcome text followed by the started program's first output.
 */
package weltara;

public class Main {
    public static void main(String[] args) {
        try {
            // With fewer than two arguments an index throws, and the outer catch prints the usage
            // text.
            if ((args != null) && (args[0] != null) && (args[1] != null)) {
                // get paths for jaza and dotty
                String[] jazaPrgm = new String[1];
                jazaPrgm[0] = args[0];
                String[] dottyPrgm = new String[1];
                dottyPrgm[0] = args[1];

                // Create a Exec Jaza object and GUI
                Exec jaza = new Exec();
                WeltaRa gui = new WeltaRa(jaza, dottyPrgm);

                try {
                    // If the path cannot be run, launch_prgm leaves no process and then throws, so
                    // this catch ends the program.
                    jaza.launch_prgm(jazaPrgm);
                } catch (Exception e) {
                    System.out.println("ERROR: Jaza path not valid.");
                    System.exit(0);
                }
                gui.setVisible(true);
                gui.setOutText("Welcome to RoZ and JazaGUIv3!\n\n" + "RoZ is freely distributed to academic institutions for non-profit"
                        + " use.\nTo obtain RoZ, please contact Jane.Doe at lab.example. \n\nJaza animator is Copyright (C) Jack Turner, 2000-2005 \n and available at https://repo.example/jaza\n\n" + jaza.get_stdout_result());
            }
        } catch (Exception e) {
            System.out.println("WeltaRa arg1 arg2\n arg1 = jaza path\n arg2 = dotty path");
        }
    }
}
