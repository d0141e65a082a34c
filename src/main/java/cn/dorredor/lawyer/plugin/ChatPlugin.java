/*
 * Extends b_2 without adding or overriding any members.
 */
package cn.dorredor.lawyer.plugin;

import b.a.a.e.b_2;

public class ChatPlugin extends b_2 {
}
