/*
 * Stand-in for RoZ, the translator from UML models to Z, which can't be had here.
 * It only reads the model file and says how many lines it read: it generates no Z.
 */
package fr.lig.vasco.roz.main;

import fr.lig.vasco.roz.utils.LogUtilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RoZ {

	// the model file that the last run read
	public static UMLFile inFileU;

	public static void main(String[] args) {
		if ((args == null) || (args.length == 0)) {
			throw new IllegalArgumentException("No UML file given");
		}
		int lines;
		try {
			lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1).size();
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't read the UML file " + args[0]);
		}
		inFileU = new UMLFile(args[0]);
		LogUtilities.addOutMsg("Read " + lines + " lines from " + args[0] + " (RoZ stand-in: no Z generated)");
	}
}
