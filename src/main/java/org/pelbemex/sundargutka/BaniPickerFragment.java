/*
 * Dialog that lets the user toggle bani names from a master list, starting with the names in the
 * current list already checked, and hands the final set to the host activity when Okay is pressed.
 * Both lists arrive through the arguments Bundle set by newInstance, and the master list is sorted
 * with GurmukhiComparator before display. The checkedItems set is shared by onItemClick, which
 * toggles a name and recolors the tapped row, and by MultiChoiceListAdapter, which recolors each
 * row it builds from the same set, so highlighting survives row recycling. The highlight color
 * follows the darkMode preference read once in onViewCreated.
 */
package org.pelbemex.sundargutka;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaniPickerFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	private Set<String> checkedItems;
	private List<String> masterList;
	private List<String> currentList;
	private ListView listView;
	/**
	 * One Toast is created lazily and reused, so repeated messages replace the text instead of
	 * queueing new toasts.
	 */
	private Toast toast = null;
	private static final int SELECTED_COLOR_DARKMODE = Color.BLUE;
	private static final int SELECTED_COLOR_LIGHTMODE = Color.parseColor("#fec12c");
	/**
	 * Read in onViewCreated; selectView picks the highlight color from it.
	 */
	boolean darkModeFlag = false;
	public static final String MASTER_LIST_KEY = "master_list";
	public static final String CURRENT_LIST_KEY = "current_list";

	private void makeToast(String message) {
		if (this.toast == null) {
			this.toast = Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
		}
		this.toast.setText(message);
		this.toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		getDialog().setTitle("Select Bani To Add");
		return inflater.inflate(R.layout.bani_picker, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		darkModeFlag = sp.getBoolean("darkMode", false);

		masterList = getArguments().getStringArrayList(MASTER_LIST_KEY);
		// Sorted before the adapter is built, so rows appear in the comparator's order.
		Collections.sort(masterList, new GurmukhiComparator());

		currentList = getArguments().getStringArrayList(CURRENT_LIST_KEY);
		// The selection is keyed by bani name: duplicates collapse, and rows with equal names
		// toggle together.
		checkedItems = new HashSet<>(currentList);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new MultiChoiceListAdapter(getActivity(), R.layout.list, masterList));
		listView.setOnItemClickListener(this);
		// Selection is tracked in checkedItems rather than by the ListView, so the built-in choice
		// mode is off.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		Button btnOkay = (Button) view.findViewById(R.id.btnOkay);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		btnOkay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity a = getActivity();

				// If the host does not implement BaniPickerListener, Okay just dismisses and the
				// selection is discarded.
				if (a instanceof BaniPickerListener) {
					BaniPickerListener bpl = (BaniPickerListener) a;
					bpl.onOkayClicked(checkedItems);
				}

				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Rows are reused while scrolling, so each row's color is set from checkedItems every time it
	 * is bound rather than left from an earlier position.
	 */
	public class MultiChoiceListAdapter extends CustomListAdapter {

		public MultiChoiceListAdapter(Context context, int resource,
				List<String> items) {
			super(context, resource, items, true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = super.getView(position, convertView, parent);
			TextView textView = (TextView) rowView.findViewById(R.id.textView);
			// Same tag-over-text rule as onItemClick, so both look up the same key for a row.
			final String sItemName = textView.getTag() == null ? textView.getText().toString()
					: (String) textView.getTag();

			if (checkedItems.contains(sItemName)) {
				selectView(rowView);
			} else {
				deselectView(rowView);
			}

			return rowView;
		}
	}

	public interface BaniPickerListener {
		void onOkayClicked(Set<String> checkedItems);
	}

	/**
	 * Both lists are stored as arguments so they are available again when the dialog is recreated.
	 */
	public static BaniPickerFragment newInstance(ArrayList<String> masterList,
			ArrayList<String> currentList) {

		BaniPickerFragment frag = new BaniPickerFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(MASTER_LIST_KEY, masterList);
		bundle.putStringArrayList(CURRENT_LIST_KEY, currentList);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView textView = (TextView) view.findViewById(R.id.textView);
		String sItemName = textView.getTag() == null ? textView.getText().toString()
				: (String) textView.getTag();

		// Toggles membership and updates only the tapped row; other rows pick up the state when
		// the adapter rebinds them.
		if (checkedItems.contains(sItemName)) {
			checkedItems.remove(sItemName);
			deselectView(view);
		} else {
			checkedItems.add(sItemName);
			selectView(view);
		}
	}

	public void selectView(View v) {
		if (darkModeFlag) {
			//set color of selected list item for dark theme
			v.setBackgroundColor(SELECTED_COLOR_DARKMODE);
		} else {
			//set color of selected list item for light theme
			v.setBackgroundColor(SELECTED_COLOR_LIGHTMODE);
		}
	}

	public void deselectView(View v) {
		// Restores the platform's default list selector instead of a flat color.
		v.setBackgroundResource(android.R.drawable.list_selector_background);
	}

	// Orders strings by Gurmukhi akhar order, skipping vowel signs
	public static class GurmukhiComparator implements Comparator<String> {
		/**
		 * A character's rank is its index in this array, so 'k' ranks 16 and 'K' ranks 17;
		 * characters absent from both arrays have no rank.
		 */
		public static Character[] GURMUKHI_ALPHABET = { '0', '1', '2', '3',
				'4', '5', '6', '7', '8', '9', 'a', 'A', 'e', 's', 'S', 'h',
				'k', 'K', 'g', 'G', '|', 'c', 'C', 'j', 'J', '\\', 't', 'T',
				'f', 'F', 'x', 'q', 'Q', 'd', 'D', 'n', 'p', 'P', 'b', 'B', 'm',
				'X', 'r', 'l', 'v', 'V', 'z', '^', 'Z', '&', 'L' };
		/**
		 * These characters are skipped when they differ, so they never decide the order on their
		 * own.
		 */
		public static Character[] GURMUKHI_VOWELS = { 'w', 'i', 'I', 'u', 'U',
				'y', 'Y', 'o', 'O', 'W', '`' };
		public static Set<Character> GURMUKHI_VOWEL_SET = new HashSet<>(
				Arrays.asList(GURMUKHI_VOWELS));
		public static Map<Character, Integer> GURMUKHI_AKHAR_MAP = new HashMap<>();

		static {
			// Builds the character-to-rank lookup once, when the class loads.
			for (int i = 0; i < GURMUKHI_ALPHABET.length; ++i) {
				GURMUKHI_AKHAR_MAP.put(GURMUKHI_ALPHABET[i], i);
			}
		}

		/**
		 * Walks both strings at once, skipping characters on each side independently, until the
		 * first pair of differing ranked characters decides the order; failing that, the name with
		 * fewer characters left sorts first.
		 */
		@Override
		public int compare(String lhs, String rhs) {
			char[] lhsChar = lhs.toCharArray();
			char[] rhsChar = rhs.toCharArray();

			int lhsIdx = 0;
			int rhsIdx = 0;

			while (lhsIdx < lhs.length() && rhsIdx < rhs.length()) {
				// Identical characters advance both sides, even vowels and unranked characters.
				if (lhsChar[lhsIdx] == rhsChar[rhsIdx]) {
					lhsIdx++;
					rhsIdx++;
				} else if (GURMUKHI_VOWEL_SET.contains(lhsChar[lhsIdx])) {
					lhsIdx++;
				} else if (GURMUKHI_VOWEL_SET.contains(rhsChar[rhsIdx])) {
					rhsIdx++;
				} else {
					Integer lhsInt = GURMUKHI_AKHAR_MAP
							.get(lhsChar[lhsIdx]);
					Integer rhsInt = GURMUKHI_AKHAR_MAP
							.get(rhsChar[rhsIdx]);

					// Unranked characters are skipped like vowels, the left side first.
					if (lhsInt == null) {
						lhsIdx++;
					} else if (rhsInt == null) {
						rhsIdx++;
					} else {
						// The rank difference decides: "ka" against "Kb" compares 'k' (16) with
						// 'K' (17) and returns -1.
						return lhsInt - rhsInt;
					}
				}
			}

			// Characters left unread still count: "kw" against "k" ends with one character left on
			// the left and none on the right, returning 1.
			return (lhs.length() - lhsIdx) - (rhs.length() - rhsIdx);
		}
	}
}
