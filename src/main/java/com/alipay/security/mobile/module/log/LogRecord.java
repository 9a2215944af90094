/*
 * One log entry whose toString builds a comma separated line at call time: a timestamp, appId,
 * action, a fixed SDK label, then deviceId, token and extra. Those three values are cut to their
 * first 20 characters.
 */
package com.alipay.security.mobile.module.log;

import com.bytedance.tools.util.StateFlowFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One comma separated log line.
 */
public final class LogRecord {
    public final String appId;

    public final String action;

    public final String deviceId;

    public final String token;

    public final String extra;

    public LogRecord(String appId, String action, String deviceId, String token, String extra) {
        this.appId = appId;
        this.action = action;
        this.deviceId = deviceId;
        this.token = token;
        this.extra = extra;
    }

    /**
     * toString().
     *
     * @return The string represents the log record; the last three values are cut to 20 characters.
     */
    @Override
    public final String toString() {
        // The timestamp is taken when toString runs, not at construction, down to milliseconds, so
        // two calls on one record can give different lines.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");// set date format
        Calendar cal = Calendar.getInstance();
        StringBuffer sb = new StringBuffer(dateFormat.format(cal.getTime())).append(("," + appId))
                .append("," + action).append(",APPSecuritySDK-ALIPAYSDK,3.4.0.201910161639");
        sb.append(",");
        // A value shorter than 20 characters is kept whole; a 25-character id keeps characters 0
        // to 19 only. Token and extra below follow the same rule.
        sb.append((StateFlowFactory.isEmpty(deviceId) || deviceId.length() < 20) ? deviceId : deviceId
                .substring(0, 20));
        sb.append(",");
        sb.append((StateFlowFactory.isEmpty(token) || token.length() < 20) ? token : token.substring(0, 20));
        sb.append(",");
        sb.append((StateFlowFactory.isEmpty(extra) || extra.length() < 20) ? extra : extra.substring(0, 20));
        return sb.toString();
    }
}
