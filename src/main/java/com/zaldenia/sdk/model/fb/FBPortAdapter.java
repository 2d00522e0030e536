/*
 * Binds activity beans to list rows. Each row has a background image loaded through
 * GlideImageUtils and one button whose label and look follow the bean's status and type. The
 * button carries its bean as a tag and sends clicks to the listener set by the owning screen,
 * which reads the tag back.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

/**
 * facebook活动列表
 */
public class FBPortAdapter extends RecyclerView.Adapter {

    public Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    public List<ActivityBean> activityBeanList;

    public FBPortAdapter(Context mContext, List<ActivityBean> activityBeanList) {
        this.mContext = mContext;
        this.activityBeanList = activityBeanList;
    }

    /**
     * Read only when a row is created, so it has to be set before the RecyclerView builds rows;
     * setting it later does not reach existing rows.
     */
    public View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class ActivityHolder extends RecyclerView.ViewHolder {
        public ImageView activity_id_bg;
        public TextView activity_btn;
        //实例化
        public ActivityHolder(View view) {
            super(view);
            activity_id_bg = view.findViewById(R.id.activity_id_bg);
            activity_btn = view.findViewById(R.id.activity_btn);
            activity_btn.setOnClickListener(onClickListener);
        }

    }

    @Override
    public int getItemCount() {
        return activityBeanList == null ? 0 : activityBeanList.size();//显示数目
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityHolder activityHolder = (ActivityHolder) holder;
        GlideImageUtils.GLIDE.imageLoad(mContext, activityHolder.activity_id_bg, activityBeanList.get(position).getImg_url());

        // The owning screen's onClick finds the bean behind the button through this tag.
        activityHolder.activity_btn.setTag(activityBeanList.get(position));
        // The colour is reset on every bind because rows are reused; status 2 then changes it to
        // white.
        activityHolder.activity_btn.setTextColor(mContext.getResources().getColor(R.color.color_926a37));

        // Status 2 gets the done style and status 1 the receive label. Status 0 gets a label for
        // its type: "1" share, "2" like, "3" invite.
        if(activityBeanList.get(position).getStatus() == 2){
            activityHolder.activity_btn.setBackgroundResource(R.drawable.icon_fb_done);
            activityHolder.activity_btn.setText(mContext.getText(R.string.fb_done));
            activityHolder.activity_btn.setTextColor(mContext.getResources().getColor(R.color.sp_white));
        }

        if(activityBeanList.get(position).getStatus() == 1){
            activityHolder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            activityHolder.activity_btn.setText(mContext.getText(R.string.fb_receive));
        }

        if(activityBeanList.get(position).getStatus() == 0){
            activityHolder.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);

            if(TextUtils.equals("1", activityBeanList.get(position).getType())){
                activityHolder.activity_btn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if(TextUtils.equals("2", activityBeanList.get(position).getType())){
                activityHolder.activity_btn.setText(mContext.getText(R.string.fb_like));
            }
            if(TextUtils.equals("3", activityBeanList.get(position).getType())){
                activityHolder.activity_btn.setText(mContext.getText(R.string.fb_invite));
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActivityHolder(LayoutInflater.from(mContext).inflate(R.layout.facebook_activity_item, null));
    }

    /**
     * Replaces the whole list and redraws every row; FBPortActivity calls this from a posted
     * Runnable.
     */
    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        notifyDataSetChanged();
    }

}
