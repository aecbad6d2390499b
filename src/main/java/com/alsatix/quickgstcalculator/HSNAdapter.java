/*
 * Backs a RecyclerView of HSNResult rows, each showing a name, an HSN code and a GST rate. The
 * rate is parsed from text and formatted by MainActivity.formatPercent. updateAdapter swaps the
 * whole list and redraws every row. Item ids are simply positions.
 */
package com.alsatix.quickgstcalculator;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.alsatix.quickgstcalculator.models.HSNResult;

import java.util.ArrayList;

public class HSNAdapter extends RecyclerView.Adapter<HSNAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference; changes a caller makes to this list appear only after a notify call such
     * as the one in updateAdapter.
     */
    private ArrayList<HSNResult> hsnResults;
    private LayoutInflater mInflater;
    AQuery aQuery;

    public HSNAdapter(Activity context, ArrayList<HSNResult> data) {
        this.hsnResults = data;
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
        aQuery = new AQuery(activity);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hsn, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 3
     * dp at density 2.625 gives 7.875 + 0.5 = 8.375, which becomes 8.
     */
    public int dpTopx(float valueInDp)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (valueInDp * metrics.density + 0.5f);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final HSNResult item = hsnResults.get(position);

        // Null entries are logged and skipped without touching the holder's views.
        if(item==null){
            System.out.println("item is null");
            return;
        }

        holder.name_tv.setText(item.name);

        holder.hsn_code_tv.setText(item.hsn_code);
        // gst is text; "18" shows as "18.00%", while a null or non-numeric value throws, is caught
        // and shows "-".
        try{
            double gst_value = Double.parseDouble(item.gst);
            String formated_gst = MainActivity.formatPercent(gst_value);
            holder.gst_tv.setText(formated_gst);
        }catch (Exception e){
            holder.gst_tv.setText("-");
        }



    }

    // total number of rows
    @Override
    public int getItemCount() {
        return hsnResults.size();
    }

    public HSNResult getItem(int index) {
        return hsnResults.get(index);
    }

    /**
     * Replaces the list reference and redraws all rows; there is no per-item change animation.
     */
    public void updateAdapter(ArrayList<HSNResult> products){
        hsnResults = products;
        notifyDataSetChanged();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends BaseViewHolder {

        TextView name_tv,gst_tv,hsn_code_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;

            name_tv = parent.findViewById(R.id.name_tv);
            hsn_code_tv = parent.findViewById(R.id.hsn_code_tv);
            gst_tv = parent.findViewById(R.id.gst_tv);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Keeps a reference to the inflated row view that ViewHolder uses to look up its TextViews.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        View parent;

        public BaseViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
        }
    }

}
