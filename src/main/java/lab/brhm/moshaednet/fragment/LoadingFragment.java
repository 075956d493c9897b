/*
 * Gives subclasses a list, a PrefManager and a progress view, all taken from one layout. showList
 * hides the progress and shows the list. A subclass passes the inner CallBack to a Retrofit list
 * call. CallBack adds whatever arrives to adapter and calls showList on success and on failure
 * alike, so an answer of either kind removes the progress view.
 */
package lab.brhm.moshaednet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.manager.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list that shows a progress indicator until its first data arrives. Subclasses set adapter.
 */
public class LoadingFragment extends Fragment {
    protected ListView list;
    /**
     * A raw type that the subclass must assign before any CallBack answer arrives, since
     * onResponse adds to it.
     */
    protected ArrayAdapter adapter;
    protected PrefManager prefManager;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        list = view.findViewById(R.id.list);
        progress = view.findViewById(R.id.progress);
        // getContext() is available here because the fragment is attached before onCreateView
        // runs.
        prefManager = new PrefManager(getContext());
        return view;
    }

    public void showList() {
        progress.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a delivered list into the adapter; a failure is told to the user. Either way the list
     * shows.
     */
    public class CallBack<T> implements Callback<List<T>> {
        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            // A null body, as with an unsuccessful HTTP status, adds nothing, and the list is
            // shown as it stands.
            if (response.body() != null)
                adapter.addAll(response.body());
            showList();
        }

        @Override
        public void onFailure(Call<List<T>> call, Throwable t) {
            Toast.makeText(list.getContext(), Constantes.ERROR, Toast.LENGTH_SHORT).show();
            t.printStackTrace();
            // Showing the list on failure lets the empty list replace the progress view.
            showList();
        }
    }
}
