package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * A group the user belongs to (an element of the user's "groups"). No screen reads it, so it
 * keeps none of its keys.
 */
public class Groups implements Serializable {
}
