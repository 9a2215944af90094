/*
 * The HTTP side of the repository. Every server call of this client goes through the native client
 * (NativeDataSource), so no HTTP call is declared here.
 */
package com.app.yl.data.source;

public interface HttpDataSource {
}
