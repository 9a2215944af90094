/*
 * What the data-binding compiler writes for this app (written by hand here, no Android Gradle
 * plugin): the ids of the layouts' binding variables, as DataBinderMapperImpl's BR table and the
 * binding classes use them.
 */
package com.app.yl;

public class BR {
    public static final int _all = 0;
    public static final int toolbarViewModel = 1;
    public static final int adapter = 2;
    public static final int adapter2 = 3;
    public static final int searchViewModel = 4;
    public static final int listAdapter = 5;
    public static final int context = 6;
    public static final int viewModel = 7;
    public static final int circle = 8;
    public static final int leftAdapter = 9;
}
