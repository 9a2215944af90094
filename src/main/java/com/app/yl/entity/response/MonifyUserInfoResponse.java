package com.app.yl.entity.response;

/**
 * The data of a profile-edit reply; the client reads no field of it.
 */
public class MonifyUserInfoResponse {
}
