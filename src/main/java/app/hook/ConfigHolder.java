package app.hook;

/** Holds the account service the checkin scheduling reports to. */
public final class ConfigHolder {
    public final AccountContext accountContext;

    public ConfigHolder(AccountContext accountContext) {
        this.accountContext = accountContext;
    }
}
