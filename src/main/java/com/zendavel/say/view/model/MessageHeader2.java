/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.zendavel.say.view.model;

public class MessageHeader2 {}
