/*
 * Binds a list of mosques into ListView rows that show each name and its distance. getView reuses
 * a recycled row when one is given and looks up the two TextViews. It then formats the distance in
 * kilometres above 1000 and in metres otherwise, always with two decimals.
 */
package com.melreria.salaat_first.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.Mosque;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MosqueAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private final ArrayList<Mosque> mosqueArrayList;
    private Activity activity;

    public MosqueAdapter(Activity _activity, ArrayList<Mosque> alMosque) {
        activity = _activity;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mosqueArrayList = alMosque;

    }

    @Override
    public int getCount() {
        return mosqueArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in.
            vi = layoutInflater.inflate(R.layout.list_item_mosque, null);
        }
        TextView mosqueNameView = vi.findViewById(R.id.txt_mosque_name);
        TextView distanceTextView = vi.findViewById(R.id.txt_mosque_distance);

        mosqueNameView.setText(mosqueArrayList.get(position).getName());
        // Locale.US keeps a dot as the decimal separator, and the pattern prints two decimals, for
        // example 850 as "850.00".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    	formatter.applyPattern("######.00");
        // Example: 3000 is divided down to 3 and shown as "3.00" through the km string, while
        // exactly 1000 stays in metres.
        if (mosqueArrayList.get(position).getDistance() > 1000){
            distanceTextView.setText(activity.getResources().getString(R.string.title_mosque_dist_km, formatter.format(mosqueArrayList.get(position).getDistance() / 1000)));
        }else {
            distanceTextView.setText(activity.getResources().getString(R.string.title_mosque_dist_m, formatter.format(mosqueArrayList.get(position).getDistance())));
        }
        return vi;
    }
}
