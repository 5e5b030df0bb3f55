// Stand-in for the B4A runtime's Bit keywords (the type of Common.Bit).
package anywheresoftware.b4a.keywords;

public class Bit {
	/** Parses a number written in the given radix, e.g. ("e88a", 16) gives 59530. */
	public int ParseInt(String value, int radix) {
		return Integer.parseInt(value, radix);
	}
}
