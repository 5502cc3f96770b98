/*
 * Binds HbUserVO entries into rows that show a friend's name and when they were last online. A tap
 * on a row opens HbLocationActivity for that user's user name. setDatas swaps the list and redraws
 * everything, and a null list shows no rows.
 */
package com.drateza.loc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.R;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.util.TimeUtils;

import java.util.List;

public class HbFriendDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<HbUserVO> datas;

    public HbFriendDynamicAdapter(Context context){

        this.context = context;
    }

    /**
     * Keeps the given list reference and redraws every row. It returns this for chaining.
     */
    public HbFriendDynamicAdapter setDatas(List<HbUserVO> datas){

        this.datas = datas;
        notifyDataSetChanged();

        return this;
    }

    public List<HbUserVO> getDatas(){

        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hb_item_friend_dynamic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder myHolder = (ViewHolder) holder;
        final HbUserVO userVO = datas.get(position);

        // Uses the same rule as the friend list: an empty remark shows a gray placeholder label,
        // and a set remark shows in the darker color.
        myHolder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());
        int color = TextUtils.isEmpty(userVO.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.ad_prefix_black);
        myHolder.tvName.setTextColor(color);
        // getLastLoginTime must be non-null for every entry. The formatted time gets a fixed
        // suffix before it is shown in the tvPhone view.
        String time = TimeUtils.formatTime(userVO.getLastLoginTime().getTime());
        myHolder.tvPhone.setText(time + "上线");

        // Each bind replaces the click callback, so a recycled row always opens the entry it
        // currently shows. The user name is read at tap time from the captured entry.
        myHolder.clItemRoot.setOnClickListener(view -> {

            String userName = userVO.getUserName();
            HbLocationActivity.startIntent(context, userName);
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private TextView tvPhone;
        private ConstraintLayout clItemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            clItemRoot = itemView.findViewById(R.id.clItemRoot);
        }
    }
}
