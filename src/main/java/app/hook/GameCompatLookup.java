package app.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up per-package Google sign-in compatibility settings in a JSON config and turns the first
 * usable match into a CallerRecord.
 */
public abstract class GameCompatLookup {
    /**
     * str must be non-null. A null or empty array gives null. A matching entry that yields no
     * record is skipped and the scan continues with later entries.
     */
    public static CallerRecord findEntryInArray(JSONArray jSONArray, String str) {
        if (jSONArray == null || jSONArray.length() == 0) {
            return null;
        }
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                boolean z;
                boolean z2;
                String toStr = optJSONObject.optString("packageName", "");
                // packageName is compared after trimming. An exact match skips both the alias and
                // the pattern checks.
                if (str.equals(toStr != null ? toStr.trim() : "")) {
                    z = true;
                } else {
                    z = false;
                    JSONArray aliases = optJSONObject.optJSONArray("packageAliases");
                    if (aliases != null) {
                        // Trimmed, non-empty, distinct aliases
                        List<String> aliasList;
                        if (aliases.length() == 0) {
                            aliasList = Collections.emptyList();
                        } else {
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
                        for (String equals : aliasList) {
                            if (str.equals(equals)) {
                                z = true;
                                break;
                            }
                        }
                    }
                    // The pattern is consulted only when neither packageName nor any alias
                    // matched.
                    if (!z) {
                        String toStr2 = optJSONObject.optString("packagePattern", "");
                        String pattern = toStr2 != null ? toStr2.trim() : "";
                        // An empty pattern or empty str never matches. For example, "com.foo.*"
                        // matches "com.foo.bar", while "com.foo" without a star needs an exact
                        // match.
                        if (pattern.length() != 0 && str.length() != 0) {
                            // A trailing "*" matches any package with the given prefix
                            z = !pattern.endsWith("*") ? pattern.equals(str) : str.startsWith(pattern.substring(0, pattern.length() - 1));
                        }
                    }
                }
                if (z) {
                    CallerRecord callerRecord = null;
                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("googleSignInCompat");
                    if (optJSONObject2 != null) {
                        // z and z2 are reused here for the two flags, and a record is built only
                        // if at least one is true. Missing string fields fall back to the stock
                        // GMS package and components, and killProcessOnDestroy defaults to true.
                        z = optJSONObject2.optBoolean("selectedAccountPrefs", false);
                        z2 = optJSONObject2.optBoolean("accountChipOriginalRedirect", false);
                        if (z || z2) {
                            callerRecord = new CallerRecord(str, optJSONObject2.optString("gmsPackage", "com.google.android.gms"), optJSONObject2.optString("signInActivity", "com.google.android.gms.auth.api.signin.ui.SignInActivity"), optJSONObject2.optString("accountChipAction", "com.google.android.gms.common.account.CHOOSE_ACCOUNT_USERTILE"), optJSONObject2.optString("originalAccountChipActivity", "com.google.android.gms.common.account.OriginalAccountChipAccountPickerActivity"), z, z2, optJSONObject2.optBoolean("killProcessOnDestroy", true));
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
     * str is the JSON config text and str2 the package name. str2 is trimmed before any null
     * check, so it must be non-null. Blank input, malformed JSON or any exception gives null.
     */
    public static CallerRecord findCompatEntry(String str, String str2) {
        String packageName = str2.trim();
        if ((str == null ? "" : str.trim()).length() == 0 || packageName.length() == 0) {
            return null;
        }
        try {
            JSONObject optJSONObject = new JSONObject(str).optJSONObject("gameCompatibility");
            if (optJSONObject == null) {
                return null;
            }
            CallerRecord findEntryInArray = findEntryInArray(optJSONObject.optJSONArray("entries"), packageName);
            // entries take precedence. modeledPackageFamilies is searched only when entries yields
            // nothing.
            return findEntryInArray != null ? findEntryInArray : findEntryInArray(optJSONObject.optJSONArray("modeledPackageFamilies"), packageName);
        } catch (Throwable th) {
            return null;
        }
    }
}
