/*
 * Looks up per-package Google sign-in compatibility settings in a JSON config. findCompatEntry
 * parses the text, takes its "gameCompatibility" object and searches the "entries" array, then
 * "modeledPackageFamilies" only when entries gave nothing. findEntryInArray tests each entry
 * against the package by exact packageName, then by trimmed aliases, then by packagePattern. For a
 * match it builds a CallerRecord from the entry's googleSignInCompat object, filling missing keys
 * with defaults.
 */
package app.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameCompatLookup {
    /**
     * packageName must be non-null. A null or empty array gives null. A matching entry that yields no
     * record is skipped and the scan continues with later entries.
     */
    public static CallerRecord findEntryInArray(JSONArray entries, String packageName) {
        if (entries == null || entries.length() == 0) {
            return null;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                // z first records whether the entry matches, then is reused for the
                // selectedAccountPrefs flag; z2 holds accountChipOriginalRedirect.
                boolean z;
                boolean z2;
                String entryPackageName = entry.optString("packageName", "");
                // The entry's name is trimmed but packageName is not, so callers must pass a
                // trimmed name, as findCompatEntry does.
                if (packageName.equals(entryPackageName != null ? entryPackageName.trim() : "")) {
                    z = true;
                } else {
                    z = false;
                    JSONArray aliases = entry.optJSONArray("packageAliases");
                    if (aliases != null) {
                        // Trimmed, non-empty, distinct aliases
                        List<String> aliasList;
                        if (aliases.length() == 0) {
                            aliasList = Collections.emptyList();
                        } else {
                            // Blanks and repeats are dropped, so [" a ", "a", ""] becomes ["a"].
                            ArrayList<String> trimmedAliases = new ArrayList<>();
                            for (int j = 0; j < aliases.length(); j++) {
                                String alias = aliases.optString(j, "");
                                String trimmedAlias = alias == null ? "" : alias.trim();
                                if (trimmedAlias.length() > 0 && !trimmedAliases.contains(trimmedAlias)) {
                                    trimmedAliases.add(trimmedAlias);
                                }
                            }
                            aliasList = Collections.unmodifiableList(trimmedAliases);
                        }
                        for (String knownAlias : aliasList) {
                            if (packageName.equals(knownAlias)) {
                                z = true;
                                break;
                            }
                        }
                    }
                    // The pattern is consulted only when neither the name nor any alias matched.
                    if (!z) {
                        String patternText = entry.optString("packagePattern", "");
                        // Because the star only strips down to a prefix, "com.foo*" also matches
                        // "com.foobar", and "*" alone matches any non-empty name.
                        String pattern = patternText != null ? patternText.trim() : "";
                        // An empty pattern or empty packageName never matches. For example, "com.foo.*"
                        // matches "com.foo.bar", while "com.foo" without a star needs an exact
                        // match.
                        if (pattern.length() != 0 && packageName.length() != 0) {
                            // A trailing "*" matches any package with the given prefix
                            z = !pattern.endsWith("*") ? pattern.equals(packageName) : packageName.startsWith(pattern.substring(0, pattern.length() - 1));
                        }
                    }
                }
                if (z) {
                    CallerRecord callerRecord = null;
                    // A record is built only when selectedAccountPrefs or
                    // accountChipOriginalRedirect is true. The string fields fall back to the GMS
                    // package and activity names shown, and killProcessOnDestroy falls back to
                    // true.
                    JSONObject signInCompat = entry.optJSONObject("googleSignInCompat");
                    if (signInCompat != null) {
                        z = signInCompat.optBoolean("selectedAccountPrefs", false);
                        z2 = signInCompat.optBoolean("accountChipOriginalRedirect", false);
                        if (z || z2) {
                            callerRecord = new CallerRecord(packageName, signInCompat.optString("gmsPackage", "com.google.android.gms"), signInCompat.optString("signInActivity", "com.google.android.gms.auth.api.signin.ui.SignInActivity"), signInCompat.optString("accountChipAction", "com.google.android.gms.common.account.CHOOSE_ACCOUNT_USERTILE"), signInCompat.optString("originalAccountChipActivity", "com.google.android.gms.common.account.OriginalAccountChipAccountPickerActivity"), z, z2, signInCompat.optBoolean("killProcessOnDestroy", true));
                        }
                    }
                    if (callerRecord != null) {
                        return callerRecord;
                    }
                }
            }
        }
        return null;
    }

    /**
     * configText is the JSON config text and requestedPackageName the package name. requestedPackageName is trimmed before any null
     * check, so it must be non-null. Blank input, malformed JSON or any exception gives null.
     */
    public static CallerRecord findCompatEntry(String configText, String requestedPackageName) {
        String packageName = requestedPackageName.trim();
        // Blankness is tested on the trimmed text, but the untrimmed text is what gets parsed; the
        // org.json parser skips surrounding whitespace.
        if ((configText == null ? "" : configText.trim()).length() == 0 || packageName.length() == 0) {
            return null;
        }
        try {
            JSONObject compat = new JSONObject(configText).optJSONObject("gameCompatibility");
            if (compat == null) {
                return null;
            }
            CallerRecord findEntryInArray = findEntryInArray(compat.optJSONArray("entries"), packageName);
            // A match in "entries" wins over one in "modeledPackageFamilies", because the family
            // array is searched only when the first search returned null.
            return findEntryInArray != null ? findEntryInArray : findEntryInArray(compat.optJSONArray("modeledPackageFamilies"), packageName);
        } catch (Throwable th) {
            return null;
        }
    }
}
