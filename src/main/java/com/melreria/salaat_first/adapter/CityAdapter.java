/*
 * Feeds a RecyclerView with cities, where a null entry in the list marks a loading footer row.
 * getItemViewType maps each position to the item or loading type, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then dispatches to populateItemRows or showLoadingView by
 * holder class. Item rows show a localized "city - country" label and an optional distance, and a
 * tap on the name goes to the CityInterfaceClick listener.
 */
package com.melreria.salaat_first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.utils.Debug;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;
	private Context mContext;
	private ArrayList<City> cityArrayList;
	private CityInterfaceClick cityCallback;

	public CityAdapter(Context _context, ArrayList<City> cities, CityInterfaceClick listener) {
		this.mContext = _context;
		this.cityArrayList = cities;
		this.cityCallback = listener;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == VIEW_TYPE_ITEM) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_city, parent, false);

			return new CityHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
			return new LoadingViewHolder(itemView);
		}


	}


	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof CityHolder) {
			populateItemRows((CityHolder) holder, position);
		} else if (holder instanceof LoadingViewHolder) {
			showLoadingView((LoadingViewHolder) holder, position);
		}


	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// A null list reports zero rows, so getItemViewType is never asked about any position.
		return cityArrayList == null ? 0 : cityArrayList.size();
	}


	@Override
	public int getItemViewType(int position) {
		// Putting null into the list at a position makes that row a progress footer.
		return cityArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	private void populateItemRows(final CityHolder articleHolder, final int position) {
		final City currentCity = cityArrayList.get(position);
		String cityName = "";
		String countryName = "";

		// French keeps the base city name but prefers the French country name. Persian, Urdu and
		// Arabic prefer Arabic names for both. Each missing localized value falls back to the base
		// name.
		switch (Locale.getDefault().getLanguage()) {
			case "fr":
				cityName = currentCity.getName();
				countryName = currentCity.getCountryNameFr() == null ? currentCity.getCountryName() : currentCity.getCountryNameFr();
				break;
			case "fa":
			case "ur":
			case "ar":

				cityName = currentCity.getNameAr() == null ? currentCity.getName() : currentCity.getNameAr();
				countryName = currentCity.getCountryNameAr() == null ? currentCity.getCountryName() : currentCity.getCountryNameAr();
				break;
			default:
				cityName = currentCity.getName();
				countryName = currentCity.getCountryName();
				break;
		}
		articleHolder.cityNameView.setText(cityName + " - " + countryName);
		// Forcing Locale.US keeps the decimal separator a dot whatever the device language.
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		formatter.applyPattern("######.00");
		// A distance of -1 hides the distance text. Setting VISIBLE in the other branch undoes
		// that on a recycled holder.
		if (currentCity.getDistance()==-1) {
			articleHolder.distanceTextView.setVisibility(View.GONE);
		} else {
			articleHolder.distanceTextView.setVisibility(View.VISIBLE);
			// Values above 1000 are divided by 1000 and shown with the km string, and all others
			// with the m string. Example: 3000 gives "3.00" in the km format, while 1000 itself
			// stays "1000.00" in the m format.
			if (currentCity.getDistance() > 1000){
				articleHolder.distanceTextView.setText(mContext.getResources().getString(R.string.title_mosque_dist_km, formatter.format(currentCity.getDistance() / 1000)));
			}else {
				articleHolder.distanceTextView.setText(mContext.getResources().getString(R.string.title_mosque_dist_m, formatter.format(currentCity.getDistance())));
			}
		}
		articleHolder.cityNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, taps do nothing.
				if (cityCallback != null) cityCallback.onSelectCity(currentCity);
			}
		});
	}

	private void showLoadingView(LoadingViewHolder viewHolder, int position) {
		//ProgressBar would be displayed
		Debug.e("Carpool adapter", "showLoadingView");
		// The footer's progress bar is made visible on every bind of a loading row.
		viewHolder.progressBar.setVisibility(View.VISIBLE);
	}

	public class CityHolder extends RecyclerView.ViewHolder {
		TextView cityNameView, distanceTextView;

		private CityHolder(View v) {
			super(v);

			cityNameView = v.findViewById(R.id.tv_city_name);
			distanceTextView = v.findViewById(R.id.tv_city_distance);
		}
	}

	private class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public LoadingViewHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.load_more_progressBar);
		}
	}

	public interface CityInterfaceClick {
		void onSelectCity(City city);
	}

}
