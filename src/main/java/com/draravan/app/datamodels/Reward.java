package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * The reward of an admin redemption-stats entry ("reward" of top_rewards and
 * top_behavior_bonuses). No screen reads it, so it keeps none of its keys.
 */
public class Reward implements Serializable {
}
