/*
 * Empty Serializable type with no fields, so an instance carries no data.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class PostProperties implements Serializable{
}
