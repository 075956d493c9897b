package lab.brhm.moshaednet.fragment;

import lab.brhm.moshaednet.Constantes;

public class SearchFragment extends NewsListFragment {

    private String query = null;

    public void setQuery(String query) {
        this.query = query;
        adapter.clear();
        currentPage = 0;
        loadMore();
    }

    @Override
    protected void loadMore() {
        showList();
        if (query != null && !query.isEmpty())
            Constantes.getService().searchArticles(prefManager.getUser(), prefManager.getPassword(), query, currentPage + "").enqueue(callback);
    }
}
