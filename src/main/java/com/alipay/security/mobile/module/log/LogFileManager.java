/*
 * Two untyped fields are shared by several unrelated callbacks, and each method casts them to the
 * types it needs, so an instance must be built with values that match the callback it will serve
 * or the cast throws ClassCastException. For log cleanup the fields are a directory File and an
 * uploader: cleanOldLogs sorts the file names, skips today's yyyyMMdd.log, uploads the newest
 * remaining file as JSON and deletes the older files, plus that one when the upload succeeds.
 * apply reads rows of the events table for one context and merges rows of event_metadata into
 * them; a sends a parcel to a service; get builds an object from two providers.
 */
package com.alipay.security.mobile.module.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.common.io.LazyFactory;
import com.bytedance.tools.util.StateFlowFactory;
import com.google.android.datatransport.runtime.backends.i;
import com.google.android.datatransport.runtime.k;
import com.google.android.datatransport.runtime.scheduling.persistence.j;
import com.google.android.datatransport.runtime.scheduling.persistence.l;
import com.google.android.gms.common.moduleinstall.internal.n;
import com.google.android.gms.common.moduleinstall.internal.p;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kd;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.nd;
import com.google.android.gms.tasks.h;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two values; besides cleaning the log directory it serves several callbacks that read them.
 */
public final class LogFileManager implements com.google.android.datatransport.runtime.dagger.internal.b, l.a,
        com.google.android.gms.common.api.internal.l {

    /**
     * first value; the log directory when built from a path.
     */
    public Object logDir = null;

    /**
     * second value; the uploader when built from a path.
     */
    public Object uploader = null;

    /**
     * constructor.
     *
     * @param fileDir directory for log store.
     * @param uploader uploader used to upload log file.
     */
    public LogFileManager(String fileDir, StateFlowFactory uploader) {
        // The path is wrapped in a File here because cleanOldLogs casts logDir to File.
        this.logDir = new File(fileDir);
        this.uploader = uploader;
    }

    /**
     * No type check is made, so callers must pass the pair the later callback casts to.
     */
    public LogFileManager(Object logDir, Object uploader) {
        this.logDir = logDir;
        this.uploader = uploader;
    }

    /**
     * Uploads the newest finished log file and deletes the older ones.
     */
    public static void cleanOldLogs(LogFileManager manager) throws JSONException {
        // Locking on the manager stops two cleanup tasks for the same directory from uploading and
        // deleting at the same time.
        synchronized (manager) {
            if (manager.logDir != null && ((File) manager.logDir).exists() && ((File) manager.logDir).isDirectory()
                    && ((File) manager.logDir).list().length != 0) {
                List<String> files = new ArrayList<String>();
                // copy the file names into a list
                for (String s : ((File) manager.logDir).list()) {
                    files.add(s);
                }
                // Lexical order matches date order for names of the form yyyyMMdd.log, so the last
                // entry is the newest file.
                Collections.sort(files);
                String latestFile = files.get(files.size() - 1);
                int length = files.size();
                // today's log file is named yyyyMMdd.log and is left alone
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // With sorted names A < B < C and C today's file, B is uploaded and length becomes
                // 2; without today's file, C is uploaded and length stays 3.
                if (latestFile.equals(sdf.format(date) + ".log")) {
                    if (files.size() < 2) {
                        return;
                    }
                    latestFile = files.get(files.size() - 2);
                    length = length - 1;
                }

                // The file's whole content becomes the "error" field, giving
                // {"type":"id","error":<content>}; if building the JSON throws, an empty string is
                // uploaded.
                String content = LazyFactory.readFile(((File) manager.logDir).getAbsolutePath(), latestFile);
                String longlink = "";

                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "id");
                    object.put("error", content);
                    longlink = object.toString();
                } catch (Exception e) {
                    longlink = "";
                }

                // keep the uploaded file when the upload fails
                if (!((StateFlowFactory) (com.alipay.security.mobile.module.http.v2.LogUploader) manager.uploader)
                        .upload(longlink)) {
                    length = length - 1;
                }

                // Deletes indices 0 to length-1, the oldest names; today's file sits above that
                // range and is never removed, and each delete result is ignored.
                for (int i = 0; i < length; i++) {
                    String file = files.get(i);
                    new File((File) manager.logDir, file).delete();
                }
            }
        }
    }

    @Override
    public final void a(com.google.android.gms.common.api.a.e client, Object task) throws RemoteException {
        // The request comes from the uploader field and the client and task arrive untyped, so
        // each is cast before use.
        com.google.android.gms.common.moduleinstall.internal.c request =
                (com.google.android.gms.common.moduleinstall.internal.c) this.uploader;
        com.google.android.gms.common.internal.b baseClient = (p) client;
        h taskSource = (h) task;
        n callback = new n(taskSource);
        com.google.android.gms.internal.base.a service =
                (com.google.android.gms.common.moduleinstall.internal.h) baseClient.v();
        // Parcel data is read back in write order, so the interface token, then the callback, then
        // the request form the call's layout before it is sent with code 6.
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(service.c);
        com.google.android.gms.internal.base.c.c(parcel, callback);
        com.google.android.gms.internal.base.c.c(parcel, request);
        service.g(parcel, 6);
    }

    @Override
    public final Object apply(Object db) {
        // Here logDir and uploader are cast to the store and context types the query helpers take.
        l store = (l) logDir;
        k transportContext = (k) this.uploader;
        SQLiteDatabase database = (SQLiteDatabase) db;
        com.google.android.datatransport.b encoding = l.f;
        ArrayList list = new ArrayList<>();
        // When the lookup returns null no events are read, the list stays empty and the method
        // returns it after the metadata step.
        Long contextId = l.m(database, transportContext);
        int index = 0;
        if (contextId != null) {
            // The last argument is the query's row limit, taken from store.e.c(); the handler
            // built with list is what fills it from the cursor.
            l.p(database.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                    "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null,
                    String.valueOf(store.e.c())),
                    new com.google.android.datatransport.runtime.l(store, list, transportContext));
        }
        HashMap map = new HashMap<>();
        // select the metadata of all loaded events
        StringBuilder builder = new StringBuilder("event_id IN (");
        for (; index < list.size(); index++) {
            builder.append(((com.google.android.datatransport.runtime.scheduling.persistence.h) list.get(index)).b());
            if (index < list.size() - 1) {
                builder.append(',');
            }
        }
        StringBuilder selection = builder.append(')');
        // Metadata rows go into map via j, keyed by event id, since the loop below looks them up
        // with event.b().
        l.p(database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null,
                null, null, null), new j(map));
        // rebuild every event that has metadata
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            com.google.android.datatransport.runtime.scheduling.persistence.h event =
                    (com.google.android.datatransport.runtime.scheduling.persistence.h) iterator.next();
            // Events with no metadata rows are left in the list as loaded.
            if (!map.containsKey(event.b())) {
                continue;
            }
            com.google.android.datatransport.runtime.a.a eventBuilder = event.a().i();
            // Each metadata name and value is added to a builder copied from the event, and
            // iterator.set swaps the rebuilt event in at the same position, so list order is kept.
            for (l.b metadata : (Set<l.b>) map.get(event.b())) {
                eventBuilder.a(metadata.a, metadata.b);
            }
            long eventId = event.b();
            k eventContext = event.c();
            com.google.android.datatransport.runtime.a rebuilt = eventBuilder.b();
            iterator.set(new com.google.android.datatransport.runtime.scheduling.persistence.b(eventId, eventContext,
                    rebuilt));
        }
        return list;
    }

    @Override
    public final com.google.android.datatransport.runtime.backends.j get() {
        // Both providers are asked on each call, so every get returns a new object.
        Context context = (Context) ((Provider) logDir).get();
        Object dependency = ((Provider) uploader).get();
        return new com.google.android.datatransport.runtime.backends.j(context, (i) dependency);
    }

    public LogFileManager(nd source) {
        // logDir takes the fixed kd.a and uploader the given source.
        kd defaultValue = kd.a;
        this.uploader = source;
        this.logDir = defaultValue;
    }

}
