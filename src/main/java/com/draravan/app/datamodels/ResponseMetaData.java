package com.draravan.app.datamodels;

/**
 * The "meta" object of list replies (posts, user search, users): the same shape as MetaData.
 */
public class ResponseMetaData extends MetaData {
}
