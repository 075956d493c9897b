/*
 * Binds Article items to list rows showing a title, a view count, a relative age label, a picture,
 * a favourite toggle and a share button. A favourite tap sends an add or remove request through
 * the service from Constantes, using the stored user and password. The reply flips the article's
 * flag and, if the row still shows that article, its icon. Each batch passed to addAll is scanned
 * for the article with the smallest age, and that article is saved through PrefManager.
 */
package lab.brhm.moshaednet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Collection;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.model.Article;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticlesListAdapter extends ArrayAdapter<Article> {
    private Activity activity;
    private PrefManager prefManager;

    public ArticlesListAdapter(Activity activity) {
        // Resource -1 is never inflated by the base class because getView builds every row itself;
        // the Activity is kept so the share intent can be started from it.
        super(activity, -1);
        this.activity = activity;
        this.prefManager = new PrefManager(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article article = getItem(position);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.article_layout, parent, false);
        }

        TextView title = view.findViewById(R.id.article_title);
        TextView views = view.findViewById(R.id.article_views);
        TextView date = view.findViewById(R.id.article_date);
        ImageView image = view.findViewById(R.id.article_image);
        ImageView share = view.findViewById(R.id.article_share);
        final ImageView fav = view.findViewById(R.id.fave);
        // Tagging the icon with the bound article lets the asynchronous callback check whether
        // this recycled row still shows the same article.
        fav.setTag(article);
        title.setText(article.title);
        // Concatenating with an empty string passes a String; an int argument would be taken as a
        // string resource id instead.
        views.setText(article.views + "");
        if (article.favorit) {
            fav.setImageResource(R.drawable.tab3);
        } else {
            fav.setImageResource(R.drawable.fave_empty);
        }

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback<Status> callback = new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                        // The flag flips once the server accepts the request; the body is not
                        // inspected. The icon changes only while the row still shows this article.
                        if (!response.isSuccessful()) {
                            onFailure(call, new Exception(response.message()));
                            return;
                        }
                        article.favorit = !article.favorit;
                        if (fav.getTag() == article) {
                            if (article.favorit) {
                                fav.setImageResource(R.drawable.tab3);
                            } else {
                                fav.setImageResource(R.drawable.fave_empty);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {
                        Toast.makeText(getContext(), Constantes.ERROR, Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                };

                // The request is chosen from the flag at tap time: a favourite is removed and
                // anything else is added, while the flag itself changes only in onResponse.
                if (article.favorit) {
                    Constantes.getService().removeFavorit(prefManager.getUser(), prefManager.getPassword(), article.id).enqueue(callback);
                } else {
                    Constantes.getService().addFavorit(prefManager.getUser(), prefManager.getPassword(), article.id).enqueue(callback);
                }

            }
        });
        // article.date is the article's age in minutes
        if (article.date <= 1) {
            date.setText("منذ  دقيقة ");
        } else if (article.date == 2) {
            date.setText(" منذ دقيقتين ");
        } else if (article.date < 58) {
            date.setText("منذ " + article.date + " دقائق ");
        } else if (article.date < 120) {
            // Ages 58 through 119 all read as one hour; from 180 on, integer division gives whole
            // hours, so 300 minutes becomes 300 / 60 = 5 hours.
            date.setText("منذ ساعة");

        } else if (article.date < 180) {
            date.setText("منذ ساعتين");
        } else if (article.date / 60 < 24) {
            date.setText("منذ " + article.date / 60 + " ساعات ");
        } else if (article.date / 60 < 48) {
            // From 24 to 47 whole hours reads as one day; 3000 minutes is 50 hours and 50 / 24 =
            // 2, so two days, while 5000 minutes gives 83 / 24 = 3 days.
            date.setText("منذ يوم");
        } else if (article.date / 60 / 24 == 2) {
            date.setText("منذ يومين");
        } else {
            date.setText("منذ " + (article.date / 60) / 24 + " أيام ");
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text puts the title, the article url and fixed trailing text ending
                // with this app's package name on separate lines.
                Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                        .setType("text/plain")
                        .setText(article.title + "\n" + article.url + "\n" + "تمت مشاركته من خلال تطبيق شاهدنت\nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName())
                        .getIntent();
                activity.startActivity(shareIntent);
            }
        });

        // image_url must be non-null. A pending load is cancelled and resource 0 clears the image so
        // a recycled row does not keep the previous picture.
        if (!article.image_url.isEmpty()) {
            Picasso.with(getContext()).load(article.image_url).into(image);
        } else {
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageResource(0);
        }
        return view;
    }

    @Override
    public void addAll(Collection<? extends Article> items) {
        // Items reach the list before the scan, which only updates the saved newest article; an
        // empty batch leaves the saved one untouched.
        super.addAll(items);
        if (!items.isEmpty()) {
            Article newestArticle = prefManager.getNewestArticle();
            if (newestArticle == null) {
                // With nothing saved yet, the first item of the batch seeds the search.
                newestArticle = items.iterator().next();
            }
            for (Article article : items) {
                // A smaller date is a younger article, so the minimum wins: a saved age of 30 and
                // new ages 45 and 10 leave the age-10 article saved.
                if (newestArticle.date > article.date) {
                    newestArticle = article;
                }
            }
            prefManager.setNewestArticle(newestArticle);
        }
    }
}
