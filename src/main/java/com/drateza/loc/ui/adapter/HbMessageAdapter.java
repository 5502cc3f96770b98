/*
 * Turns each HbUserVO into one line of prompt text built from a string resource. The resource
 * takes two arguments: the friend's remark (or the user name when the remark is empty) and the
 * formatted creation time. setDatas replaces the list and redraws all rows.
 */
package com.drateza.loc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.R;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.util.TimeUtils;

import java.util.List;

public class HbMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<HbUserVO> datas;

    public HbMessageAdapter(Context context){

        this.context = context;
    }

    /**
     * Stores the list reference as given and refreshes every row. It returns this for chaining.
     */
    public HbMessageAdapter setDatas(List<HbUserVO> datas){

        this.datas = datas;
        notifyDataSetChanged();

        return this;
    }

    public List<HbUserVO> getDatas(){

        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hb_item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder myHolder = (ViewHolder) holder;
        HbUserVO userVO =  datas.get(position);

        // getCreateTime must be non-null for each entry. Its millisecond value is what TimeUtils
        // formats.
        String time = TimeUtils.formatTime(userVO.getCreateTime().getTime());
        // Arguments are passed in the order name, then time, to fill tv_tv_make_firend_prompt. For
        // example, an entry with an empty remark and user name "alice" fills the name slot with
        // "alice".
        String message = context.getResources().getString(R.string.tv_tv_make_firend_prompt,
                TextUtils.isEmpty(userVO.getFriendRemark()) ? userVO.getUserName() : userVO.getFriendRemark(),
                time);

        myHolder.tvPrompt.setText(message);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvPrompt;

        public ViewHolder(View itemView) {
            super(itemView);

            tvPrompt = itemView.findViewById(R.id.tv_prompt);
        }
    }
}
