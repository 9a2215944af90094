/*
 * Stand-in for Bugly Pro's session-replay screenshot recorder (the project's copied
 * ScreenshotCopyListener reports to it); records nothing.
 */
package com.tencent.bugly.common.replay;

public class ScreenshotRecorder {
}
