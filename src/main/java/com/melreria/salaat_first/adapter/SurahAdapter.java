/*
 * Fills ListView rows for surahs with the name, Arabic name, number, verse count and an info text.
 * getView reuses recycled rows and takes the language from the PreferencesHelper default, or from
 * the device locale when that default is empty, and both paths apply the same rule. For Persian,
 * Urdu and Arabic it shows the Arabic info and hides the Latin name. Otherwise it shows the
 * regular info with the name visible.
 */
package com.melreria.salaat_first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.quran.Surah;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SurahAdapter extends BaseAdapter {
    private final ArrayList<Surah> data;

    private Context mContext;
    private PreferencesHelper preferenceHelper;
    private LayoutInflater inflater;


    public SurahAdapter(Context context, ArrayList<Surah> mData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.data = mData;
        // One PreferencesHelper is built per adapter and read on every getView, so a language
        // change shows on the next redraw.
        preferenceHelper = new PreferencesHelper(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating against parent with attach set to false lets the parent's layout params
            // apply to the row.
            convertView = inflater.inflate(R.layout.list_item_quran_surah, parent, false);
        }

        TextView nameTextView = convertView.findViewById(R.id.tv_surah_name);
        TextView arNameTextView = convertView.findViewById(R.id.tv_surah_name_ar);
        TextView countTextView = convertView.findViewById(R.id.tv_surah_number);
        TextView ayatCountTextView = convertView.findViewById(R.id.tv_surah_ayat_count);
        TextView infoTextView = convertView.findViewById(R.id.tv_surah_info);

        Surah surah = data.get(position);

        nameTextView.setText(surah.getName());
        arNameTextView.setText(surah.getNameAr());
        // String.valueOf stops setText from treating the number as a resource id.
        countTextView.setText(String.valueOf(surah.getNumber()));
        // The verse count fills the placeholder in the title_verses_count string.
        ayatCountTextView.setText(mContext.getString(R.string.title_verses_count, surah.getAyahCount()));
        String currentLanguage = preferenceHelper.getDefaultLanguage();
        // An empty saved language defers to the device language in the second switch.
        if (!currentLanguage.isEmpty())
            switch (currentLanguage) {
                case "fa":
                case "ur":
                case "ar":
                    infoTextView.setText(surah.getInfoAr());
                    // INVISIBLE rather than GONE keeps the name's space in the row, so the layout
                    // does not shift between languages.
                    nameTextView.setVisibility(View.INVISIBLE);
                    break;

                default:
                    infoTextView.setText(surah.getInfo());
                    // Visibility is set in both branches because a recycled row may still be
                    // hidden from a bind made under Persian, Urdu or Arabic.
                    nameTextView.setVisibility(View.VISIBLE);
                    break;
            }
        else
            switch (Locale.getDefault().getLanguage()) {
                case "fa":
                case "ur":
                case "ar":
                    infoTextView.setText(surah.getInfoAr());
                    nameTextView.setVisibility(View.INVISIBLE);
                    break;

                default:
                    infoTextView.setText(surah.getInfo());
                    nameTextView.setVisibility(View.VISIBLE);
                    break;
            }
        return convertView;
    }
}
