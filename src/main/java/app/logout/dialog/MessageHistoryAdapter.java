/*
 * Feeds a RecyclerView with rows that show title, content and formatted time from a list of
 * Message records. Rows appear in the order of the given list, which the adapter does not sort.
 * Holder looks up the three text views once per row view, so binding only sets text.
 */
package app.logout.dialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.db.Message;

import java.util.List;

/**
 * The stored push messages, newest first.
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.Holder> {
    private final Context context;
    /**
     * The list is held by reference, so changes made to it elsewhere show only after the adapter
     * is notified.
     */
    private final List<Message> messages;

    public MessageHistoryAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.message_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Message message = messages.get(position);
        holder.title.setText(message.title);
        holder.content.setText(message.content);
        // The time is formatted in the device's default time zone as year-month-day and then hours
        // and minutes on a 24-hour clock.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.time));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and onBindViewHolder is only called for positions below
        // this count, so it never reads a null list.
        return messages == null ? 0 : messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_message_title);
            content = view.findViewById(R.id.tv_message_content);
            time = view.findViewById(R.id.tv_message_time);
        }
    }
}
