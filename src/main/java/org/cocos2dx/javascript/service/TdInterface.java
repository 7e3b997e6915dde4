/*
 * SDKWrapper sends tdAccount, tdAccountLevelUp, tdChargeRequest, tdChargeSuccess, tdUse, tdEvent
 * and commitOcTrackEvent to every registered instance in list order.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.trackEventInfo.TrackEventInfo;

/**
 * Data tracking calls; each td* call takes the raw JS argument string.
 */
public interface TdInterface {

    void tdAccount(String Arg);

    void tdAccountLevelUp(String Arg);

    void tdPurchase(String Arg);

    void tdUse(String Arg);

    void tdReward(String Arg);

    void tdChargeRequest(String Arg);

    void tdChargeSuccess(String Arg);

    void tdMissionBegin(String Arg);

    void tdMissionCompleted(String Arg);

    void tdMissionFailed(String Arg);

    void tdEvent(String Arg);

    void commitOcTrackEvent(TrackEventInfo trackEventInfo);
}
