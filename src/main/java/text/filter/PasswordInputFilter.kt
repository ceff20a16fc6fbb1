package text.filter

/**
 * A new password takes the same characters as an account name: visible ASCII only.
 */
class PasswordInputFilter : AccountInputFilter()
