// Stand-in for the B4A runtime's CSBuilder: builds styled text over a SpannableStringBuilder.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

/**
 * Offers only these styles, fewer than B4A's CSBuilder, which also has Clickable, Image, Alignment
 * and RelativeSize.
 */
public class CSBuilder {
	private SpannableStringBuilder sb;
	/** Open styles, innermost last: each has its span and the index where it was opened. */
	private final ArrayList<Open> open = new ArrayList<>();

	private static class Open {
		final Object span;
		final int start;

		Open(Object span, int start) {
			this.span = span;
			this.start = start;
		}
	}

	public CSBuilder Initialize() {
		sb = new SpannableStringBuilder();
		open.clear();
		return this;
	}

	private CSBuilder push(Object span) {
		open.add(new Open(span, sb.length()));
		return this;
	}

	public CSBuilder Color(int color) {
		return push(new ForegroundColorSpan(color));
	}

	public CSBuilder BackgroundColor(int color) {
		return push(new BackgroundColorSpan(color));
	}

	public CSBuilder Bold() {
		return push(new StyleSpan(Typeface.BOLD));
	}

	public CSBuilder Underline() {
		return push(new UnderlineSpan());
	}

	public CSBuilder Typeface(Typeface typeface) {
		return push(new TypefaceSpan(typeface));
	}

	/** Text size in dip. */
	public CSBuilder Size(int size) {
		return push(new AbsoluteSizeSpan(size, true));
	}

	/** Shifts the baseline by the given pixels (positive moves the text down). */
	public CSBuilder VerticalAlign(int shift) {
		return push(new BaselineShiftSpan(shift));
	}

	public CSBuilder Append(CharSequence text) {
		if (text != null)
			sb.append(text);
		return this;
	}

	/** Closes the last opened style: its span covers from where it was opened to the current end. */
	public CSBuilder Pop() {
		if (open.isEmpty())
			throw new IllegalStateException("CSBuilder: no open style to pop");
		Open o = open.remove(open.size() - 1);
		// An empty range styles nothing (and exclusive spans may not be empty).
		if (sb.length() > o.start)
			sb.setSpan(o.span, o.start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public CSBuilder PopAll() {
		while (!open.isEmpty())
			Pop();
		return this;
	}

	public CharSequence getObject() {
		return sb;
	}

	/** Moves the text's baseline by a number of pixels. */
	private static class BaselineShiftSpan extends MetricAffectingSpan {
		private final int shift;

		BaselineShiftSpan(int shift) {
			this.shift = shift;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.baselineShift += shift;
		}

		@Override
		public void updateMeasureState(TextPaint tp) {
			tp.baselineShift += shift;
		}
	}
}
