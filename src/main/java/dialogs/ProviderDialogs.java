/*
 * Builds two dialogs for the provider screens. The filter dialog edits a ProviderFilter in place:
 * each radio choice writes its id into the filter as soon as it is picked, while the language
 * checkboxes are copied into the filter only when OK is pressed, after which the filter is saved
 * and onApplied runs. Cancel calls neither save nor onApplied, but any radio choices already made
 * remain in the in-memory filter. The details dialog lists title and value rows in a plain
 * RecyclerView with only an OK button.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.BaseArrayAdapterModel;
import alvonia.com.iconnectyou.models.BaseKeyValueData;
import alvonia.com.iconnectyou.models.Provider;
import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.RadioListItem;
import app.adapters.DetailAdapter;
import app.adapters.MultiSelectAdapter;
import app.adapters.RadioAdapter;
import app.model.types.StateConstants;
import constants.PopulationServedConstants;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The provider screens' dialogs: the counsellor filter and a result's detail rows.
 */
public class ProviderDialogs {
    /**
     * Told which radio row was chosen: its text and its value.
     */
    public interface OnRadioSelectedListener {
        /**
         * The value is the id as a string; callers parse it back to an int.
         */
        void onRadioSelected(String key, String value);
    }

    /**
     * The current choice is handed over as an item with empty text and the selected id as its
     * value string; only that value marks the preselected row.
     */
    private static RadioAdapter radioList(Activity activity, View view, int listId, ArrayList<RadioListItem> items,
                                          int selected, OnRadioSelectedListener listener) {
        RadioAdapter adapter = new RadioAdapter(items);
        adapter.setSelectedItem(new RadioListItem("", String.valueOf(selected)));
        adapter.setOnRadioListener(listener);
        RecyclerView list = (RecyclerView) view.findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * Gender and population served (one choice each) and the languages the counsellors speak
     * (several); OK saves the filter and runs onApplied.
     */
    public static void showFilterDialog(final Activity activity, final ProviderFilter filter,
                                        List<Provider> providers, final Runnable onApplied) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_provider_filter, null);
        ((TextView) view.findViewById(R.id.filter_gender_title)).setText(getPrefValue("Gender"));
        ((TextView) view.findViewById(R.id.filter_population_title)).setText(getPrefValue("PopulationServed"));
        ((TextView) view.findViewById(R.id.filter_languages_title)).setText(getPrefValue("LanguagesLabel"));

        ArrayList<RadioListItem> genders = new ArrayList<>();
        // Gender ids as strings: STATE_NONE for any, 1 for male, 2 for female.
        genders.add(new RadioListItem(getPrefValue("Any"), String.valueOf(StateConstants.STATE_NONE)));
        genders.add(new RadioListItem(getPrefValue("male"), "1"));
        genders.add(new RadioListItem(getPrefValue("female"), "2"));
        radioList(activity, view, R.id.filter_gender_list, genders, filter.getGenderId(), new OnRadioSelectedListener() {
            @Override
            public void onRadioSelected(String key, String value) {
                filter.setGenderId(Integer.parseInt(value));
            }
        });

        ArrayList<RadioListItem> populations = new ArrayList<>();
        populations.add(new RadioListItem(getPrefValue("Any"), String.valueOf(PopulationServedConstants.ANY)));
        // Age bands take ids 1 to 4 in array order after ANY: for example, 18+ sits at index 2 and
        // so gets id 3.
        String[] ages = {"0-12", "13-17", "18+", "60+"};
        for (int i = 0; i < ages.length; i++) {
            populations.add(new RadioListItem(ages[i], String.valueOf(i + 1)));
        }
        radioList(activity, view, R.id.filter_population_list, populations, filter.getPopulationServedId(),
                new OnRadioSelectedListener() {
                    @Override
                    public void onRadioSelected(String key, String value) {
                        filter.setPopulationServedId(Integer.parseInt(value));
                    }
                });

        // The TreeMap merges every provider's languages by id, so a language several providers
        // speak appears once, sorted by id; for a repeated id, the name from the later provider
        // wins.
        Map<Integer, String> languages = new TreeMap<>();
        for (Provider provider : providers) {
            languages.putAll(provider.getProvidersLanguages());
        }
        final ArrayList<BaseKeyValueData> languageItems = new ArrayList<>();
        for (Map.Entry<Integer, String> language : languages.entrySet()) {
            // A language starts checked when the filter already holds its id.
            languageItems.add(new BaseKeyValueData(language.getKey(), language.getValue(),
                    filter.getLanguages().contains(language.getKey())));
        }
        RecyclerView languageList = (RecyclerView) view.findViewById(R.id.filter_languages_list);
        languageList.setLayoutManager(new LinearLayoutManager(activity));
        languageList.setAdapter(new MultiSelectAdapter(languageItems));

        new AlertDialog.Builder(activity)
                .setTitle(getPrefValue("Filter"))
                .setView(view)
                .setPositiveButton(getPrefValue("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the filter's language list from the checked rows in id order,
                        // replacing what it held, then saves it before onApplied runs.
                        ArrayList<Integer> checked = new ArrayList<>();
                        for (BaseKeyValueData item : languageItems) {
                            if (item.isChecked()) checked.add(item.getId());
                        }
                        filter.setLanguages(checked);
                        filter.save();
                        onApplied.run();
                    }
                })
                .setNegativeButton(getPrefValue("Cancel"), null)
                .show();
    }

    /**
     * Read-only view of the rows; the OK button has no listener, so it only closes the dialog.
     */
    public static void showDetailsDialog(Activity activity, String title, ArrayList<BaseArrayAdapterModel> rows) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new DetailAdapter(rows));
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(list)
                .setPositiveButton(getPrefValue("ok"), null)
                .show();
    }
}
