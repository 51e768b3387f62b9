// Stand-in server: reads its seed data file, seed.txt.
package stubserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data file seed.txt: sections "[name]", one row a line, columns separated by tabs; '#' starts a comment line.
 * Each part of the server reads the sections it owns and keeps its own copy in memory.
 */
public final class Seed {
	private final Map<String, List<String[]>> sections = new LinkedHashMap<String, List<String[]>>();

	public static Seed load() throws Exception {
		Seed s = new Seed();
		BufferedReader r = new BufferedReader(new InputStreamReader(Seed.class.getResourceAsStream("/seed.txt"), "UTF-8"));
		List<String[]> cur = null;
		for (String line; (line = r.readLine()) != null;) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				cur = new ArrayList<String[]>();
				s.sections.put(line.substring(1, line.length() - 1), cur);
			} else if (cur != null) {
				cur.add(line.split("\t", -1));
			}
		}
		r.close();
		return s;
	}

	/** The rows of a section (a fresh list; empty when absent). */
	public List<String[]> rows(String section) {
		List<String[]> l = sections.get(section);
		return l == null ? new ArrayList<String[]>() : new ArrayList<String[]>(l);
	}
}
