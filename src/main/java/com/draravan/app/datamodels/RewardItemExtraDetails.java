package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * The "extra" object of a feed post's item order: the redeemer, the points and the item as they
 * were at redemption time. No screen reads it, so it keeps none of its keys.
 */
public class RewardItemExtraDetails implements Serializable {
}
