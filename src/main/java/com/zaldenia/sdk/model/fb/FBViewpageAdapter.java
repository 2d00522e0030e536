/*
 * Builds one ViewPager page per ActivityBean. Each page shows the bean's image and an action
 * button whose background, label and colour follow the bean's status and type. Every button
 * carries its bean as a tag and shares the single click listener set through setOnClickListener.
 * updataList swaps in a new list and forces every existing page to be rebuilt.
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
import androidx.viewpager.widget.PagerAdapter;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBViewpageAdapter extends PagerAdapter {

    public List<ActivityBean> activityBeanList;
    public LayoutInflater layoutInflater;
    public Context mContext;
    public View.OnClickListener onClickListener;
    /**
     * The number of pages still to be reported as changed after the last notifyDataSetChanged.
     */
    public int mChildCount = 0;

    public FBViewpageAdapter(Context context, List<ActivityBean> activityBeanList) {
        this.mContext = context;
        this.activityBeanList = activityBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return activityBeanList == null ? 0 : activityBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a parent and added to the container at the end of this method, which
        // destroyItem undoes.
        View view = layoutInflater.inflate(R.layout.facebook_lp_item, null);
        ImageView imageView = view.findViewById(R.id.activity_id_bg);
        TextView btn = view.findViewById(R.id.activity_btn);
        // The button starts hidden and is handed to GlideImageUtils together with the image view.
        btn.setVisibility(View.GONE);
        GlideImageUtils.GLIDE.imageLoadListener(mContext, imageView, activityBeanList.get(position).getImg_url(), btn);
        // The tag lets the shared click listener tell which activity was tapped.
        btn.setTag(activityBeanList.get(position));
        btn.setOnClickListener(onClickListener);
        //进行默认处理
        btn.setTextColor(mContext.getResources().getColor(R.color.color_926a37));

        // Status 2 shows the done style in white text, and status 1 shows the receive label.
        // Status 0 picks its label by type: "1" share, "2" like, "3" invite. Any other status or
        // type keeps the layout's own text.
        if (activityBeanList.get(position).getStatus() == 2) {
            btn.setBackgroundResource(R.drawable.icon_fb_done);
            btn.setText(mContext.getText(R.string.fb_done));
            btn.setTextColor(mContext.getResources().getColor(R.color.sp_white));

        }
        if (activityBeanList.get(position).getStatus() == 1) {
            btn.setBackgroundResource(R.drawable.icon_tab_share);
            btn.setText(mContext.getText(R.string.fb_receive));
        }
        //当完成标志等于0的时候
        if (activityBeanList.get(position).getStatus() == 0) {
            btn.setBackgroundResource(R.drawable.icon_tab_share);
            if (TextUtils.equals("1", activityBeanList.get(position).getType())) {
                btn.setText(mContext.getText(R.string.sp_floating_share));
            }

            if (TextUtils.equals("2", activityBeanList.get(position).getType())) {
                btn.setText(mContext.getText(R.string.fb_like));
            }

            if (TextUtils.equals("3", activityBeanList.get(position).getType())) {
                btn.setText(mContext.getText(R.string.fb_invite));
            }
        }

        container.addView(view);
        return view;
    }

    public void updataList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the page count before the ViewPager starts querying positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // For the first mChildCount queries after a notify, POSITION_NONE makes the ViewPager
        // destroy each page and instantiate it again. With 3 items, the first three calls return
        // POSITION_NONE and later calls use the default result.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
