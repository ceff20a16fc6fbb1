package app.hook;

import java.util.List;

/** What backs a compatibility profile: its status, the tests run and the keywords of its smoke log. */
public final class EvidenceInfo {
    public final String status;
    public final List tests;
    public final List smokeLogKeywords;

    public EvidenceInfo(String status, List tests, List smokeLogKeywords) {
        this.status = status == null ? "" : status.trim();
        this.tests = GameCompatibilityConfig.copyList(tests);
        this.smokeLogKeywords = GameCompatibilityConfig.copyList(smokeLogKeywords);
    }
}
