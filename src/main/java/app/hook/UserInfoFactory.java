package app.hook;

import android.content.pm.UserInfo;

/** The UserInfo the space shows its guests for one of its users. */
public final class UserInfoFactory {
    private UserInfoFactory() {
    }

    public static UserInfo create(String name, int userId, int flags) {
        return new UserInfo(userId, name, flags);
    }
}
