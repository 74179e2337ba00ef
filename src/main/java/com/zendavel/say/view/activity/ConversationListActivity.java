/*
 * Lists the RongIM conversations by title in a plain ListView and opens a private chat with the
 * target of the tapped row. The list is read in onResume, and the click listener reads the same
 * conversations field that the adapter was last built from, so taps map to the rows on screen. The
 * "none" text shows when the list is empty.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.say.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import rx.functions.Action1;

/**
 * 私信列表：每行一个会话，点击进入与该用户的私聊
 */
public class ConversationListActivity extends BaseActivity {

    private ListView lvConversation;
    private TextView tvConversationNone;
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        ((TextView) findViewById(R.id.tv_title)).setText("私信");
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        RxView.clicks(findViewById(R.id.ib_left))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

        lvConversation = (ListView) findViewById(R.id.lv_conversation);
        tvConversationNone = (TextView) findViewById(R.id.tv_conversation_none);
        lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match list indexes because the titles were added in the same order
                // as the conversations.
                Conversation conversation = conversations.get(position);
                // The chat opens with the conversation's target id and uses the conversation title
                // as its title.
                RongIM.getInstance().startPrivateChat(ConversationListActivity.this,
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a chat started or answered meanwhile comes first.
        conversations = RongIM.getInstance().getConversationList();
        // The adapter needs only display strings, so one title is copied out per conversation, in
        // list order.
        List<String> titles = new ArrayList<>();
        for (Conversation conversation : conversations) {
            titles.add(conversation.getConversationTitle());
        }
        // A new adapter is set each time instead of updating the old one.
        lvConversation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        tvConversationNone.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
