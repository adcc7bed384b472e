// Stand-in for Umeng feedback's conversation (com.umeng.fb.model.Conversation): keeps the user's replies locally.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onReceiveDevReply(List replies);

		void onSendUserReply(List replies);
	}

	public final List<String> replies = new ArrayList<String>();
	private final List<String> unsent = new ArrayList<String>();

	public void addUserReply(String text) {
		replies.add(text);
		unsent.add(text);
	}

	// No feedback server answers here: the pending replies count as sent and no developer reply comes.
	public void sync(SyncListener listener) {
		List<String> sent = new ArrayList<String>(unsent);
		unsent.clear();
		listener.onReceiveDevReply(new ArrayList<String>());
		listener.onSendUserReply(sent);
	}
}
