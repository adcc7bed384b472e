// Stand-in for Umeng feedback's screen (com.umeng.fb.ConversationActivity): lists the user's replies.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(TextUtils.join("\n", FeedbackAgent.defaultConversation.replies));
		setContentView(view);
	}
}
