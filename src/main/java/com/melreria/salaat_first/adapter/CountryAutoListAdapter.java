/*
 * Supplies localized country names to an ArrayAdapter-backed list, reusing the city row layout and
 * its name TextView. getView recycles rows through a holder stored in the view tag and picks the
 * name by device language. It also attaches a click listener that reports the country to the
 * listener given through setInterface. The Filter returned by getFilter keeps every entry: it
 * reports the full size for any non-null constraint and redraws when that size is above zero.
 */
package com.melreria.salaat_first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAutoListAdapter extends ArrayAdapter<Country> implements Filterable {

    private final Context mContext;
    private final ArrayList<Country> countryArrayList;
    private CountryInterfaceClick countryInterfaceClick;

    public CountryAutoListAdapter(Context context,
                                  int resourceId, int textViewResourceId, ArrayList<Country> mArrayList) {
        super(context, resourceId, textViewResourceId, mArrayList);
        mContext = context;
        countryArrayList = mArrayList;
    }

    public void setInterface(CountryInterfaceClick listener) {
        countryInterfaceClick = listener;
    }

    @Override
    public int getCount() {
        // The count is taken from the list given to the constructor.
        return countryArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryAutoHolder holder;
        // A new row is inflated only when no recycled view is offered. Its holder goes into the
        // tag so later calls can reuse it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_city, null);

            holder = new CountryAutoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CountryAutoHolder) convertView.getTag();
        }

        final Country country = countryArrayList.get(position);
        String countryName = "";
        // French and Persian, Urdu or Arabic locales prefer their localized country name, falling
        // back to the base name when it is null.
        switch (Locale.getDefault().getLanguage()) {
            case "fr":
                countryName = country.getCountryNameFr() == null ? country.getCountryName() : country.getCountryNameFr();
                break;
            case "fa":
            case "ur":
            case "ar":
                countryName = country.getCountryNameAr() == null ? country.getCountryName() : country.getCountryNameAr();
                break;
            default:
                countryName = country.getCountryName();
                break;
        }
        holder.nameTextView.setText(countryName);
        // The listener is set again on each call so a recycled row reports the country now at this
        // position. It does nothing until setInterface supplies a listener.
        convertView.setOnClickListener(view -> {
            if (countryInterfaceClick!=null) {
                countryInterfaceClick.onSelectCountry(country);

            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Built once with the adapter, so getFilter always hands out this same instance.
     */
    private final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves count at zero, so publishResults skips the refresh.
            if (constraint != null) {
                filterResults.count = getCount();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Plain holder kept in the row's tag, because ArrayAdapter has no built-in view holder.
     */
    private class CountryAutoHolder {
        final TextView nameTextView;

        CountryAutoHolder(View viewItem) {
            nameTextView = viewItem.findViewById(R.id.tv_city_name);
        }
    }

    public interface CountryInterfaceClick {
        void onSelectCountry(Country country);
    }
}
