// Stand-in for the B4A runtime's cross-platform view wrapper (B4XView) and its XUI helpers.
package anywheresoftware.b4a.objects;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {

	private View view() {
		return (View) getObject();
	}

	public void LoadLayout(String layout, BA ba) throws Exception {
		LayoutBuilder.loadLayout((ViewGroup) getObject(), layout, ba);
	}

	public void SetColorAndBorder(int color, int borderWidth, int borderColor, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setStroke(borderWidth, borderColor);
		d.setCornerRadius(radius);
		view().setBackground(d);
	}

	public B4XViewWrapper GetView(int index) {
		return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), ((ViewGroup) getObject()).getChildAt(index));
	}

	public int getNumberOfViews() {
		return ((ViewGroup) getObject()).getChildCount();
	}

	public void SetTextAlignment(String vertical, String horizontal) {
		int v = vertical.equals("TOP") ? Gravity.TOP : vertical.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		int h = horizontal.equals("LEFT") ? Gravity.LEFT : horizontal.equals("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		((TextView) getObject()).setGravity(v | h);
	}

	public void setText(CharSequence text) {
		((TextView) getObject()).setText(text);
	}

	public String getText() {
		return ((TextView) getObject()).getText().toString();
	}

	public void setVisible(boolean visible) {
		view().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The duration is ignored and the view jumps at once to the new frame, whereas
	 * B4XView.SetLayoutAnimated animates it there over that many milliseconds.
	 */
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		FrameLayout.LayoutParams lp = ViewWrapper.frame(view());
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.width = width;
		lp.height = height;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		view().setLayoutParams(lp);
	}

	public void AddView(View child, int left, int top, int width, int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = left;
		lp.topMargin = top;
		((ViewGroup) getObject()).addView(child, lp);
	}

	public int getWidth() {
		ViewGroup.LayoutParams lp = view().getLayoutParams();
		return lp != null && lp.width >= 0 ? lp.width : view().getWidth();
	}

	public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
	}

	public static class XUI {
		public static final int Color_White = Color.WHITE;
		public static final int Color_Black = Color.BLACK;
		public static final int Color_Blue = Color.BLUE;
		public static final int Color_Transparent = Color.TRANSPARENT;
		public static final int DialogResponse_Positive = -1;
		public static final int DialogResponse_Negative = -2;
		public static final int DialogResponse_Cancel = -3;

		public static int Color_RGB(int r, int g, int b) {
			return Color.rgb(r, g, b);
		}

		public static B4XBitmapWrapper LoadBitmapResize(String dir, String file, int width, int height, boolean keepRatio)
				throws java.io.IOException {
			return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(),
					Common.LoadBitmapResize(dir, file, width, height, keepRatio).getObject());
		}

		/** A new panel; its Click event is raised on ba when eventName is given and the sub exists. */
		public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
			FrameLayout panel = new FrameLayout(BA.context());
			if (!eventName.isEmpty()) {
				ViewWrapper<View> w = AbsObjectWrapper.ConvertToWrapper(new ViewWrapper<View>(), panel);
				w.innerInitialize(ba, eventName.toLowerCase(), true);
			}
			return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel);
		}

		/** An AlertDialog with OK; closing it raises msgbox_result on ba. */
		public static void MsgboxAsync(final BA ba, CharSequence message, CharSequence title) {
			// Returns nothing and raises Msgbox_Result with a null sender, whereas XUI.MsgboxAsync
			// returns an object that a Wait For names as the sender.
			new AlertDialog.Builder(BA.activity).setTitle(title).setMessage(message)
					.setPositiveButton("OK", (d, which) -> ba.raiseEventFromUI(null, "msgbox_result", which))
					.setOnCancelListener(d -> ba.raiseEventFromUI(null, "msgbox_result", DialogResponse_Cancel)).show();
		}
	}
}
