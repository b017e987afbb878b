/*
 * Plain holder that bundles a pushed common message, a common message and two int type codes
 * (online and feedback) for passing between parts of the feedback screen; its getters and setters
 * store and return values as given, with no checks, so any field may be null or zero until it is
 * set.
 */
package com.dalrilio.contacts.bean;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;

public class FeedbackModel {
    private ClientConnIM.SeverPushCommonMessage pushCommonMessage;

    private ClientConnMessage.CommonMessage message;
    /**
     * Both int codes default to 0 until their setters are called.
     */
    private int onlineType;
    private int feedbackType;

    public ClientConnIM.SeverPushCommonMessage getPushCommonMessage() {
        return pushCommonMessage;
    }

    public void setPushCommonMessage(ClientConnIM.SeverPushCommonMessage pushCommonMessage) {
        this.pushCommonMessage = pushCommonMessage;
    }

    public ClientConnMessage.CommonMessage getMessage() {
        return message;
    }

    public void setMessage(ClientConnMessage.CommonMessage message) {
        this.message = message;
    }

    public int getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }
}
