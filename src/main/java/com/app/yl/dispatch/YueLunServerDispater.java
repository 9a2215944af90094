/*
 * Picks the way of accelerating: through the switch host when Const.IS_SWITCH, plain otherwise.
 */
package com.app.yl.dispatch;

import com.app.yl.dispatch.impl.IDorneNorBaseServerDispatcherImpl;
import com.app.yl.dispatch.impl.IDorneNorSwitchServerDispatcherImpl;
import com.app.yl.utils.Const;

public class YueLunServerDispater {
    public static IYueLunServerDispatcher dispather() {
        return Const.IS_SWITCH ? new IDorneNorSwitchServerDispatcherImpl() : new IDorneNorBaseServerDispatcherImpl();
    }
}
