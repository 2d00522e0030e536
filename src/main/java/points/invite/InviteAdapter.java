/*
 * Fills a RecyclerView with invited friends. Each row shows a friend's friend_id and created_at.
 * When the list is null or empty, a single placeholder row with an invite view is shown instead,
 * and that view gets the click listener set by the owner. addFriends appends a page and
 * replaceFriends swaps the contents; both then redraw the whole list.
 */
package points.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter {

    /**
     * View type constants: 0 for the single placeholder row, 1 for friend rows.
     */
    public final int typeEmpty;
    public final int typeItem;

    /**
     * May stay null until getFriends, addFriends or replaceFriends creates a list. A list passed
     * to the constructor is used as is, so later clear and addAll calls change the caller's list
     * too.
     */
    public List<PointsInviterDetailBean.FriendListBean> friends;
    public Context context;
    public View.OnClickListener clickListener;

    public InviteAdapter(Context context, List<PointsInviterDetailBean.FriendListBean> list) {
        typeEmpty = 0;
        typeItem = 1;
        this.friends = list;
        this.context = context;
    }
    
    public List<PointsInviterDetailBean.FriendListBean> getFriends() {
        if(friends == null) {
            friends = new ArrayList<>();
        }
        return friends;
    }
    
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addFriends(List<PointsInviterDetailBean.FriendListBean> customers) {
        if (friends == null) {
            friends = new ArrayList<>();
        }
        friends.addAll(customers);
        notifyDataSetChanged();
    }

    public void replaceFriends(List<PointsInviterDetailBean.FriendListBean> customers) {
        if (friends == null) {
            friends = new ArrayList<>();
        }
        // Clears before adding, so a refreshed first page replaces the list rather than extending
        // it.
        friends.clear();
        friends.addAll(customers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one row for the placeholder; for example, 0 friends
        // give 1 row and 3 friends give 3 rows.
        return friends != null && friends.size() > 0 ? friends.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has entries, not on position, so every row in
        // one pass has the same type.
        return friends != null && friends.size() > 0 ? typeItem : typeEmpty;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts by the same type test that onCreateViewHolder used to pick the holder class.
        if(typeEmpty == getItemViewType(position)) {
            ((EmptyHolder)holder).inviterView.setOnClickListener(clickListener);
        }else {
            ((ItemHolder)holder).nameView.setText(friends.get(position).getFriend_id());
            ((ItemHolder)holder).timeView.setText(friends.get(position).getCreated_at());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == typeEmpty) {
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.empty_share, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.points_detail_list_item, parent, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.point_name);
            timeView = itemView.findViewById(R.id.point_time);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        public TextView inviterView;

        public EmptyHolder(View itemView) {
            super(itemView);
            inviterView = itemView.findViewById(R.id.detail_inviter);
        }
    }
}
