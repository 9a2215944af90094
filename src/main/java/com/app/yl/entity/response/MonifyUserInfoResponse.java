/*
 * The data of a profile-edit reply; the client reads no field of it.
 */
package com.app.yl.entity.response;

public class MonifyUserInfoResponse {
}
