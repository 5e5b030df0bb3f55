// Stand-in for the DateUtils library module: only a field type here.
package b4a.example;

public class dateutils {
}
