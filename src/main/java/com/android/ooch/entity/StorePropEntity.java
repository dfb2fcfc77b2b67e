package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 商店中的道具
 */
public class StorePropEntity implements Serializable {
}
