// Stand-in for the Sobot chat UI colours and icons (not served): the static fields the app sets.
package com.sobot.chat;

public class SobotUIConfig {
    public static int sobot_serviceImgId = -1;
    public static int sobot_titleBgColor = -1;
    public static int sobot_titleTextColor = -1;
    public static int sobot_chat_bottom_bgColor = -1;
    public static int sobot_chat_right_bgColor = -1;
    public static int sobot_chat_right_link_textColor = -1;
    public static int sobot_chat_right_textColor = -1;
}
