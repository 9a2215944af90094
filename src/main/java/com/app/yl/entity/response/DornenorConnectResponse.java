/*
 * The data of a connect / kick reply; the client reads no field of it, only whether it came.
 */
package com.app.yl.entity.response;

public class DornenorConnectResponse {
}
