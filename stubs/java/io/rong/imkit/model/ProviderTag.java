// Stand-in for RongCloud IMKit's ProviderTag annotation (io.rong.imkit.model.ProviderTag): which
// message type an item provider draws, and how the message list lays its row out.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean showSummaryWithName() default true;

    /** Read receipts: accepted, but this stand-in has none to show. */
    boolean showReadState() default false;
}
