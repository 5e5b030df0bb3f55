// Stand-in for the B4A runtime's CanvasWrapper: draws on a mutable bitmap with android.graphics.Canvas.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class CanvasWrapper {
	private Canvas canvas;

	public void Initialize2(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
	}

	/** Height in pixels of the text's bounds at the given size (text units, scaled like sp). */
	public float MeasureStringHeight(String text, Typeface typeface, float size) {
		Paint paint = paint(typeface, size);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}

	public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float size, int color,
			Paint.Align align) {
		Paint paint = paint(typeface, size);
		paint.setColor(color);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}

	private static Paint paint(Typeface typeface, float size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				BA.context().getResources().getDisplayMetrics()));
		return paint;
	}

	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		/** A transparent ARGB_8888 bitmap that can be drawn on. */
		public void InitializeMutable(int width, int height) {
			setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		public int getWidth() {
			return getObject().getWidth();
		}

		public int getHeight() {
			return getObject().getHeight();
		}
	}
}
