/*
 * Looks up HSN codes as the user types. Each edit of the search field either clears the results or
 * sends a GET request for the current text to App.rq. A matching reply is parsed into HSNResult
 * items and passed to the adapter, and it decides whether the list or the empty-search message is
 * shown.
 */
package com.alsatix.quickgstcalculator.main_fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alsatix.quickgstcalculator.App;
import com.alsatix.quickgstcalculator.HSNAdapter;
import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.constants.Urls;
import com.alsatix.quickgstcalculator.models.HSNResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSNFinderFragment extends Fragment {
    View root_view;
    Activity activity;
    EditText search_hsn_et;
    RecyclerView recyclerView;
    TextView empty_search_tv;
    HSNAdapter hsnAdapter;
    /**
     * Replaced by a new list on every clear or response, and handed to the adapter through
     * updateAdapter.
     */
    ArrayList<HSNResult> hsnResults;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_hsn_finder, container, false);
        activity = requireActivity();
        search_hsn_et = root_view.findViewById(R.id.search_hsn_et);
        empty_search_tv = root_view.findViewById(R.id.empty_search_tv);

        hsnResults = new ArrayList<>();
        hsnAdapter = new HSNAdapter(activity, hsnResults);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(hsnAdapter);

        search_hsn_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = search_hsn_et.getText().toString();

                // More than two characters triggers a fetch: tea fetches, while te clears the list
                // and hides the empty message.
                if(query.length() > 2) {
                    System.out.println("HSN FETCHING FOR :" + query);
                    fetchHSNData(query);
                }
                else {
                    System.out.println("HSN CLEARING FOR :" + query);
                    hsnResults = new ArrayList<>();
                    hsnAdapter.updateAdapter(hsnResults);
                    empty_search_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((MainActivity) activity).TrackCleverTapEvent("HSN_Screen_View");

        return root_view;
    }

    private void fetchHSNData(String query) {
        // Form the request and set the response listener to a lambda

        String url = Urls.HSN_URL + Uri.encode(query);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> { if (query.equals(search_hsn_et.getText().toString())) processHSNData(response); },
                Throwable::printStackTrace);

        App.rq.add(request);
    }

    /**
     * Rebuilds the list from a JSON array of objects. If parsing throws, the items read before the
     * error are kept, and none are kept if the reply is not an array.
     */
    private void processHSNData(String response) {
        hsnResults = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(response);
            for(int i=0; i<arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                HSNResult hsn = new HSNResult(obj);
                hsnResults.add(hsn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("HSN NOTIFYING FOR :" + hsnResults.size());

        hsnAdapter.updateAdapter(hsnResults);

        // An empty list, including one from a reply that failed to parse, shows the empty-search
        // text in place of the list.
        if(hsnResults.size() == 0) {
            empty_search_tv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            empty_search_tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
