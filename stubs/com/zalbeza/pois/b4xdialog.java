// Stand-in for the B4XDialog library class: a dialog drawn inside a parent panel (title bar,
// buttons, then the content as the base panel's last child), completing with the response.
package com.zalbeza.pois;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
	public int _backgroundcolor = 0xFF555555;
	public int _bodytextcolor = Color.WHITE;
	public int _buttonscolor = 0xFF555555;
	public int _buttonstextcolor = 0xFF89D5FF;
	public int _titlebarcolor = 0xFF0083FF;
	public Object _title = "";
	public B4XViewWrapper _base = new B4XViewWrapper();
	private ViewGroup parent;
	private FrameLayout dim;
	private TextView titleView;
	private BA.ResumableSub rsub;

	public String _initialize(BA ba, B4XViewWrapper parent) {
		this.parent = (ViewGroup) parent.getObject();
		return "";
	}

	public boolean _getvisible() {
		return dim != null;
	}

	/** Shows a message (the content panel's child 0) with up to three buttons. */
	public Common.ResumableSubWrapper _show(Object text, Object yes, Object no, Object cancel) {
		int pad = Common.DipToCurrent(10);
		int width = Math.min(Common.DipToCurrent(300), parentSize(true) - 2 * pad);
		TextView msg = new TextView(BA.context());
		msg.setPadding(pad, pad, pad, pad);
		msg.setTextSize(16);
		msg.setTextColor(_bodytextcolor);
		msg.setText(BA.ObjectToCharSequence(text));
		msg.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = Math.max(Common.DipToCurrent(80), msg.getMeasuredHeight());
		FrameLayout content = new FrameLayout(BA.context());
		content.addView(msg, new FrameLayout.LayoutParams(width, height));
		content.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		return open(content, yes, no, cancel);
	}

	/** Shows the given panel (sized by its layout params) as the content. */
	public Common.ResumableSubWrapper _showcustom(B4XViewWrapper content, Object yes, Object no, Object cancel) {
		return open((View) content.getObject(), yes, no, cancel);
	}

	/** Ends the open dialog (if any); its ResumableSub completes with result. */
	public String _close(int result) {
		if (dim == null)
			return "";
		if (dim.getParent() != null)
			((ViewGroup) dim.getParent()).removeView(dim);
		dim = null;
		titleView = null;
		BA.ResumableSub r = rsub;
		rsub = null;
		Common.ReturnFromResumableSub(r, result);
		return "";
	}

	private int parentSize(boolean width) {
		int s = width ? parent.getWidth() : parent.getHeight();
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		if (s <= 0 && lp != null)
			s = width ? lp.width : lp.height;
		if (s <= 0)
			s = width ? parent.getResources().getDisplayMetrics().widthPixels
					: parent.getResources().getDisplayMetrics().heightPixels;
		return s;
	}

	private Common.ResumableSubWrapper open(View content, Object yes, Object no, Object cancel) {
		_close(B4XViewWrapper.XUI.DialogResponse_Cancel);
		// The resume body is left empty. _close completes this sub with the response code, and a
		// caller waiting on the returned wrapper receives that code.
		rsub = new BA.ResumableSub() {
			public void resume(BA ba, Object[] result) {
			}
		};
		ViewGroup.LayoutParams clp = content.getLayoutParams();
		int width = clp != null && clp.width > 0 ? clp.width : Common.DipToCurrent(300);
		int height = clp != null && clp.height > 0 ? clp.height : Common.DipToCurrent(200);
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		int titleH = Common.DipToCurrent(40);
		int buttonsH = Common.DipToCurrent(48);
		Object[] texts = { yes, no, cancel };
		int[] codes = { B4XViewWrapper.XUI.DialogResponse_Positive, B4XViewWrapper.XUI.DialogResponse_Negative,
				B4XViewWrapper.XUI.DialogResponse_Cancel };
		boolean anyButton = false;
		for (Object t : texts)
			anyButton |= t != null && String.valueOf(t).length() > 0;

		FrameLayout base = new FrameLayout(BA.context());
		base.setBackgroundColor(_backgroundcolor);
		base.setClickable(true);
		titleView = new TextView(BA.context());
		titleView.setBackgroundColor(_titlebarcolor);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(BA.ObjectToCharSequence(_title));
		base.addView(titleView, new FrameLayout.LayoutParams(width, titleH, Gravity.LEFT | Gravity.TOP));
		// buttons from the right: yes, no, cancel
		int right = width - Common.DipToCurrent(4);
		for (int i = 0; i < 3; i++) {
			String t = texts[i] == null ? "" : String.valueOf(texts[i]);
			if (t.isEmpty())
				continue;
			final int code = codes[i];
			TextView b = new TextView(BA.context());
			b.setText(t);
			b.setTextSize(16);
			b.setTextColor(_buttonstextcolor);
			b.setBackgroundColor(_buttonscolor);
			b.setGravity(Gravity.CENTER);
			b.setClickable(true);
			b.setOnClickListener(v -> _close(code));
			int bw = Math.max(Common.DipToCurrent(80), (int) b.getPaint().measureText(t) + Common.DipToCurrent(16));
			right -= bw;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bw, buttonsH, Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = Math.max(0, right);
			lp.topMargin = titleH + height;
			base.addView(b, lp);
			right -= Common.DipToCurrent(4);
		}
		FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
		contentLp.topMargin = titleH;
		base.addView(content, contentLp);
		_base = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);

		dim = new FrameLayout(BA.context());
		dim.setBackgroundColor(0x80000000);
		dim.setClickable(true);
		int total = titleH + height + (anyButton ? buttonsH : 0);
		dim.addView(base, new FrameLayout.LayoutParams(width, total, Gravity.CENTER));
		// a dialog larger than its parent is drawn smaller, so that all of it shows
		float fit = Math.min(1f, Math.min((float) parentSize(true) / width, (float) parentSize(false) / total));
		base.setScaleX(fit);
		base.setScaleY(fit);
		// The dialog shows at once here, while the library fades it in over
		// VisibleAnimationDuration.
		parent.addView(dim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// a title set right after the show still reaches the dialog on screen
		final TextView shownTitle = titleView;
		BA.handler().post(() -> {
			if (titleView == shownTitle)
				shownTitle.setText(BA.ObjectToCharSequence(_title));
		});
		return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}
}
