/*
 * Subclasses JPush's JCommonService without adding anything; all behaviour comes from the SDK.
 */
package com.dev.fireengine.module.lib.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
        super();
    }
}
