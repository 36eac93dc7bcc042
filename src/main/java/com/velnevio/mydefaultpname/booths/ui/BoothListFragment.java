/*
 * Lists the current event's booths in a plain one-line-per-booth adapter, narrowed by the search
 * text and the bookmark filter. searchItems reads the store and builds a sorted, filtered list.
 * showResults copies that list into the booths list the adapter draws from, and a row tap looks
 * the booth up in that same list to open BoothDetailActivity with its id. The store is created in
 * onCreate, before the view exists.
 */
package com.velnevio.mydefaultpname.booths.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.actionbar.fragments.FragmentType;
import com.velnevio.mydefaultpname.base.ClearButtonTouchListener;
import com.velnevio.mydefaultpname.base.DagBaseRecyclerFragment;
import com.velnevio.mydefaultpname.booths.BoothData;
import com.velnevio.mydefaultpname.booths.BoothStore;
import com.velnevio.mydefaultpname.repository.QueryParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The event's exhibitors by company name, narrowed by the search box and the bookmark filter; a tap
 * opens the booth.
 */
public class BoothListFragment extends DagBaseRecyclerFragment<List<BoothData>> {

    private BoothStore boothStore;
    /**
     * Shared by the adapter and the click handler: row positions index into it, so it changes only
     * in showResults, followed by a full notify.
     */
    private final List<BoothData> booths = new ArrayList<>();

    @Override
    public String getFragmentName() {
        return FragmentType.EXHIBITOR_LIST.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_recycler_search;
    }

    @Override
    protected void initViews() {}

    @Override
    public boolean supportsBookmarkFilter() { return true; }

    @Override
    public boolean hasSearchBox() { return true; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boothStore = new BoothStore(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        getRecyclerView().setAdapter(new BoothAdapter());
        filterText.setOnTouchListener(new ClearButtonTouchListener(filterText));
        return view;
    }

    @Override
    public List<BoothData> searchItems(CharSequence cs) {
        QueryParams params = new QueryParams();
        params.put("appEventID", getAppEventId());
        // Null text becomes empty, which every name contains, so then only the bookmark filter
        // narrows.
        String query = cs == null ? "" : cs.toString().toLowerCase(Locale.ROOT);
        List<BoothData> found = new ArrayList<>();
        // Each search loads all of the event's booths and filters in memory.
        for (BoothData booth : boothStore.find(params)) {
            String name = booth.getCompanyDisplayName(false).toLowerCase(Locale.ROOT);
            // A case-insensitive substring of the name without the booth number, so "acm" matches
            // "Acme Corp"; with the bookmark filter on, unbookmarked booths drop out.
            if (name.contains(query) && (!bookmarkFilterOn || booth.getBookmarked())) {
                found.add(booth);
            }
        }
        // Ignoring case puts "acme" before "Beta", where a plain comparison would put capitals
        // first.
        found.sort((a, b) -> a.getCompanyDisplayName(false).compareToIgnoreCase(b.getCompanyDisplayName(false)));
        return found;
    }

    @Override
    public void showResults(List<BoothData> result) {
        booths.clear();
        booths.addAll(result);
        getRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BoothDetailActivity.class);
        intent.putExtra("boothIdExtra", booths.get(position).getBoothID());
        startActivity(intent);
    }

    private class BoothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The platform's simple_list_item_1 has a TextView as its root, which the cast relies
            // on.
            TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(booths.get(position).getCompanyDisplayName(true));
            // The click reads the holder's position when tapped, not the bound position, so it
            // follows rows that moved since binding.
            holder.itemView.setOnClickListener(v -> onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId()));
        }

        @Override
        public int getItemCount() { return booths.size(); }
    }
}
