/*
 * Lists MessageBean messages with a title, time, read-state icon and a body that is shown or
 * hidden per message. onCreateViewHolder inflates message_item and caches its views in
 * MessageViewHolder. onBindViewHolder reads the message's getLetterShowing flag to expand the row
 * (body visible, down arrow) or collapse it (body gone, right arrow), and reads its read state to
 * choose the icon. The flag is only read here, so a row expands or collapses only when the bean's
 * flag changes and the row is bound again. A row tap reports the view to the OnItemClickListener.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.MessageBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recently inflated row and is overwritten on each inflation.
     */
    private View itemView;
    private Context context;
    private ArrayList<MessageBean> messages;
    private OnItemClickListener clickListener;

    public MessageAdapter(Context context, ArrayList<MessageBean> messages, OnItemClickListener clickListener) {
        this.context = context;
        this.messages = messages;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MessageViewHolder messageViewHolder = new MessageViewHolder(itemView);
        return messageViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view and null; the tapped message is not identified in
                    // the call.
                    clickListener.onItemClick(v, null);
                }
            });

            final MessageBean bean = messages.get(position);

            // Both branches set the body's visibility and the arrow image, because a recycled
            // holder may still show the state of an earlier message.
            if (bean.getLetterShowing()) {
                ((MessageViewHolder) holder).contentView.setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).arrowIcon.setImageResource(R.drawable.message_arrow_d);
            } else {
                ((MessageViewHolder) holder).contentView.setVisibility(View.GONE);
                ((MessageViewHolder) holder).arrowIcon.setImageResource(R.drawable.message_arrow_r);
            }

            // The "" + prefix turns the read state into a string before comparing, so only a value
            // that prints as "1" counts as read. Anything else, including null (which becomes
            // "null"), shows the unread icon.
            if (("" + bean.getReadStat()).equals("1")) {
                ((MessageViewHolder) holder).stateIcon.setImageResource(R.drawable.message_read);
            } else {
                ((MessageViewHolder) holder).stateIcon.setImageResource(R.drawable.message_unread);
            }

            ((MessageViewHolder) holder).titleView.setText("" + bean.getTitle());
            ((MessageViewHolder) holder).timeView.setText("" + bean.getIssueTime());
            ((MessageViewHolder) holder).contentView.setText("" + bean.getContent());

        }

    }

    /**
     * Caches the title, time, body and both icons once per inflation for reuse on each rebind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        ImageView stateIcon;
        ImageView arrowIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            arrowIcon = (ImageView) itemView.findViewById(R.id.tv_arrow);
        }

    }
}
