package com.app.yl.entity.response;

/**
 * The data of a connect / kick reply; the client reads no field of it, only whether it came.
 */
public class DornenorConnectResponse {
}
