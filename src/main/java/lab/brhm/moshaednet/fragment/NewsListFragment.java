/*
 * Shows a paged article list that loads more as it is scrolled. When the last row, a loading
 * footer, comes into view and no request is pending, loadMore asks for page currentPage. The
 * shared callback then advances the page and hides the footer. It either allows loading again or
 * removes the footer when a page comes back empty. loadingMore is the guard between scroll events
 * and replies. Subclasses override loadMore to change the source while keeping this paging. The
 * base class picks new or viewed articles from its NEW_ARTICLES argument.
 */
package lab.brhm.moshaednet.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.activity.ArticleActivity;
import lab.brhm.moshaednet.adapter.ArticlesListAdapter;
import lab.brhm.moshaednet.model.Article;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListFragment extends LoadingFragment {
    /**
     * Argument key: true lists new articles, false lists viewed ones, and a missing key counts as
     * true.
     */
    public static final String NEW_ARTICLES = "show new articles";
    View footer;
    /**
     * Zero-based number of the next page to request; raised by one after each reply that has a
     * body.
     */
    protected int currentPage = 0;
    /**
     * Set when a scroll-triggered request starts and cleared by its reply or failure, so repeated
     * scroll events at the end ask for one page only. It stays set after an empty page, which
     * stops further loading.
     */
    boolean loadingMore = false;
    /**
     * Protected so subclasses enqueue their own calls with it and share the same footer, page and
     * guard bookkeeping.
     */
    protected Callback<List<Article>> callback = new LoadingFragment.CallBack<Article>() {
        @Override
        public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
            super.onResponse(call, response);

            // A missing body, as with an error status, is turned into a failure so the footer and
            // the guard reset the same way.
            if (response.body() != null) {
                footer.setVisibility(View.INVISIBLE);
                // an empty page means there is nothing more to load
                if (!response.body().isEmpty())
                    loadingMore = false;
                else
                    list.removeFooterView(footer);
                currentPage++;
            } else
                onFailure(call, new IOException(response.message()));
        }

        @Override
        public void onFailure(Call<List<Article>> call, Throwable t) {
            // a cancelled request was replaced by a newer one and is no failure to tell
            if (!call.isCanceled())
                super.onFailure(call, t);
            // scrolling to the end asks for the page again
            footer.setVisibility(View.INVISIBLE);
            loadingMore = false;
        }
    };

    /**
     * Puts the mode into the arguments, which loadMore reads again for every page.
     */
    public static NewsListFragment getInstance(boolean newArticles) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle b = new Bundle();
        b.putBoolean(NEW_ARTICLES, newArticles);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new ArticlesListAdapter(getActivity());
        list.setAdapter(adapter);
        list.setDivider(getResources().getDrawable(R.drawable.transperent_color));
        list.setDividerHeight((int) getResources().getDimension(R.dimen.dividerHight));

        // Inflated with the list as parent but not attached, so that addFooterView can attach it.
        // It stays invisible until a load starts.
        footer = inflater.inflate(R.layout.load_more_list, list, false);
        footer.setVisibility(View.INVISIBLE);
        list.addFooterView(footer);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // While the adapter is empty the first page is still on its way, requested by the
                // call at the end of onCreateView.
                if (!adapter.isEmpty()) {
                    // Example: first visible row 5 with 4 rows visible gives 9. With 8 articles
                    // plus the footer, totalItemCount is also 9, so the footer is on screen and
                    // the next page is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                        footer.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        loadMore();
                    }
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row holds no article
                Article article = (Article) parent.getItemAtPosition(position);
                if (article == null)
                    return;
                Intent i = null;
                try {
                    // content holding a URL is opened in the browser, otherwise shown in-app
                    new URL(article.content);
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(article.content));
                    // Only articles opened in the browser are reported as viewed here, and the
                    // reply is ignored.
                    Constantes.getService().viewArticle(article.id).enqueue(new Callback<Status>() {
                        @Override
                        public void onResponse(Call<Status> call, Response<Status> response) {

                        }

                        @Override
                        public void onFailure(Call<Status> call, Throwable t) {

                        }
                    });
                } catch (MalformedURLException e) {
                    i = new Intent(getContext(), ArticleActivity.class);
                    i.putExtra("article", article);
                }
                startActivity(i);
            }
        });

        // The scroll listener ignores an empty adapter, so this call is what fetches page 0. It
        // leaves loadingMore unset.
        loadMore();
        return view;
    }


    protected void loadMore() {
        if (getArguments().getBoolean(NEW_ARTICLES, true))
            Constantes.getService().userArticles(prefManager.getUser(), prefManager.getPassword(), currentPage + "").enqueue(callback);
        else
            Constantes.getService().userViewedArticles(prefManager.getUser(), prefManager.getPassword(), currentPage + "").enqueue(callback);
    }
}
