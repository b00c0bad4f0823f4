/*
 * Checks JazaStateParserSomeVisitor by parsing Jaza state text with JazaStateParser, running the
 * visitor over the tree, and comparing what it prints on System.out with the expected dot text.
 * The helper dot swaps System.out for a buffer while the visitor runs and puts it back in finally,
 * so later output still reaches the console.
 */
package RoZTools.Jaza2Dotty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class JazaStateParserSomeVisitorTest {

    @Test
    void setsGiveEdgesAndOtherValuesLabelledBoxes() throws Exception {
        // Traced: copies==-1 is no set, so it gives a labelled box; the pair ("ann", 1) and the
        // maplet "bob" \mapsto (2, x') give edges labelled loans; the nested set in members gets a
        // plain edge; quote doubles each backslash and escapes each quote.
        assertEquals("digraph ZState {\n"
                + "  \"copies\" [shape=box, label=\"copies == -1\"];\n"
                + "  \"loans\" [shape=box];\n"
                + "  \"\\\"ann\\\"\" -> \"1\" [label=\"loans\"];\n"
                + "  \"\\\"bob\\\"\" -> \"(2, x')\" [label=\"loans\"];\n"
                + "  \"members\" [shape=box];\n"
                + "  \"members\" -> \"\\\"ann\\\"\";\n"
                + "  \"members\" -> \"\\\\{a\\\\_b\\\\}\";\n"
                + "  \"last\" [shape=box, label=\"last == (\\\\{\\\\}, \\\"bob\\\" \\\\mapsto 2)\"];\n"
                + "}\n",
                dot("\\lblot copies==-1, loans==\\{(\"ann\", 1), \"bob\" \\mapsto (2, x')\\},\n"
                        + " members==\\{\"ann\", \\{a\\_b\\}\\}, last==(\\{\\}, \"bob\" \\mapsto 2) \\rblot\nJAZA> ", true));
    }

    @Test
    void undirectedGraphHasPlainEdges() throws Exception {
        assertEquals("graph ZState {\n  \"r\" [shape=box];\n  \"a\" -- \"b\" [label=\"r\"];\n  \"r\" -- \"c\";\n}\n",
                dot("\\lblot r==\\{(a, b), c\\} \\rblot", false));
    }

    @Test
    void textWithoutAStateIsRefused() {
        // ZState throws before jjtAccept is reached, so the visitor prints nothing.
        assertThrows(ParseException.class, () -> dot("No current operation\nJAZA> ", true));
    }

    // the dot graph that the visitor prints for the state
    static String dot(String state, boolean directed) throws ParseException {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer collects everything the visitor prints until System.out is restored.
        System.setOut(new PrintStream(out, true));
        try {
            new JazaStateParser(new StringReader(state)).ZState().jjtAccept(new JazaStateParserSomeVisitor(directed), null);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }
}
