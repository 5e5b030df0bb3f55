// Stand-in for the B4A runtime's StringUtils library: reading CSV files.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.util.ArrayList;

public class StringUtils {
	/**
	 * Reads a UTF-8 CSV file (through File.OpenInput, so any dir File knows) into a List of String[]
	 * rows. A field that starts with a double quote runs to the closing quote and may hold the
	 * separator, line breaks and "" (one quote); a quote anywhere else is plain text. Empty lines are
	 * skipped.
	 */
	public static List LoadCSV(String dir, String file, char separator) throws IOException {
		String text = File.ReadString(dir, file);
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		List rows = new List();
		rows.Initialize();
		ArrayList<String> row = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean inField = false; // something of the current field has been read
		boolean quoted = false; // inside the quotes of a quoted field
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c != '"')
					field.append(c);
				else if (i + 1 < n && text.charAt(i + 1) == '"')
					field.append(text.charAt(++i));
				else
					quoted = false;
			} else if (c == separator) {
				row.add(field.toString());
				field.setLength(0);
				inField = false;
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && i + 1 < n && text.charAt(i + 1) == '\n')
					i++;
				endRow(rows, row, field, inField);
				inField = false;
			} else {
				if (c == '"' && !inField)
					quoted = true;
				else
					field.append(c);
				inField = true;
			}
		}
		endRow(rows, row, field, inField);
		return rows;
	}

	/** Adds the row unless the line was empty, and starts the next one. */
	private static void endRow(List rows, ArrayList<String> row, StringBuilder field, boolean inField) {
		if (inField || !row.isEmpty()) {
			row.add(field.toString());
			rows.Add(row.toArray(new String[0]));
		}
		row.clear();
		field.setLength(0);
	}
}
