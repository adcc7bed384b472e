/*
 * Feedback sync callback for a HelpScreen: developer replies are ignored, and after the user's
 * reply is sent it calls openFeedback on that screen.
 */
package cn.zalleren.mahjong;

import com.umeng.fb.model.Conversation;

import java.util.List;

class FeedbackSyncListener
        implements Conversation.SyncListener {

    FeedbackSyncListener(HelpScreen helpscreen) {
        owner = helpscreen;
    }

    @Override
    public void onReceiveDevReply(List replies) {
    }

    @Override
    public void onSendUserReply(List replies) {
        owner.openFeedback();
    }
    final HelpScreen owner;
}
