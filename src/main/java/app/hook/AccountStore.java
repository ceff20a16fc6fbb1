package app.hook;

import java.io.File;

/** The account side's view of the space users. */
public final class AccountStore {
    public final Users userManager = new Users();

    /** User 0 always exists; another user exists once the space holds a data directory for it. */
    public static final class Users {
        public boolean hasUser(int userId) {
            return userId == 0 || (userId > 0 && PathResolver.rootDir != null
                    && new File(PathResolver.rootDir, "data/user/" + userId).isDirectory());
        }
    }
}
