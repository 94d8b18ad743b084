/*
 * Empty base type that response models such as ApproveData extend.
 */
package com.draravan.app.datamodels;

public class BaseYeiData {
}
