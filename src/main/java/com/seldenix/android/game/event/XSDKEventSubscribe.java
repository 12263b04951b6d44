package com.seldenix.android.game.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a receiver as the handler of one SDK event id. EventCenter.post calls it when
 * that id is posted and the posted arguments fit its parameters, in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XSDKEventSubscribe {
    int event();
}
