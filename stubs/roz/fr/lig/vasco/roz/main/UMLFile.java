/*
 * Stand-in for RoZ: the model file that RoZ read.
 */
package fr.lig.vasco.roz.main;

public class UMLFile {

	private String fileName;

	public UMLFile(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
