/*
 * Builds the one DataRepository of the app from its sources: local storage and the native client
 * (the HTTP source declares no call).
 */
package com.app.yl.app;

import com.app.yl.data.DataRepository;
import com.app.yl.data.source.HttpDataSource;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.data.source.nativeso.NativeDataSourceImpl;

public class Injection {
    public static DataRepository provideDemoRepository() {
        HttpDataSource httpDataSource = new HttpDataSource() {
        };
        return DataRepository.getInstance(httpDataSource, LocalDataSourceImpl.getInstance(), NativeDataSourceImpl.getInstance());
    }
}
