/*
 * Shows one message's title, time and content on its own screen. start packs the account, group id
 * and message as intent extras and launches the screen; onCreate reads the message back and fills
 * three text views, formatting its millisecond time as date and time.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.subscribe.bean.Message2;

/**
 * One message of a service group, in full.
 */
public class MessageDetailActivity extends Activity {

    public static void start(Context context, Account account, int groupId, Message2 message) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("Account:current_account", account);
        intent.putExtra("ServiceGroup", groupId);
        intent.putExtra("Message", message);
        // A context that is not an activity has no task for the new screen to join, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The key must match the one start uses, or the extra comes back null.
        Message2 message = (Message2) getIntent().getSerializableExtra("Message");
        ((TextView) findViewById(R.id.message_title)).setText(message.getTitle());
        ((TextView) findViewById(R.id.message_time)).setText(DateUtil.format(message.getTime(), DateUtil.FORMAT_DATE_TIME));
        ((TextView) findViewById(R.id.message_content)).setText(message.getContent());
    }
}
