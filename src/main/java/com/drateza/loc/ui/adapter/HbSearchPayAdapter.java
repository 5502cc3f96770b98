/*
 * A ListView adapter for membership price options. Each row shows a checkbox that mirrors the
 * bean's selected flag, a fixed label and the current price. Views are reused through a ViewHolder
 * stored in the view's tag. A tap on a row forwards the bean to OnDashangListener and its current
 * price to OnDashangMoneyChangListener; the adapter never changes the selected flags itself.
 */
package com.drateza.loc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.net.HbVipListResponseBean;

import java.util.List;

public class HbSearchPayAdapter extends BaseAdapter {

    private List<HbVipListResponseBean.VipListBean.VipTypListBean> list;

    private boolean isOtherPay = false;

    private Context context;

    private OnDashangListener onDashangListener;

    private OnDashangMoneyChangListener moneyChangListener;
    /**
     * Keeps the given list reference. Any change the callers make to its beans shows up on the
     * next redraw.
     */
    public HbSearchPayAdapter(Context context, List<HbVipListResponseBean.VipListBean.VipTypListBean> list){
        this.list = list;
        this.context = context;

    }

    /**
     * Returns this so it can be chained with setMoneyChangListener.
     */
    public HbSearchPayAdapter setOnDashangListener(OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;

        return this;
    }

    public HbSearchPayAdapter setMoneyChangListener(OnDashangMoneyChangListener moneyChangListener) {
        this.moneyChangListener = moneyChangListener;
        return this;
    }

    public List<HbVipListResponseBean.VipListBean.VipTypListBean> getList() {
        return list;
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        // Unlike getCount, this has no null check, so the list must be set before rows are
        // requested.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated and its views looked up only when there is no view to recycle.
        // Otherwise the holder stored in the tag is reused.
        if(convertView == null){

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.hb_item_search_pay, parent, false);

            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.dashang = convertView.findViewById(R.id.tvDashang);
            viewHolder.itemView = convertView.findViewById(R.id.itemView);
            viewHolder.tvYuan = convertView.findViewById(R.id.tvYuan);

            convertView.setTag(viewHolder);
        }
        else{

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 支付
        final HbVipListResponseBean.VipListBean.VipTypListBean bean  = list.get(position);

        // A new click listener is set on every getView call, because a recycled row may now show a
        // different bean.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isOtherPay = false;

                if(onDashangListener != null){

                    onDashangListener.onItemClick(bean);
                }

                // Receives the bean's current price as a float. Each listener is skipped when it
                // is null, so either one can be left unset.
                if(moneyChangListener != null){

                    moneyChangListener.onChangMoney(bean.getViptypecurrentprice());
                }
            }
        });

        // listview 填充值
        fillNormalValue(viewHolder, bean, position);

        return convertView;
    }

    public boolean isOtherPay() {
        return true;
    }

    static class ViewHolder{

        CheckBox checkBox;
        TextView dashang;
        RelativeLayout itemView;
        TextView tvYuan;
    }

    /**
     * The checkbox is set from bean.isSelected on every bind, so a recycled row never keeps
     * another bean's check state. The price is shown between a currency sign and a unit suffix.
     */
    private void fillNormalValue(ViewHolder holder,  HbVipListResponseBean.VipListBean.VipTypListBean bean, int position) {

        holder.checkBox.setChecked(bean.isSelected());
        holder.dashang.setText("开通ROOT");
        holder.tvYuan.setText("￥"+bean.getViptypecurrentprice()+"元");
    }

    public interface OnDashangListener{

        void onItemClick( HbVipListResponseBean.VipListBean.VipTypListBean bean);
    }

    public interface OnDashangMoneyChangListener{

        void onChangMoney(float money);
    }
}
