/* Part of the platform server's stand-in: writes the XML answers by hand. */
package stub.server;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A small XML writer. The app's simple-xml beans are strict: write only the elements they declare.
 * <pre>new Xml("Response").add("Status", 200).open("Params").add("SessionID", id).close()</pre>
 */
public class Xml {

    private final StringBuilder sb = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<String>();

    public Xml(String root) {
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        open(root);
    }

    /** A root with Status and Description, left open for more. */
    public static Xml response(int status, String description) {
        return new Xml("Response").add("Status", status).add("Description", description);
    }

    public Xml open(String name) {
        sb.append('<').append(name).append('>');
        open.push(name);
        return this;
    }

    public Xml close() {
        sb.append("</").append(open.pop()).append('>');
        return this;
    }

    /**
     * Like {@link #close()}, but writes the end tag as "&lt;/name &gt;": the same end tag to an XML
     * reader, yet not found by a plain text search for "&lt;/name&gt;".
     */
    public Xml closeSpaced() {
        sb.append("</").append(open.pop()).append(" >");
        return this;
    }

    /** &lt;name&gt;value&lt;/name&gt;; a null value writes nothing. */
    public Xml add(String name, Object value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
        }
        return this;
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(sb);
        for (String name : open) {
            out.append("</").append(name).append('>');
        }
        return out.toString();
    }
}
