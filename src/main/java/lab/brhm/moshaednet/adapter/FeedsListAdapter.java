/*
 * Shows each Feed as a row with its name, an image fetched from the remote host and a switch. The
 * switch writes straight into the Feed's enabled field, so the adapter's items themselves carry
 * the user's choices.
 */
package lab.brhm.moshaednet.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.model.Feed;

public class FeedsListAdapter extends ArrayAdapter<Feed> {

    public FeedsListAdapter(Context context) {
        super(context, -1);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Feed feed = getItem(position);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feed_layout, parent, false);
        }

        TextView title = view.findViewById(R.id.feed_title);
        ImageView image = view.findViewById(R.id.feed_image);
        SwitchCompat switchC = view.findViewById(R.id.enable_switch);
        // The listener is attached before setChecked so that on a recycled row the programmatic
        // check reaches this feed's listener; otherwise the previous feed's listener would
        // overwrite that other feed's flag.
        switchC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                feed.enabled = isChecked;
            }
        });

        switchC.setChecked(feed.enabled);

        title.setText(feed.name);

        // feed.image is a relative path appended to Constantes.REMOTE_HOST to form the full image
        // location.
        Picasso.with(getContext()).load(Uri.parse(Constantes.REMOTE_HOST + feed.image)).into(image);

        return view;
    }

}
