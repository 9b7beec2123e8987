/*
 * Binds a list of Quran verses to RecyclerView rows, showing each verse's Arabic text and number
 * and, when the translation preference is on, one translated text picked by the stored language
 * code. The constructor keeps the caller's list by reference. Preferences are read again on every
 * bind, so a changed setting shows on every row bound after the change.
 */
package com.melreria.salaat_first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.quran.Verses;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.util.ArrayList;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.SurahHolder> {

    // data
    private final ArrayList<Verses> data;
    private LayoutInflater inflater;
    private PreferencesHelper preferenceHelper;

    public VersesAdapter(Context context, ArrayList<Verses> listVerses) {
        inflater = LayoutInflater.from(context);
        this.data = listVerses;
        // One PreferencesHelper serves the adapter's whole life, and onBindViewHolder queries it
        // for each row rather than caching the values.
        this.preferenceHelper = new PreferencesHelper(context);
    }

    @Override
    public SurahHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself, and
        // attaching here would add the view twice.
        View view = inflater.inflate(R.layout.list_item_quran_verses, parent, false);
        return new SurahHolder(view);
    }

    @Override
    public void onBindViewHolder(final SurahHolder holder, final int position) {
        final Verses verses = data.get(position);
        holder.arabicContent.setText(verses.getArabicContent());
        // String.valueOf is needed because setText(int) would treat the ayah number as a string
        // resource id.
        holder.versesNumber.setText(String.valueOf(verses.getAyahNumber()));
        Debug.e("VersesAdapter","is translate : "+preferenceHelper.isQuranTranslation());
        // Rows are recycled, so both branches must set visibility: VISIBLE restores a view hidden
        // on an earlier bind, and GONE frees its space when translation is off.
        if (preferenceHelper.isQuranTranslation()){
            holder.translatedContent.setVisibility(View.VISIBLE);
            Debug.e("VersesAdapter","translation lang : "+ preferenceHelper.getSelectedQuranTranslation());
            // Any code not listed falls through to English, so "en" and an unrecognised code such
            // as "de" both show getEnglishContent().
            switch (preferenceHelper.getSelectedQuranTranslation()){
                case "tr":
                    holder.translatedContent.setText(verses.getTurkishContent());
                    break;
                case "fr":
                    holder.translatedContent.setText(verses.getFrenchContent());
                    break;
                case "ur":
                    // Only the ur and fa branches change gravity, and they do so before setting
                    // the text.
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(verses.getUrduContent());
                    break;
                case "fa":
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(verses.getPersianContent());
                    break;
                case "nl":
                    holder.translatedContent.setText(verses.getDutchContent());
                    break;
                case "in":
                    holder.translatedContent.setText(verses.getIndonesianContent());
                    break;
                case "sv":
                    holder.translatedContent.setText(verses.getSwedishContent());
                    break;
                case "no":
                    holder.translatedContent.setText(verses.getNorwegianContent());
                    break;
                case "ms":
                    holder.translatedContent.setText(verses.getMalayContent());
                    break;
                default:
                    holder.translatedContent.setText(verses.getEnglishContent());
                    break;
            }
        }else {
            holder.translatedContent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size, so after the caller changes that list
        // it needs a notify call before the rows match.
        return data.size();
    }


    //    the Data Items relations with Views
    class SurahHolder extends RecyclerView.ViewHolder {
        TextView arabicContent;
        TextView translatedContent;
        TextView versesNumber;

        /**
         * The three TextViews are looked up once per holder, so binding a recycled row needs no
         * findViewById calls.
         */
        public SurahHolder(View itemView) {
            super(itemView);

            arabicContent = itemView.findViewById(R.id.tv_verses_arabic);
            translatedContent = itemView.findViewById(R.id.tv_verses_translated);
            versesNumber = itemView.findViewById(R.id.tv_verses_number);
        }
    }
}
