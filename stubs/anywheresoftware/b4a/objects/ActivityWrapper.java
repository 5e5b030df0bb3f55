// Stand-in for the B4A runtime's ActivityWrapper: only a field type here.
package anywheresoftware.b4a.objects;

/**
 * Empty here, unlike B4A's Activity object.
 */
public class ActivityWrapper {
}
