/*
 * Validates custom events, turns them into JSON and either forwards them to a monitor plugin or
 * holds them until one is available. A process-wide singleton moves through three states: while
 * idle, events queue up to a cap; once enabled, queued and new events go to the monitor if it
 * allows their name; once disabled, the queue is cleared and events are refused. recordEvent
 * drives the flow, and refreshState picks the state from whether the reporter has started or a
 * 30-minute wait has passed.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.base.reporter.ReporterMachine;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.manager.RMonitorLauncher;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class CustomEventManager {
    public static final String TAG = "RMonitor_CustomEvent";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built manager.
     */
    public static volatile CustomEventManager instance;

    public static final int MAX_QUEUE_SIZE = 1000;

    /**
     * 30 minutes, or 1,800,000 ms, that events may wait in the idle queue for the reporter to
     * start.
     */
    public static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000;

    public static final int STATE_IDLE = 0;

    public static final int STATE_DISABLED = 1;

    public static final int STATE_ENABLED = 2;

    /**
     * Time of the first idle check that found the reporter stopped; this class never sets it back
     * to zero, so the timeout counts from that first check.
     */
    public long lastDisabledTime = 0L;

    /**
     * Volatile so threads calling recordEvent see state changes made by setMonitorEnabled on
     * another thread.
     */
    public volatile int state = STATE_IDLE;

    public CustomEventMonitor monitor = null;

    /**
     * Holds events built while idle, in arrival order, until the state becomes enabled (flushed)
     * or disabled (cleared).
     */
    public final ConcurrentLinkedQueue<JSONObject> pendingEvents = new ConcurrentLinkedQueue<>();

    public static CustomEventManager getInstance() {
        if (instance == null) {
            synchronized (CustomEventManager.class) {
                if (instance == null) {
                    instance = new CustomEventManager();
                }
            }
        }

        return instance;
    }

    /**
     * record event
     *
     * @param eventTimeMs event time, in millisecond
     * @param eventName event name
     * @param metrics event metrics
     * @param dimensions event dimensions
     * @return true for success, otherwise false
     */
    public boolean recordEvent(long eventTimeMs,
                               final String eventName,
                               Map<String, Double> metrics,
                               Map<String, String> dimensions) {
        // Refuses early so a disabled manager does no validation or JSON work.
        if (STATE_DISABLED == state) {
            return false;
        }

        JSONObject event = buildEvent(eventTimeMs, eventName, metrics, dimensions);
        if (event == null) {
            return false;
        }

        // Only the idle state is re-checked, so the event below may go straight to the monitor if
        // this refresh just enabled it.
        if (state == STATE_IDLE) {
            refreshState();
        }

        boolean result = enqueueOrDispatch(eventName, event);

        if (result) {
            Logger.INSTANCE.d(TAG, String.format("event_name{%s} is appended/cached.", eventName));
        } else {
            Logger.INSTANCE.d(TAG, String.format("event_name{%s} is discarded.", eventName));
        }

        return result;
    }

    public final JSONObject buildEvent(final long eventTimeMs,
                                       final String eventName,
                                       final Map<String, Double> metrics,
                                       final Map<String, String> dimensions) {
        // Event names must be 1 to 64 characters; a null or empty name fails here.
        if (TextUtils.isEmpty(eventName) || eventName.length() > 64) {
            Logger.INSTANCE.d(TAG, String.format(
                    "event_name{%s} is invalid", eventName));
            return null;
        }

        if (!validateMetrics(metrics)) {
            return null;
        }

        if (!validateDimensions(dimensions)) {
            return null;
        }

        return createEventJson(eventTimeMs, eventName, metrics, dimensions);
    }

    public final boolean enqueueOrDispatch(final String eventName, final JSONObject event) {
        boolean pendingResult;
        // Reads the volatile state once so every branch below tests the same value.
        int currentState = state;

        if (STATE_ENABLED == currentState) {
            CustomEventMonitor localMonitor = monitor;
            if (localMonitor != null && localMonitor.isEventAllowed(eventName)) {
                localMonitor.reportEvent(event);
                return true;
            } else {
                return false;
            }
        } else if (STATE_DISABLED == currentState) {
            clearPendingEvents();
            return false;
        }

        try {
            if (currentState == STATE_IDLE) {
                if (pendingEvents.size() < MAX_QUEUE_SIZE) {
                    pendingResult = pendingEvents.offer(event);
                    // State is read again because another thread may have enabled or disabled the
                    // manager after the check above; flushing or clearing here keeps this event
                    // from staying queued.
                    int stateAfterOffer = state;
                    if (STATE_ENABLED == stateAfterOffer) {
                        flushPendingEvents();
                    } else if (STATE_DISABLED == stateAfterOffer) {
                        clearPendingEvents();
                    }
                    return pendingResult;
                }
            }
        } catch (Throwable e) {
        }

        // Reached when the queue already holds 1000 events or the offer threw; the event is
        // dropped.
        return false;
    }

    /**
     * Falls back to 50 when there is no monitor or it has no config; getMaxMetricCount follows the
     * same rule.
     */
    public int getMaxDimensionCount() {
        int defaultMaxDimensionCount = 50;
        CustomEventMonitor localMonitor = monitor;
        if (null != localMonitor) {
            MonitorConfig config = localMonitor.getConfig();
            return null != config ? config.getMaxDimensionCount() : defaultMaxDimensionCount;
        }

        return defaultMaxDimensionCount;
    }

    public int getMaxMetricCount() {
        int defaultMaxMetricCount = 50;
        CustomEventMonitor localMonitor = monitor;
        if (null != localMonitor) {
            MonitorConfig config = localMonitor.getConfig();
            return null != config ? config.getMaxMetricCount() : defaultMaxMetricCount;
        }

        return defaultMaxMetricCount;
    }

    /**
     * A null map counts as valid. Otherwise it fails on more entries than the limit, a key that is
     * empty or over 64 characters, or a value that is null, infinite or NaN; a map such as {fps:
     * NaN} returns false.
     */
    public boolean validateMetrics(final Map<String, Double> metrics) {
        if (metrics == null) {
            return true;
        }

        if (metrics.size() > getMaxMetricCount()) {
            Logger.INSTANCE.d(TAG, String.format("size of metrics is over limit {%d}", metrics.size()));
            return false;
        }

        for (Map.Entry<String, Double> item : metrics.entrySet()) {
            String key = item.getKey();

            if (TextUtils.isEmpty(key) || key.length() > 64) {
                Logger.INSTANCE.d(TAG, String.format("key{%s} is invalid", key));
                return false;
            }

            Double value = item.getValue();

            if (value == null) {
                Logger.INSTANCE.d(TAG, String.format("value of key{%s} is null", key));
                return false;
            }

            if (value.isInfinite() || value.isNaN()) {
                Logger.INSTANCE.d(TAG, String.format("value of key{%s} is invalid", key));
                return false;
            }
        }

        return true;
    }

    /**
     * Same size and key checks as validateMetrics, but each value must be a string of 1 to 256
     * characters.
     */
    public boolean validateDimensions(final Map<String, String> dimensions) {
        if (dimensions == null) {
            return true;
        }

        if (dimensions.size() > getMaxDimensionCount()) {
            Logger.INSTANCE.d(TAG, String.format("size of dimensions is over limit {%d}", dimensions.size()));
            return false;
        }

        for (Map.Entry<String, String> item : dimensions.entrySet()) {
            String key = item.getKey();

            if (TextUtils.isEmpty(key) || key.length() > 64) {
                Logger.INSTANCE.d(TAG, String.format("key{%s} is invalid", key));
                return false;
            }

            String value = item.getValue();

            if (TextUtils.isEmpty(value) || value.length() > 256) {
                Logger.INSTANCE.d(TAG, String.format("value{%s} of key{%s} is invalid", value, key));
                return false;
            }
        }

        return true;
    }

    /**
     * Builds event_name, event_time_in_ms and, when given, metrics and dimensions objects; if a
     * put throws, the object built so far is returned rather than null.
     */
    public JSONObject createEventJson(final long eventTimeMs,
                                      final String eventName,
                                      final Map<String, Double> metrics,
                                      final Map<String, String> dimensions) {
        JSONObject objectEvent = null;

        try {
            objectEvent = new JSONObject();
            objectEvent.put("event_name", eventName);
            objectEvent.put("event_time_in_ms", eventTimeMs);

            if (metrics != null) {
                JSONObject objectMetrics = new JSONObject();

                for (Map.Entry<String, Double> item : metrics.entrySet()) {
                    objectMetrics.put(item.getKey(), item.getValue());
                }

                objectEvent.put("metrics", objectMetrics);
            }

            if (dimensions != null) {
                JSONObject objectDimensions = new JSONObject();

                for (Map.Entry<String, String> item : dimensions.entrySet()) {
                    objectDimensions.put(item.getKey(), item.getValue());
                }

                objectEvent.put("dimensions", objectDimensions);
            }

        } catch (Throwable e) {
        }

        return objectEvent;
    }

    /**
     * The monitor is stored before the volatile state write, so a thread that reads the new state
     * and then the monitor field sees the matching monitor.
     */
    public void setMonitorEnabled(final CustomEventMonitor monitor, boolean enabled) {
        if (enabled) {
            this.monitor = monitor;
            state = STATE_ENABLED;
            flushPendingEvents();

            Logger.INSTANCE.d(TAG, "custom event monitor is enabled.");
        } else {
            this.monitor = null;
            state = STATE_DISABLED;
            clearPendingEvents();

            Logger.INSTANCE.d(TAG, "custom event monitor is disabled.");
        }

        Logger.INSTANCE.d(TAG, String.format("custom event monitor's state is %d", state));
    }

    /**
     * Drains the queue into the local monitor copy, dropping events whose name the monitor does
     * not allow; any exception ends the drain and leaves the rest queued.
     */
    public final void flushPendingEvents() {
        CustomEventMonitor localMonitor = this.monitor;

        if (localMonitor == null) {
            return;
        }

        try {
            while (!pendingEvents.isEmpty()) {
                JSONObject objectEvent = pendingEvents.poll();
                if (localMonitor.isEventAllowed(objectEvent.optString("event_name"))) {
                    localMonitor.reportEvent(objectEvent);
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void clearPendingEvents() {
        try {
            int pendingEventsCount = pendingEvents.size();
            if (pendingEventsCount > 0) {
                pendingEvents.clear();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * While the reporter has started, the manager is enabled with the custom_event plugin, or
     * disabled if that plugin is not a CustomEventMonitor.
     */
    public final void refreshState() {
        // if reporter is start, enable the custom event monitor
        if (ReporterMachine.INSTANCE.isStart()) {
            QAPMMonitorPlugin plugin = RMonitorLauncher.INSTANCE.getPlugin("custom_event", false);
            if (plugin instanceof CustomEventMonitor) {
                setMonitorEnabled((CustomEventMonitor) plugin, true);
            } else {
                setMonitorEnabled(null, false);
            }

            return;
        }

        // Starts the timeout clock on the first idle check that finds the reporter stopped.
        if (lastDisabledTime == 0L) {
            lastDisabledTime = System.currentTimeMillis();
        }

        // Math.abs also lets a clock set back by over 30 minutes trigger the timeout. Example:
        // first check at 0 ms and a later one at 1,900,000 ms give a diff above 1,800,000, so the
        // manager is disabled and queued events are cleared.
        long diff = System.currentTimeMillis() - lastDisabledTime;

        // when reporter is not start and over SESSION_TIMEOUT, disable the custom event monitor
        if (Math.abs(diff) > SESSION_TIMEOUT_MS) {
            setMonitorEnabled(null, false);
        }
    }
}
