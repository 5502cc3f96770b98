/*
 * Shows purchasable products with their old and current prices and a feature summary, and tracks
 * one selected product. A tap on a row clears every item's checked flag, marks the tapped product,
 * records it as checkedProduct and redraws all rows. Each bind then picks the highlighted or plain
 * background from the item's own isChecked flag.
 */
package com.drateza.loc.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.R;
import com.drateza.loc.net.net.HbLinq;
import com.drateza.loc.net.net.common.vo.HbProductVO;

import java.util.List;

public class HbProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HbProductVO> datas;
    /**
     * Set by tapping a row or through setCheckedProduct. setCheckedProduct only stores the
     * reference and does not change any item's isChecked flag.
     */
    private HbProductVO checkedProduct;

    public HbProductAdapter(Context context) {
        this.context =  context;
    }

    public HbProductVO getCheckedProduct() {
        return checkedProduct;
    }

    public HbProductAdapter setCheckedProduct(HbProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;

        return this;
    }

    /**
     * Keeps the caller's list reference and redraws every row. Tap handling later changes checked
     * flags on these same objects.
     */
    public HbProductAdapter setDatas(List<HbProductVO> datas){
        this.datas = datas;
        notifyDataSetChanged();

        return this;
    }

    public List<HbProductVO> getDatas(){
        return this.datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.hb_item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder itemHolder =  (ViewHolder) holder;
        HbProductVO productVO = datas.get(position);

        itemHolder.oldPriceTextView.setText(String.valueOf(productVO.getOldPrice()));
        // The flag is OR-ed onto the existing paint flags so the view's other paint settings are
        // kept.
        itemHolder.oldPriceTextView.setPaintFlags(itemHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The unit label takes the old-price view's flags plus strike-through, so the unit is
        // struck through along with the old price.
        itemHolder.tvUnit.setPaintFlags(itemHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        itemHolder.currentPriceTextView.setText(String.valueOf(productVO.getPrice()));

        itemHolder.featuresTextView.setText(getProductFeatureStr(productVO));

        // Both views are hidden when their text is blank after trimming, so a product with no
        // features leaves no empty gap.
        visibleOrGone(itemHolder.featuresTextView);
        visibleOrGone(itemHolder.oldPriceTextView);

        itemHolder.ll_product_wrapper.setBackground(productVO.isChecked() ? ContextCompat.getDrawable(context, R.drawable.hb_bg_common_product_item_checked):ContextCompat.getDrawable(context, R.drawable.hb_bg_common_product_item));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * A text of only whitespace counts as empty because of trim(). Both branches set visibility
     * explicitly, since recycled rows may carry the other state.
     */
    private void visibleOrGone(TextView textView){

        if(textView.getText().toString().trim().length() == 0){
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Each feature becomes one line, and the lines are joined with newlines. A feature with an
     * amount limit adds its amount description followed by a count suffix. One with an expiry
     * limit adds its length, the unit's description and a membership suffix. A feature with both
     * limits gets both texts run together, and one with neither gets a lifetime-membership label.
     */
    private String getProductFeatureStr(HbProductVO productVO){

        return HbLinq.of(productVO.getProductFeatures())
                .map(productFeatureVO -> {

                    StringBuilder builder = new StringBuilder();

                    if(productFeatureVO.isLimitAmount()){
                        builder.append(productFeatureVO.getAmountDesc()+"次");
                    }

                    if(productFeatureVO.isLimitExpireTime()){
                        builder.append(productFeatureVO.getExpireLength()+productFeatureVO.getExpireUnit().getDesc()+"会员");
                    }

                    if(!productFeatureVO.isLimitAmount() && !productFeatureVO.isLimitExpireTime()){
                        builder.append("永久会员");
                    }

                    return builder.toString();
                }).join("\n");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LinearLayout ll_product_wrapper;
        private TextView featuresTextView;
        private TextView oldPriceTextView;
        private TextView tvUnit;
        private TextView currentPriceTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_product_wrapper = itemView.findViewById(R.id.ll_product_wrapper);
            featuresTextView = itemView.findViewById(R.id.tv_product_features);
            oldPriceTextView = itemView.findViewById(R.id.tv_old_price);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            currentPriceTextView = itemView.findViewById(R.id.tv_current_price);
            // The listener is attached only once per view. Because onClick reads the current
            // adapter position, it stays correct after the view is recycled.
            if(!itemView.hasOnClickListeners()){
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while the item is being removed or the data is being reset, so
            // the tap is ignored rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Clearing every flag first keeps at most one product checked. For example, if item 0
            // is checked and item 2 is tapped, item 0 is cleared, item 2 is set, and the full
            // redraw updates both backgrounds.
            clearChecked();
            checkedProduct = datas.get(getAdapterPosition());
            checkedProduct.setChecked(true);

            notifyDataSetChanged();
        }
    }

    private void clearChecked(){

        if(datas != null){

            for(HbProductVO hbProductVO : datas){
                hbProductVO.setChecked(false);
            }
        }
    }
}
