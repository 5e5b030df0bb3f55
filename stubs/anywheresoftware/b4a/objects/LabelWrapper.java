// Stand-in for the B4A runtime's Label wrapper (a TextView).
package anywheresoftware.b4a.objects;

import android.widget.TextView;

/**
 * Adds nothing here, unlike B4A's Label with its Text property.
 */
public class LabelWrapper extends ViewWrapper<TextView> {
}
