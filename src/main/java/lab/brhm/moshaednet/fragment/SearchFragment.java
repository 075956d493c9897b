/*
 * Runs article search over the inherited paging. setQuery cancels any pending call, clears the
 * results, restarts at page zero and loads. loadMore sends nothing while the query is null or
 * empty.
 */
package lab.brhm.moshaednet.fragment;

import java.util.List;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.model.Article;

import retrofit2.Call;

public class SearchFragment extends NewsListFragment {

    private String query = null;
    /**
     * The most recent search call, kept so that setQuery can cancel it.
     */
    private Call<List<Article>> call;

    public void setQuery(String query) {
        // the answer to the previous query must not be added to this one
        if (call != null)
            call.cancel();
        this.query = query;
        adapter.clear();
        currentPage = 0;
        loadMore();
    }

    @Override
    protected void loadMore() {
        showList();
        if (query != null && !query.isEmpty()) {
            call = Constantes.getService().searchArticles(prefManager.getUser(), prefManager.getPassword(), query, currentPage + "");
            call.enqueue(callback);
        }
    }
}
