/*
 * Shows an ordered, reorderable list of bani names and routes a tap either to a reading screen or
 * to another list. newInstance takes the list from a saved order for the title if one exists, or
 * else from a properties resource, and passes it with the title, name and file map through the
 * arguments Bundle. onActivityCreated unpacks that Bundle before binding the adapter. The same
 * banis reference goes to the adapter, to the DynamicListView and to SaveBani, and the list is
 * saved when onPause sees a changed order or when the host calls notifyDataSetChangedAndSave.
 */
package org.pelbemex.sundargutka;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.pelbemex.sundargutka.draggablelistview.DynamicListView;

public class BaniListFragment extends ListFragment {
	/**
	 * Bundle keys used by newInstance and read back in onActivityCreated; PROPERTIES_EXTRA_KEY is
	 * also the Intent extra that carries the file map to the reading screens.
	 */
	public static final String BANI_KEY = "bani_key";
	public static final String TITLE_KEY = "title_key";
	public static final String BANI_NAME_KEY = "bani_name_key";
	public static final String PROPERTIES_EXTRA_KEY = "properties_file";

	private ArrayList<String> banis;
	private String title;
	private String baniName;
	/**
	 * Maps a bani name, with spaces written as underscores, to either an html file or the name of
	 * another list.
	 */
	private HashMap<String, String> files;
	private DynamicListView listView;
	private CustomListAdapter customListAdapter;
	private boolean background = true;

	/*
	 * factory pattern
	 * 
	 * list of banis is taken from the saved list if one exists, otherwise
	 * loaded from the properties file, and placed in the Bundle
	 */
	public static BaniListFragment newInstance(final Context context,
											   final String title,
											   final String baniName,
											   final Serializable file) {

		// A saved order for this title takes precedence, so a user's reordering survives; only
		// without one is the default order rebuilt from properties.
		final SaveBani saveBani = new SaveBani(context);
		final ArrayList<String> banis = saveBani.doesBaniListExist(title) ? saveBani
						.loadBaniList(title) : loadBanis(context, baniName);
		final BaniListFragment baniListFragment = new BaniListFragment();
		final Bundle bundle = new Bundle();
		bundle.putStringArrayList(BANI_KEY, banis);
		bundle.putSerializable(PROPERTIES_EXTRA_KEY, file);
		bundle.putString(TITLE_KEY, title);
		bundle.putString(BANI_NAME_KEY, baniName);
		baniListFragment.setArguments(bundle);
		return baniListFragment;
	}

	/**
	 * Builds the default order: property keys are sorted as strings and each key's value becomes a
	 * display name with underscores turned into spaces.
	 */
	private static ArrayList<String> loadBanis(final Context context,
											   final String baniName) {

		final Properties properties = Util.loadProperties(context, baniName);
		final List<String> bs = new ArrayList<>(
						properties.stringPropertyNames());
		final ArrayList<String> alphaBs = new ArrayList<>();
		// String order, not numeric: keys "1", "2", "10" come out as "1", "10", "2".
		Collections.sort(bs);
		for (int i = 0; i < bs.size(); i++) {
			final String name = properties.getProperty(bs.get(i)).replace('_',
							' ');
			alphaBs.add(name);
		}

		return alphaBs;
	}

	/*
	 * initListAdapter() is called from onActivityCreated() so that the data
	 * is set before DraggableListView does the onMeasure() and onLayout().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.draggable_listview, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unpacked here rather than in onCreate so the data is in place before initListAdapter and
		// the host's initNewFrag call.
		banis = getArguments().getStringArrayList(BANI_KEY);
		title = getArguments().getString(TITLE_KEY);
		baniName = getArguments().getString(BANI_NAME_KEY);
		files = (HashMap<String, String>) getArguments().getSerializable(PROPERTIES_EXTRA_KEY);
		initListAdapter();
		((Menu) getActivity()).initNewFrag(title, baniName, banis);
	}

	private void initListAdapter() {
		customListAdapter = new CustomListAdapter(getActivity(),
						R.layout.text_view, banis, true);
		setListAdapter(customListAdapter);
		// The layout's list must be a DynamicListView, or this cast fails.
		listView = (DynamicListView) getListView();
		// No choice mode, so a tap only triggers onListItemClick and marks no row as checked.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		listView.setListElements(banis);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TextView textView = (TextView) v.findViewById(R.id.textView);
		Object tag = textView.getTag();
		// A row's tag, when set, is preferred over its visible text as the bani's name.
		String bani = tag == null ? textView.getText().toString() : (String) tag;

		// Names are stored with spaces, keys with underscores: "Japji Sahib" looks up
		// "Japji_Sahib".
		String key = bani.replace(' ', '_');
		String file = files.get(key);

		// An unknown name logs the key and shows a toast instead of opening anything.
		if (file == null) {
			Log.e("BaniListFragment", "Null property for key: " + key);
			Toast.makeText(getActivity(), "Error: The Bani "
					+ bani + " could not be found.", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Only entries ending in "html" open a reading screen; any other value is treated as the
		// name of a list to show in place of this one.
		if (file.endsWith("html")) {
			final Intent intent;

			if (file.equals("moolmantar.html")) {
				intent = new Intent(getActivity(), MoolMantar.class);
			} else {
				intent = new Intent(getActivity(), BaniView.class);
			}

			intent.putExtra(PROPERTIES_EXTRA_KEY, files);
            // SINGLE_TOP reuses the reading activity if it is already on top instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("bani", file);
			intent.putExtra("title", bani);
			startActivity(intent);
		} else {
			// Handle swapping out lists
            ((Menu) getActivity()).swapFrag(bani, file, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves only when the drag list reports a changed order, so a plain visit leaves no saved
		// list behind.
		if (listView.didOrderChange()) {
			saveBaniList();
		}
	}

	/**
	 * Called after the list contents change outside a drag; ids are regenerated after notifying,
	 * and the new order is saved at once.
	 */
	public void notifyDataSetChangedAndSave() {
		customListAdapter.notifyDataSetChanged();
		customListAdapter.generateIds();
		saveBaniList();
	}
	public void showHideReorderIcon(boolean show) {
		// Notify the custom adapter to show or hide the reorder icon
		customListAdapter.setShowReorderIcon(show);

		// Update the ListView
		customListAdapter.notifyDataSetChanged();
		customListAdapter.generateIds();

		// when the reorder icon is shown, reload the background
		if (show) {
			loadBackground();
		}
	}

	/**
	 * Chooses the list background from the darkMode preference, defaulting to the light-mode
	 * drawable when the preference is unset.
	 */
	public void loadBackground() {

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		final boolean darkMode = sp.getBoolean("darkMode", false);

		if (darkMode) {
			listView.setBackgroundResource(R.drawable.sant_jarnail_singh_white_xml);
		} else {
			listView.setBackgroundResource(R.drawable.sant_jarnail_singh_black_xml);
		}
	}


	public void saveBaniList() {
		final SaveBani saveBani = new SaveBani(getActivity());
		saveBani.saveBaniList(title, banis);
	}

	/**
	 * Restores the default order: reloads from properties, tells the host, and overwrites the
	 * BANI_KEY argument so a recreated fragment starts from the default, not the old order.
	 */
	public void resetBaniList() {
		banis = loadBanis(getActivity(), baniName);
		((Menu) getActivity()).initNewFrag(title, baniName, banis);
		getArguments().putStringArrayList(BANI_KEY, banis);
		final SaveBani saveBani = new SaveBani(getActivity());

		// Clears the saved order, so newInstance falls back to the properties file next time.
		saveBani.resetBaniList(title);
		reloadBaniList();
	}

	/**
	 * Rebuilds the adapter around the current banis reference, which resetBaniList has just
	 * replaced.
	 */
	public void reloadBaniList() {
		initListAdapter();

		customListAdapter.notifyDataSetChanged();
		customListAdapter.generateIds();
	}
}
