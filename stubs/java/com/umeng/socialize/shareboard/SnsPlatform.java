// Stand-in for Umeng share's board entry (com.umeng.socialize.shareboard.SnsPlatform); the app only
// receives it in ShareBoardlistener.onclick and reads nothing from it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
