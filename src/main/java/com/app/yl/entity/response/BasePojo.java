/*
 * Base of the reply beans that are passed between screens (GetUserInfoBean goes into an intent).
 */
package com.app.yl.entity.response;

import java.io.Serializable;

public class BasePojo implements Serializable {
}
