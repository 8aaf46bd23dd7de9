/*
 * Shows feedback entries in RecyclerView rows with the submitted text and time. When a reply
 * exists, the row also shows a reply block with the reply text and time, and a replied icon.
 * Otherwise the block is hidden and a submitted icon is shown. Taps on a row go to the item
 * listener with the view only.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.SuggestionBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<SuggestionBean> suggestions;

    private View itemView;

    private OnItemClickListener itemClickListener;

    public SuggestionAdapter(Context context, ArrayList<SuggestionBean> suggestions, OnItemClickListener itemClickListener) {
        this.context = context;
        this.suggestions = suggestions;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // Inflated without attaching to the parent; the RecyclerView attaches the row when it lays
        // it out.
        itemView = li.inflate(R.layout.suggestion_item, viewGroup, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder h = new SuggestionViewHolder(itemView);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ww, int i) {
        if (ww instanceof SuggestionViewHolder){
            // A new listener is set on every bind. It passes null data, so the receiver gets only
            // the tapped view.
            ww.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,null);
                }
            });
            final int position = i;
            // The ""+ concatenations below turn a null content, time or reply time into the text
            // "null" instead of throwing.
            SuggestionBean bean=suggestions.get(position);
            ((SuggestionViewHolder) ww).suggestionView.setText(""+bean.getEvaluateContent());
            ((SuggestionViewHolder) ww).suggestTimeView.setText(""+bean.getEvaluateTime());
            // A null or empty reply counts as no reply. Both branches set the layout visibility
            // and the icon, so a recycled row that showed a reply keeps neither for an entry
            // without one. The old reply text is left in place but hidden.
            if (!TextUtils.isEmpty(bean.getReply())){
                ((SuggestionViewHolder) ww).replyLayout.setVisibility(View.VISIBLE);
                ((SuggestionViewHolder) ww).typeIcon.setImageResource(R.drawable.replied);
                ((SuggestionViewHolder) ww).replyView.setText(""+bean.getReply());
                ((SuggestionViewHolder) ww).replyTimeView.setText(""+bean.getReplyTime());
            }else {
                ((SuggestionViewHolder) ww).replyLayout.setVisibility(View.GONE);
                ((SuggestionViewHolder) ww).typeIcon.setImageResource(R.drawable.submitted);
            }
        }
    }

    /**
     * Looks up the row's text views, type icon and reply layout once, when the row is inflated, so
     * each bind only updates them.
     */
    class SuggestionViewHolder extends RecyclerView.ViewHolder{
        ImageView typeIcon;
        TextView suggestionView,suggestTimeView,replyView,replyTimeView;
        LinearLayout replyLayout;
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionView=(TextView) itemView.findViewById(R.id.tv_suggestion);
            suggestTimeView=(TextView) itemView.findViewById(R.id.tv_suggestTime);
            replyView=(TextView) itemView.findViewById(R.id.tv_reply);
            replyTimeView=(TextView) itemView.findViewById(R.id.tv_replyTime);
            typeIcon=(ImageView) itemView.findViewById(R.id.iv_type);
            replyLayout=(LinearLayout) itemView.findViewById(R.id.ll_reply);
        }
    }
}
