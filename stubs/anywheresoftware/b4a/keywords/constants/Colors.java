// Stand-in for the B4A runtime's Colors constants (android.graphics.Color values).
package anywheresoftware.b4a.keywords.constants;

public class Colors {
	public static final int White = 0xFFFFFFFF;
	public static final int Black = 0xFF000000;
	public static final int Transparent = 0;
	public static final int Red = 0xFFFF0000;
}
