/*
 * A callback that receives the DeleteAccountResp produced by an account deletion request.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.deleteAccount.DeleteAccountResp;

public interface IDeleteRespListenner {

    public void onResp(DeleteAccountResp resp);

}
