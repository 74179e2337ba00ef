/*
 * Declares a public class that has no fields or methods.
 */
package com.zendavel.say.view.utils;

public class VIdeoDetailChannelUtil {

}
