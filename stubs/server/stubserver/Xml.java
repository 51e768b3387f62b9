// Stand-in server: the XML elements its SOAP replies are built from.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** A reply element: a name with either text or child elements. */
public final class Xml {
	public final String name;
	public String text;
	public final List<Xml> children = new ArrayList<Xml>();

	public Xml(String name) {
		this.name = name;
	}

	public static Xml text(String name, Object value) {
		Xml x = new Xml(name);
		x.text = String.valueOf(value);
		return x;
	}

	/** Adds a child and returns this element. */
	public Xml add(Xml child) {
		children.add(child);
		return this;
	}

	/** Adds a text child and returns this element. */
	public Xml add(String name, Object value) {
		return add(text(name, value));
	}

	public void write(StringBuilder sb) {
		sb.append('<').append(name).append('>');
		if (text != null)
			escape(text, sb);
		for (Xml c : children)
			c.write(sb);
		sb.append("</").append(name).append('>');
	}

	public static void escape(String s, StringBuilder sb) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '"')
				sb.append("&quot;");
			else
				sb.append(c);
		}
	}
}
