/*
 * Shows search results as a paged list. onCreateView builds the list and requests the first page.
 * loadPage posts the activity's searchCriteria for the next page number, appends each parsed
 * record to the activity's providerResults and caches a parsed Provider for each counsellor.
 * showResults then rebuilds the visible list. The filter dialog reruns showResults over the cached
 * counsellors without a new request, and scrolling to the last row asks for the next page until
 * the service reports pagination completed. showProvider is static so the map tab opens results
 * the same way.
 */
package alvonia.com.iconnectyou.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Provider;
import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.ProviderResult2;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.ProviderResultAdapter;
import dialogs.ProviderDialogs;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The results list: pages of searchProviders for the activity's criteria, counsellors narrowed by
 * the saved filter. A result opens its details.
 */
public class ProviderListFragment extends Fragment {

    /**
     * Callback the result adapter uses to report a tapped row.
     */
    public interface OnProviderSelectedListener {
        void onProviderSelected(ProviderResult2 provider);
    }

    /**
     * The adapter's own list: showResults clears and refills it in place rather than replacing it,
     * since the adapter was built over this instance.
     */
    private final ArrayList<ProviderResult2> shown = new ArrayList<>();
    /** The counsellors' providers, read once from their results. */
    private final HashMap<ProviderResult2, Provider> counsellors = new HashMap<>();
    private ProviderResultAdapter adapter;
    private TextView emptyText;
    /**
     * The next page to request; it starts at 1 and advances only after a successful response, so a
     * failed page is asked for again on the next scroll.
     */
    private int pageNumber = 1;
    /**
     * Set from the last response; once true, loadPage sends nothing more.
     */
    private boolean paginationCompleted;
    /**
     * True while a request is outstanding, so the many onScrolled calls at the bottom of the list
     * start at most one request.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_list, container, false);
        emptyText = (TextView) view.findViewById(R.id.provider_empty_text);
        emptyText.setText(getPrefValue("no_results"));
        Button filterButton = (Button) view.findViewById(R.id.provider_filter_button);
        filterButton.setText(getPrefValue("Filter"));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog works on the saved filter and the cached counsellors; its callback
                // only re-filters what is already loaded.
                ProviderDialogs.showFilterDialog(getActivity(), ProviderFilter.getFilter(),
                        new ArrayList<>(counsellors.values()), new Runnable() {
                            @Override
                            public void run() {
                                showResults();
                            }
                        });
            }
        });
        adapter = new ProviderResultAdapter(shown, new OnProviderSelectedListener() {
            @Override
            public void onProviderSelected(ProviderResult2 provider) {
                showProvider(getActivity(), provider);
            }
        });
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.provider_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last row is on screen, so fetch the next page; loadPage itself drops the
                // call when a request is running or paging has ended.
                if (layoutManager.findLastVisibleItemPosition() == shown.size() - 1) {
                    loadPage();
                }
            }
        });
        loadPage();
        return view;
    }

    private void loadPage() {
        ProviderResultsActivity activity = (ProviderResultsActivity) getActivity();
        // A null activity means the fragment is detached, so there are no criteria to read.
        if (loading || paginationCompleted || activity == null) return;
        loading = true;
        RestClient.postJson(activity, ServiceUrl.searchProvidersUrl(pageNumber), activity.searchCriteria,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        loading = false;
                        pageNumber++;
                        // A response without the flag counts as the last page, which stops further
                        // paging.
                        paginationCompleted = response.optBoolean("IsPaginationCompleted", true);
                        JSONArray records = response.optJSONArray("RecordList");
                        Gson gson = new Gson();
                        // A missing RecordList adds nothing but still refreshes the list.
                        for (int i = 0; records != null && i < records.length(); i++) {
                            ProviderResult2 result = gson.fromJson(records.optJSONObject(i).toString(), ProviderResult2.class);
                            result.setmContext(getActivity());
                            ((ProviderResultsActivity) getActivity()).providerResults.add(result);
                            // Only counsellors get a cached Provider, and the filter works only on
                            // those; if the counsellor JSON fails to parse, the result stays in
                            // the list with no entry in the map.
                            if (result.getCounsellor() != null) {
                                try {
                                    counsellors.put(result, new Provider(new JSONObject(result.getCounsellor())));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        showResults();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // pageNumber is left unchanged, so the same page is retried.
                        loading = false;
                        if (getActivity() != null) {
                            RestClient.handleErrorResponse(getActivity(), statusCode, getPrefValue("Error"),
                                    errorResponse, throwable);
                        }
                    }
                });
    }

    /**
     * Every result loaded, less the counsellors the saved filter leaves out.
     */
    void showResults() {
        // Filtering happens on Providers, and results are then matched back through the map.
        // Example: three results, one child care and two counsellors, with the filter keeping one
        // counsellor, give two rows in their original order.
        List<Provider> kept = ProviderFilter.getFilter().filterProviders(new ArrayList<>(counsellors.values()));
        shown.clear();
        for (ProviderResult2 result : ((ProviderResultsActivity) getActivity()).providerResults) {
            Provider provider = counsellors.get(result);
            // Results with no cached Provider (child care, elder care, or a counsellor whose JSON
            // failed to parse) are always shown.
            if (provider == null || kept.contains(provider)) {
                shown.add(result);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text appears whenever nothing passes, including before the first page arrives.
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A counsellor opens the provider's screen; child and elder care show their detail rows.
     */
    static void showProvider(Activity activity, ProviderResult2 result) {
        // Checked in this order: a non-null counsellor wins over child care, and anything that is
        // neither is treated as elder care.
        if (result.getCounsellor() != null) {
            try {
                Intent intent = new Intent(activity, ProviderDetailsActivity.class);
                // The Provider is parsed again here rather than taken from the list's cache, so
                // the map tab can call this without a list fragment; on a parse failure nothing
                // opens.
                intent.putExtra("provider", new Provider(new JSONObject(result.getCounsellor())));
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result.getChildCare() != null) {
            ProviderDialogs.showDetailsDialog(activity, result.getBusinessName(), result.getChildCareDetailsList(activity));
        } else {
            ProviderDialogs.showDetailsDialog(activity, result.getBusinessName(), result.getElderCareDetailsList(activity));
        }
    }
}
