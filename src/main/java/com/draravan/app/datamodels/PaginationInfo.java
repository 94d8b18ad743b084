package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * The "pagination" object of a reply's "meta". No screen reads it, so it keeps none of its keys.
 */
public class PaginationInfo implements Serializable {
}
