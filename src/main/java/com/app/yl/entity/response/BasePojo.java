package com.app.yl.entity.response;

import java.io.Serializable;

/**
 * Base of the reply beans that are passed between screens (GetUserInfoBean goes into an intent).
 */
public class BasePojo implements Serializable {
}
