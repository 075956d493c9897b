/*
 * Fills a navigation drawer with one row per title from the drawerTabs string array, pairs each
 * title by position with a fixed drawable, and puts a notification switch on the final row.
 * Flipping that switch stores the choice in PrefManager, enables or disables SampleBootReceiver
 * through the PackageManager, and turns the alarm on or off through Utils. These three steps run
 * together, so the preference, the receiver and the alarm follow the same setting.
 */
package lab.brhm.moshaednet.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.Utils;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.model.TabModel;
import lab.brhm.moshaednet.receivers.SampleBootReceiver;

public class DrawerAdapter extends ArrayAdapter<TabModel> {
    private final int TAB_LAYOUT = R.layout.drawer_tab;
    PrefManager prefManager;

    public DrawerAdapter(Context context) {
        super(context, 0);

        // Logos are matched to titles by index, so the string array may hold at most seven titles.
        int[] logos = new int[]{
                R.drawable.tab2, R.drawable.tab3, R.drawable.tab4, R.drawable.tab6,
                R.drawable.tab7, R.drawable.tab8, R.drawable.tab9
        };

        String[] titles = context.getResources().getStringArray(R.array.drawerTabs);
        for (int i = 0; i < titles.length; i++) {
            add(new TabModel(titles[i], logos[i]));
        }
        prefManager = new PrefManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabModel tab = getItem(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(TAB_LAYOUT, parent, false);
        }

        TextView text = view.findViewById(R.id.drawer_tab_title);
        ImageView image = view.findViewById(R.id.drawer_tab_image);
        SwitchCompat switchCompat = view.findViewById(R.id.enable_switch);
        // only the last tab carries the notification switch
        if (position == getCount() - 1) {
            switchCompat.setVisibility(View.VISIBLE);
            // The checked state is read from the saved preference each time the row is bound, so a
            // rebound row shows the stored value rather than the recycled view's last state.
            switchCompat.setChecked(prefManager.notifyEnabled());
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefManager.setNotify(isChecked);
                    if (isChecked) {
                        ComponentName receiver = new ComponentName(getContext(), SampleBootReceiver.class);
                        PackageManager pm = getContext().getPackageManager();

                        // DONT_KILL_APP lets the receiver's enabled state change without stopping
                        // the running process.
                        pm.setComponentEnabledSetting(receiver,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        Utils.enableAlarm(getContext());
                    } else {
                        ComponentName receiver = new ComponentName(getContext(), SampleBootReceiver.class);
                        PackageManager pm = getContext().getPackageManager();

                        // The disabling branch mirrors the enabling one step for step: the
                        // receiver is switched off and the alarm is cancelled.
                        pm.setComponentEnabledSetting(receiver,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        Utils.cancelAlarm(getContext());
                    }

                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the switch's space, so every drawer row lays out
            // the same width.
            switchCompat.setVisibility(View.INVISIBLE);
        }
        text.setText(tab.title);
        image.setImageResource(tab.logo);
        return view;
    }
}
