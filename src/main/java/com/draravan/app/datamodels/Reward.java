package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * The reward of an admin redemption-stats entry ("reward" of top_rewards and
 * top_behavior_bonuses). Parsed with a plain Gson, so the field names are the JSON keys. Kept with
 * the stats; no screen reads it.
 */
public class Reward implements Serializable {

    private String id;
    private String name;
}
