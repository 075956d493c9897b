/*
 * Lets the user choose which feeds are enabled. On view creation it fills the inherited list with
 * every feed from the server, through the shared loading callback. On pause it joins the ids of
 * the enabled feeds into one string and posts it, ignoring the reply. The server therefore gets
 * the current selection each time the screen is left.
 */
package lab.brhm.moshaednet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.adapter.FeedsListAdapter;
import lab.brhm.moshaednet.model.Feed;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedsFragment extends LoadingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new FeedsListAdapter(getContext());
        list.setAdapter(adapter);

        Callback<List<Feed>> callback = new LoadingFragment.CallBack<>();
        Constantes.getService().getAllFeeds(prefManager.getUser(), prefManager.getPassword()).enqueue(callback);

        return view;
    }

    /**
     * Builds the path value for addFeeds: enabled feeds 3 and 7 first give "3,7," and the trailing
     * comma is then cut to give "3,7". With nothing enabled it returns an empty string.
     */
    public String getEnabledFeeds() {
        String ids = "";
        Feed feed;
        for (int i = 0; i < adapter.getCount(); i++) {
            feed = (Feed) adapter.getItem(i);
            if (feed.enabled)
                ids += feed.id + ",";
        }
        if (!ids.isEmpty())
            ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    @Override
    public void onPause() {
        super.onPause();
        // leaving the screen saves the choice; nothing is sent before the feeds have arrived
        if (!adapter.isEmpty()) {
            Constantes.getService().addFeeds(prefManager.getUser(), prefManager.getPassword(), getEnabledFeeds()).enqueue(new Callback<List<Status>>() {
                @Override
                public void onResponse(Call<List<Status>> call, Response<List<Status>> response) {

                }

                @Override
                public void onFailure(Call<List<Status>> call, Throwable t) {

                }
            });
        }
    }
}
