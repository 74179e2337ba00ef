/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.zendavel.say.view.fragment;

public class MessageListFragment {

}
