package app.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources2.ResFont;

import com.galvidex.base.ui.utils.CustomTypefaceSpan;
import com.galvidex.textfree.call.beans.PremiumNumber;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import java.util.ArrayList;

/**
 * Adapter used for displaying vanity number information.
 * 
 */
public class VanityNumberAdapter extends RecyclerView.Adapter<VanityNumberAdapter.NumberViewHolder> {

    private NumberViewHolder.NumberClickListener clickListener;

    private ArrayList<PremiumNumber> numbers;
    private String query;
    private VanityPhoneNumberFormatter numberFormatter;
    private TextConverter textConverter;

    public VanityNumberAdapter(NumberViewHolder.NumberClickListener listener,
                               VanityPhoneNumberFormatter numberFormatter,
                               TextConverter textConverter) {
        this.clickListener = listener;
        this.textConverter = textConverter;
        this.numberFormatter = numberFormatter;
    }

    /**
     * Shows one formatted number, with the trailing part that matches the query highlighted.
     */
    public static class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomTypefaceSpan typefaceSpan;
        private TextView numberText;
        private PremiumNumber number;
        private NumberClickListener clickListener;
        private VanityPhoneNumberFormatter numberFormatter;
        private TextConverter textConverter;

        public NumberViewHolder(View root, NumberClickListener listener, VanityPhoneNumberFormatter numberFormatter, TextConverter textConverter) {
            super(root);

            // The font is resolved once per holder and reused on every bind.
            typefaceSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(itemView.getContext(), ResFont.aileron_bold));

            clickListener = listener;
            this.numberFormatter = numberFormatter;
            this.textConverter = textConverter;

            numberText = (TextView) root.findViewById(ResourceIds.text);
            root.setOnClickListener(this);
        }

        public void bind(PremiumNumber number, String query) {
            this.number = number;

            String numberStr = numberFormatter.formatPhoneNumber(number.getPhoneNumber());
            numberText.setText(numberStr);

            // Highlights only when both the formatted number and the query are non-empty.
            if (!TextUtils.isEmpty(numberStr) && !TextUtils.isEmpty(query)) {
                // The highlight covers the last query.length() characters. For example, a
                // 12-character number with a 4-character query starts at 8.
                int start = numberStr.length() - query.length();
                // A query longer than the formatted number gets no highlight.
                if (start >= 0) {
                    // because the string may be dashed or not, we'll need to ensure the correct (dashed) substring is captured for matching.
                    if (numberStr.contains("-") && query.length() > 4) {
                        // For queries over 4 characters in a dashed number, the start moves one
                        // further left to take in one dash. For example, 12 characters with a
                        // 5-character query gives start 7, then 6.
                        start--;
                    }
                    //set typeface span for last n digits
                    textConverter.applyHighlight(numberText, typefaceSpan, numberStr, query, true, start, numberStr.length());
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // number is null if the row is clicked before any bind.
                clickListener.onNumberClicked(number);
            }
        }

        public static interface NumberClickListener {

            /**
             * Called when the search number item is clicked.
             * @param number the number that was clicked
             */
            void onNumberClicked(PremiumNumber number);
        }
    }

    @Override
    public int getItemCount() {
        return numbers != null ? numbers.size() : 0;
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        // Every bind uses the adapter's current query.
        holder.bind(numbers.get(position), query);
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(Layouts.search_number_list_item, parent, false);
        // All holders share the adapter's listener, formatter and converter.
        return new NumberViewHolder(root, clickListener, numberFormatter, textConverter);
    }

    /**
     * Replace the list of numbers. Does <i>not</i> call notifyDataSetChanged. Call updateNumbers to cue the adapter
     * to update.
     * @param numbers the new list of numbers
     */
    public void setNumbers(ArrayList<PremiumNumber> numbers) {
        this.numbers = numbers;
    }

    /**
     * Replace the list of numbers and the query to determine which digits to bold.
     * @param numbers the new list of numbers
     * @param query the query to determine which characters to highlight in the numbers that are shown
     */
    public void updateNumbers(ArrayList<PremiumNumber> numbers, String query) {
        this.numbers = numbers;
        this.query = query;
        notifyDataSetChanged();
    }
}
