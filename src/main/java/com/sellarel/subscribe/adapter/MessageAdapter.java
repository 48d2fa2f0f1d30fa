/*
 * Keeps paging state beside the rows: getPage records which page the caller is about to ask for,
 * and setItems uses that record to decide whether the result replaces or extends the list. getPage
 * must therefore be called before each request whose result goes to setItems.
 */
package com.sellarel.subscribe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtil;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.bean.Message2;
import com.sellarel.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The messages, loaded page by page: the first page replaces the rows, a later one is added below
 * them.
 */
public class MessageAdapter extends BaseRecyclerAdapter<Message2> {

    /**
     * The last page shown, 0 before the first.
     */
    private int page;

    /**
     * The page asked for last, which the next items are.
     */
    private int requested = 1;

    /**
     * @return the page to ask for: 1, or the one after the last shown
     */
    public Integer getPage(boolean isFirstPage) {
        requested = isFirstPage ? 1 : page + 1;
        return requested;
    }

    @Override
    public void setItems(List<Message2> messages) {
        // A first-page result always goes to the base; a later empty or null page leaves rows and
        // page unchanged, so asking again repeats it. E.g. with page 2 shown, getPage(false) gives
        // 3; if 3 comes back empty, the next call gives 3 again.
        if (requested <= 1) {
            super.setItems(messages);
            page = 1;
        } else if (messages != null && !messages.isEmpty()) {
            getItems().addAll(messages);
            page = requested;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
    }

    @Override
    protected void bind(View view, Message2 message) {
        ((TextView) view.findViewById(R.id.message_title)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.message_time)).setText(DateUtil.format(message.getTime(), DateUtil.FORMAT_DATE_TIME));
        ((TextView) view.findViewById(R.id.message_content)).setText(message.getContent());
    }
}
