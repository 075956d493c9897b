/*
 * Lists the user's favourite articles with the inherited paging, fetching each page from the
 * favourites endpoint.
 */
package lab.brhm.moshaednet.fragment;

import lab.brhm.moshaednet.Constantes;

public class FavoritArticlesFragment extends NewsListFragment {

    @Override
    protected void loadMore() {
        Constantes.getService().userFavoritArticles(prefManager.getUser(), prefManager.getPassword(), currentPage + "").enqueue(callback);
    }
}
