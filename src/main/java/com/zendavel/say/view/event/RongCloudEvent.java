/*
 * Empty type with no fields, so only its class tells a receiver anything.
 */
package com.zendavel.say.view.event;

public class RongCloudEvent {
}
