/*
 * Declares an empty class with no fields or methods.
 */
package com.qualerix.dianshangbao.chat;

public class testchat {
}
