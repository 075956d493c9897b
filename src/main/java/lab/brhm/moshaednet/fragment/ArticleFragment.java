/*
 * Shows one article handed over in the fragment's arguments. It inflates the article layout, sets
 * the title and content text, and loads the image with Picasso only when the article has an image
 * URL.
 */
package lab.brhm.moshaednet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.model.Article;

public class ArticleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article, container, false);
        // The arguments must carry a parcelable Article under the key "article"; the views below
        // are filled from it.
        Article article = getArguments().getParcelable("article");

        TextView title = rootView.findViewById(R.id.article_title);
        ImageView image = rootView.findViewById(R.id.article_image);
        TextView content = rootView.findViewById(R.id.article_content);

        title.setText(article.title);
        // An empty URL skips the Picasso load, so the image view keeps whatever the layout gives
        // it.
        if (!article.image_url.isEmpty())
            Picasso.with(getContext()).load(article.image_url).into(image);
        content.setText(article.content);
        return rootView;
    }
}
