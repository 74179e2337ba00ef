// Stand-in for RongCloud IMKit's conversation screen: a private chat's messages, a text box and a send button.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Shows the private chat named by the intent's targetId extra as "sender: body" lines, where
 * bodies that are not text show their object name. The refresh runnable rebuilds the lines from
 * RongIM's messages. onResume hooks refresh to onChange and onPause unhooks it. Sending trimmed,
 * non-empty text calls sendMessage and then redraws.
 */
public class ConversationActivity extends Activity {
    private String targetId;
    private ArrayAdapter<String> adapter;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.clear();
            for (Message message : RongIM.getInstance().getMessages(targetId)) {
                String body = message.getContent() instanceof TextMessage
                        ? ((TextMessage) message.getContent()).getContent() : message.getObjectName();
                String from = message.getSentStatus() == Message.SentStatus.RECEIVED ? getTitle().toString() : "我";
                adapter.add(from + ": " + body);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        setTitle(RongIM.getInstance().getTitle(targetId));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getTitle());
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    input.setText("");
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, TextMessage.obtain(text)));
                    refresh.run();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.getInstance().onChange = refresh;
        refresh.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RongIM.getInstance().onChange = null;
    }
}
