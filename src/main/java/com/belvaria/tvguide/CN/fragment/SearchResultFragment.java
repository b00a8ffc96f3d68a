/*
 * Searches TV programs by text and keeps a local history of past search texts. Text edits and
 * search requests arrive as EventBus events. Each edit filters the stored history by prefix and
 * switches between the history list and the results list. A chosen text is saved to the history
 * table and posted to the search API. The reply reaches onSuccess, is parsed from JSON, and fills
 * both searchResults, which outlives view recreation, and programTVs, which the adapter shows.
 */
package com.belvaria.tvguide.CN.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.adapter.NowOnTVAdapter;
import com.belvaria.tvguide.CN.adapter.SearchHistoryAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.db.DatabaseManager;
import com.belvaria.tvguide.CN.events.MSearchEvent;
import com.belvaria.tvguide.CN.events.MTextChangedEvent;
import com.belvaria.tvguide.CN.model.MSearch;
import com.belvaria.tvguide.CN.model.ProgramTV;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends ProgramsBaseFragment {
    private String keySearch;

    protected NowOnTVAdapter nowOnTVAdapter;
    private List<MSearch> recentHistories;
    private List<MSearch> searchHistories;

    Dao<MSearch, Integer> searchDao;
    /**
     * Kept across view recreation: onActivityCreated copies it into a fresh programTVs so earlier
     * results reappear. It is cleared when a new search starts and filled when that search's reply
     * arrives.
     */
    public List<ProgramTV> searchResults = null;
    private SearchHistoryAdapter historyAdapter;
    private ListView lvSearch;

    /**
     * Tapping a history row copies its text into the activity's search box, runs the search at
     * once and hides the soft keyboard; position indexes searchHistories, the list the history
     * adapter shows.
     */
    AdapterView.OnItemClickListener searchItemSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String searchText = searchHistories.get(position).searchText;
            HomeActivity activity = (HomeActivity) getActivity();
            activity.edtSearch.setText(searchText);
            getDatas(searchText);
            hidKeyboard(activity);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEvent handlers receive events
        // for the whole fragment lifetime, even while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setdefaultMenuButton();

        // Created only when missing, so results held by this same instance are kept rather than
        // replaced.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        programTVs = new ArrayList<>();
        programTVs.addAll(searchResults);

        // The guard keeps the top ad header from being added twice to the same list.
        if (lvPrograms.getHeaderViewsCount() == 0)
            lvPrograms.addHeaderView(topAdsLayout);

        showSearchActionBar();

        nowOnTVAdapter = new NowOnTVAdapter(getActivity(), R.layout.list_item_now_on_tv, programTVs, false);
        lvPrograms.setAdapter(nowOnTVAdapter);

        searchHistories = new ArrayList<>();
        searchDao = DatabaseManager.getInstance(HomeActivity.context).getHelper().getHistoryDao();

        try {
            // Loads up to 50 stored search texts, with no ordering set, as the starting history;
            // on a database error the history just starts empty.
            recentHistories = searchDao.queryBuilder().limit(50l).query();
            if (recentHistories == null) {
                recentHistories = new ArrayList<>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            recentHistories = new ArrayList<>();
        }
        searchHistories.addAll(recentHistories);
        historyAdapter = new SearchHistoryAdapter(HomeActivity.context, R.layout.layout_search_view, searchHistories);
        lvSearch.setAdapter(historyAdapter);


        HomeActivity activity = (HomeActivity) getActivity();
        activity.showBackButton();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        // Must be assigned here, before onActivityCreated sets its adapter.
        lvSearch = (ListView) view.findViewById(R.id.lv_search_histories);
        lvSearch.setOnItemClickListener(searchItemSelected);
    }

    /**
     * Called by EventBus when an MSearchEvent is posted; starts a search for its text by the same
     * path as tapping a history row.
     */
    public void onEvent(MSearchEvent mSearchEvent) {
        getDatas(mSearchEvent.searchText);
    }

    /**
     * Called by EventBus on each edit of the search text, with start, before and count as in a
     * TextWatcher change; picks which list is visible, then reloads the history filtered by the
     * current text.
     */
    public void onEvent(MTextChangedEvent mTextChangedEvent) {
        int start = mTextChangedEvent.start;
        int before = mTextChangedEvent.before;
        int count = mTextChangedEvent.count;
        String s = mTextChangedEvent.text;
        Log.d("onTextChanged", start + "  " + before + "  " + count);

        // Examples: typing the first character gives before=0, count=1 and shows history; deleting
        // one character gives before=1, count=0 and shows results; an empty change with no results
        // yet shows history.
        if (before == 0 && count == 0 && programTVs.size() == 0) {
            lvSearch.setVisibility(View.VISIBLE);
            lvPrograms.setVisibility(View.GONE);
        } else if (before > 0 && count == 0) {
            lvSearch.setVisibility(View.GONE);
            lvPrograms.setVisibility(View.VISIBLE);
        } else if (count > before && count > 0) {
            lvSearch.setVisibility(View.VISIBLE);
            lvPrograms.setVisibility(View.GONE);
        } else if (count < before && before > 0) {
            lvSearch.setVisibility(View.VISIBLE);
            lvPrograms.setVisibility(View.GONE);
        } else {
            lvSearch.setVisibility(View.GONE);
            lvPrograms.setVisibility(View.VISIBLE);
        }
        try {
            // The LIKE pattern is s followed by wildcards, so it matches stored texts that start
            // with s, e.g. "new" matches "news"; capped at 50 rows.
            List<MSearch> histories = searchDao.queryBuilder().limit(50l).where().like("searchText", s+"%%").query();

            searchHistories.clear();
            if (histories == null) {
                histories = new ArrayList<>();
            }
            searchHistories.addAll(histories);
            // A new adapter is built over the same searchHistories list each time and attached to
            // lvSearch.
            historyAdapter = new SearchHistoryAdapter(HomeActivity.context, R.layout.layout_search_view, searchHistories);
            historyAdapter.notifyDataSetChanged();
            lvSearch.setAdapter(historyAdapter);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void hidKeyboard(HomeActivity activity) {
        InputMethodManager imm = (InputMethodManager) HomeActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.edtSearch.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        // Switches the action bar back to its title form when the fragment pauses; onResume shows
        // the search bar again.
        showTitleActionBar();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("SearchReultFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The no-argument loader does nothing here; every search in this class goes through
     * getDatas(String).
     */
    @Override
    protected void getDatas() {

    }

    /**
     * Blank text only shows a toast. Otherwise the text is inserted into the history table unless
     * an identical text already exists, the old results are cleared, and a POST to
     * APIManager.SEARCH is sent with cc, s and d parameters; the reply comes back through
     * onSuccess.
     */
    private void getDatas(String keySearch) {
        if (TextUtils.isEmpty(keySearch)) {
            Toast.makeText(HomeActivity.context, "The search field is blank. Please try again!", Toast.LENGTH_SHORT).show();
        } else {
            MSearch searchModel = new MSearch();
            searchModel.searchText = keySearch;
            try {
                List<MSearch> existes = searchDao.queryBuilder().where().eq("searchText", keySearch).query();
                if (existes == null || existes.size() == 0) {
                    searchDao.create(searchModel);
                }
            } catch (SQLException e) {
                // A database error skips the history insert, but the request is still sent.
                e.printStackTrace();
            }
            searchResults.clear();
            HashMap<String, String> params = new HashMap<>();
            params.put("cc", APIManager.COUNTRY_CODE);
            params.put("s", keySearch);
            params.put("d", "android");
            APIManager.post(HomeActivity.context, APIManager.SEARCH, params, this, "Loading...");
        }
    }

    @Override
    public void onSuccess(String response, String path) {
        // Replies for other paths are ignored.
        if (path.equals(APIManager.SEARCH)) {
            onGetDataSuccess(response);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            showSearchActionBar();
            activity.edtSearch.setText(keySearch);
        }
        super.onResume();
    }

    private void onGetDataSuccess(String response) {
        // The server answers a missing search text with this plain message instead of JSON; it is
        // shown as a toast and both lists are left unchanged.
        if(response.equalsIgnoreCase("Search parameter is empty"))
        {
            Toast.makeText(HomeActivity.context, response, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ProgramTV[] programArray = gson.fromJson(response, ProgramTV[].class);

            // programTVs is cleared on every parsed reply, and searchResults was cleared when the
            // request was sent, so both hold only this reply's programs.
            programTVs.clear();
            if (programArray != null) {
                searchResults.addAll(Arrays.asList(programArray));
                programTVs.addAll(Arrays.asList(programArray));

                nowOnTVAdapter.notifyDataSetChanged();

                lvSearch.setVisibility(View.GONE);
                lvPrograms.setVisibility(View.VISIBLE);
            } else {
                nowOnTVAdapter.notifyDataSetChanged();
                Toast.makeText(HomeActivity.context, "No result", Toast.LENGTH_SHORT).show();
            }
            getFullscreenAdType();
        }
    }
}
