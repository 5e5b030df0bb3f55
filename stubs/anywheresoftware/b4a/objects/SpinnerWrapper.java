// Stand-in for the B4A runtime's Spinner wrapper: ItemClick(position, value) is raised only for
// the user's pick, never for a selection made from code.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

public class SpinnerWrapper extends ViewWrapper<SpinnerWrapper.B4ASpinner> {

	@Override
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		final B4ASpinner s = getObject();
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == s.reported)
					return;
				s.reported = position;
				ba.raiseEvent(s, eventName + "_itemclick", position, s.items.get(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void changed() {
		B4ASpinner s = getObject();
		s.adapter.notifyDataSetChanged();
		s.reported = s.items.isEmpty() ? -1 : Math.min(Math.max(0, s.getSelectedItemPosition()), s.items.size() - 1);
	}

	public void Clear() {
		getObject().items.clear();
		changed();
	}

	public void Add(String item) {
		getObject().items.add(item);
		changed();
	}

	public void AddAll(List items) {
		for (int i = 0; i < items.getSize(); i++)
			getObject().items.add(String.valueOf(items.Get(i)));
		changed();
	}

	public String GetItem(int index) {
		return getObject().items.get(index);
	}

	public int IndexOf(String item) {
		return getObject().items.indexOf(item);
	}

	public String getSelectedItem() {
		int i = getObject().getSelectedItemPosition();
		return i < 0 || i >= getObject().items.size() ? "" : getObject().items.get(i);
	}

	public void setSelectedIndex(int index) {
		getObject().reported = index;
		getObject().setSelection(index);
	}

	public void setTextColor(int color) {
		getObject().textColor = color;
		changed();
	}

	public void setDropdownBackgroundColor(int color) {
		getObject().dropdownBackground = color;
		changed();
	}

	public void setDropdownTextColor(int color) {
		getObject().dropdownTextColor = color;
		changed();
	}

	/** The native Spinner, with its items. */
	public static class B4ASpinner extends Spinner {
		final ArrayList<String> items = new ArrayList<>();
		int reported = -1;
		int textColor = Color.BLACK, dropdownTextColor = Color.BLACK, dropdownBackground = Color.WHITE;
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return row(position, textColor, Color.TRANSPARENT);
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return row(position, dropdownTextColor, dropdownBackground);
			}
		};

		public B4ASpinner(Context context) {
			super(context);
			setAdapter(adapter);
		}

		public B4ASpinner(Context context, AttributeSet attrs) {
			super(context, attrs);
			setAdapter(adapter);
		}

		private View row(int position, int color, int background) {
			TextView t = new TextView(getContext());
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			t.setPadding(pad, pad, pad, pad);
			t.setTextSize(18);
			t.setText(items.get(position));
			t.setTextColor(color);
			t.setBackgroundColor(background);
			return t;
		}
	}
}
