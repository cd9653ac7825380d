/*
 * An empty class with no fields or methods.
 */
package com.qualerix.dianshangbao.baseentity;

public class UploadImgEntity {
}
