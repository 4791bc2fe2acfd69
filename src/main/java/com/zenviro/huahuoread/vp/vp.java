/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenviro.huahuoread.vp;

public class vp {
}
