package com.draravan.app.datamodels;

/**
 * The "pagination" object of a v2 reply's "meta": the same shape as PaginationInfo.
 */
public class PaginationV2 extends PaginationInfo {
}
