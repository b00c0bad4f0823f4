package RoZTools.Jaza2Dotty;

/**
 * Prints a Jaza state on System.out as a dot graph. A set gives a box with an
 * edge to each of its members, and a pair among them an edge from its first
 * to its second part labelled with the set's name; any other value gives a
 * box labelled "name == value". The values' nodes return their text as Jaza
 * wrote it.
 */
public class JazaStateParserSomeVisitor implements JazaStateParserVisitor {

	// true for a digraph with "->" edges, false for a graph with "--" edges
	private boolean directed;

	public JazaStateParserSomeVisitor(boolean directed) {
		this.directed = directed;
	}

	public Object visit(SimpleNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTZState node, Object data) {
		System.out.println((directed ? "digraph" : "graph") + " ZState {");
		node.childrenAccept(this, data);
		System.out.println("}");
		return null;
	}

	public Object visit(ASTBinding node, Object data) {
		String name = (String) node.jjtGetValue();
		Node value = node.jjtGetChild(0);
		String edge = directed ? " -> " : " -- ";
		if (value instanceof ASTSet) {
			System.out.println("  " + quote(name) + " [shape=box];");
			for (int i = 0; i < value.jjtGetNumChildren(); i++) {
				Node member = value.jjtGetChild(i);
				// A maplet, or a tuple of exactly two parts, becomes an edge labelled with the
				// set's name. A tuple of any other length, or a nested set, stays one node under
				// its whole text.
				if ((member instanceof ASTMaplet) || ((member instanceof ASTTuple) && (member.jjtGetNumChildren() == 2))) {
					System.out.println("  " + quote(text(member.jjtGetChild(0))) + edge + quote(text(member.jjtGetChild(1)))
							+ " [label=" + quote(name) + "];");
				} else {
					System.out.println("  " + quote(name) + edge + quote(text(member)) + ";");
				}
			}
		} else {
			System.out.println("  " + quote(name) + " [shape=box, label=" + quote(name + " == " + text(value)) + "];");
		}
		return null;
	}

	public Object visit(ASTMaplet node, Object data) {
		// The Java literal "\\mapsto" gives Jaza's own \mapsto, so a maplet keeps its LaTeX form,
		// e.g. "bob" \mapsto 2.
		return text(node.jjtGetChild(0)) + " \\mapsto " + text(node.jjtGetChild(1));
	}

	public Object visit(ASTAtom node, Object data) {
		return node.jjtGetValue();
	}

	public Object visit(ASTSet node, Object data) {
		return "\\{" + texts(node) + "\\}";
	}

	public Object visit(ASTTuple node, Object data) {
		return "(" + texts(node) + ")";
	}

	private String text(Node node) {
		// This cast needs every value node's visit to return a String.
		return (String) node.jjtAccept(this, null);
	}

	// the texts of the node's children, separated by ", "
	private String texts(Node node) {
		// With no children the result is "", so an empty set prints as \{\}.
		String result = "";
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			result += (i == 0 ? "" : ", ") + text(node.jjtGetChild(i));
		}
		return result;
	}

	private String quote(String s) {
		// Backslashes are doubled before quotes are escaped, so the backslash added before a quote
		// is not doubled again: x"y becomes "x\"y".
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
