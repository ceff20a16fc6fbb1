package app.hook;

/**
 * Puts the host's value in place of the guest's in a hooked call's arguments (its user id, uid or
 * package name), so the host service accepts the call: every argument equal to from becomes to.
 */
public final class ArgRewriter {
    private ArgRewriter() {
    }

    public static void rewrite(Object[] args, Object from, Object to) {
        if (args == null || from == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            if (from.equals(args[i])) {
                args[i] = to;
            }
        }
    }
}
