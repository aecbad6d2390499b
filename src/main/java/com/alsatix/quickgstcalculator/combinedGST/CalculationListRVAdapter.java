/*
 * Binds each CalculationListItem of a shared list to one text row of a RecyclerView. The adapter
 * keeps the caller's list itself rather than a copy. Whoever changes that list must notify the
 * adapter, because getItemCount and onBindViewHolder read the list by position.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsatix.quickgstcalculator.R;

import java.util.ArrayList;

/***********************************************************************
 * This class contains everything needed to show and bind the RecyclerView
 * containing all calculations.
 **********************************************************************/

public class CalculationListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CalculationListItem> calculationListItems;
    private int padding;

    public CalculationListRVAdapter(ArrayList<CalculationListItem> calculationListItems) {
        this.calculationListItems = calculationListItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A value of 0 means the padding is not loaded yet, so it is read from the first parent's
        // resources only once and then kept.
        if (padding == 0) {
            Resources resources = parent.getContext().getResources();
            padding = resources.getDimensionPixelSize(R.dimen.text_view_padding);
        }
        return new ItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.calculation_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CalculationListItem currentItem = calculationListItems.get(position);
        // The cast holds because onCreateViewHolder only ever creates ItemVH holders.
        ItemVH viewHolder = (ItemVH) holder;
        viewHolder.textView.setText(currentItem.getText());
        // Separator rows get the light gray 0xFFE5E5E5, and every other row, the equals row
        // included, gets Color.GRAY.
        if (currentItem.getOperator() == CalculationListItem.OPERATOR_BREAK) {
            viewHolder.textView.setTextColor(0XFFE5E5E5);
        } else {
            viewHolder.textView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return calculationListItems.size();
    }

    /**
     * Holds the row's single TextView, which is looked up once when the holder is made.
     */
    public class ItemVH extends RecyclerView.ViewHolder {
        TextView textView;

        ItemVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }
}
