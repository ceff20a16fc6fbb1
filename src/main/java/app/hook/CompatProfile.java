package app.hook;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CompatProfile {
  public final String packageName;
  public final List packageAliases;
  public final String packagePattern;
  public final String handlerName;
  public final String migrationState;
  public final String modulePackage;
  public final String manifestSource;
  public final boolean modeledFamily;
  public final PackageFilter javaLayer;
  public final VirtualSpaceInfo nativeProfile;
  public final List featureGates;
  public final EvidenceInfo evidence;

  /**
   * Null strings become "" and other strings are trimmed. Null nested parts become empty
   * instances, so toJson never meets a null field.
   */
  public CompatProfile(String packageName, List packageAliases, String packagePattern, String handlerName, String migrationState, String modulePackage, String manifestSource, boolean modeledFamily, PackageFilter javaLayer, VirtualSpaceInfo nativeProfile, List featureGates, EvidenceInfo evidence) {
    this.packageName = packageName == null ? "" : packageName.trim();
    this.packageAliases = GameCompatibilityConfig.copyList(packageAliases);
    this.packagePattern = packagePattern == null ? "" : packagePattern.trim();
    this.handlerName = handlerName == null ? "" : handlerName.trim();
    this.migrationState = migrationState == null ? "" : migrationState.trim();
    this.modulePackage = modulePackage == null ? "" : modulePackage.trim();
    this.manifestSource = manifestSource == null ? "" : manifestSource.trim();
    this.modeledFamily = modeledFamily;
    this.javaLayer = javaLayer == null ? new PackageFilter("", Collections.emptyList()) : javaLayer;
    this.nativeProfile = nativeProfile == null ? new VirtualSpaceInfo("", Collections.emptyMap(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()) : nativeProfile;
    // A null or empty list shares Collections.emptyList(). Otherwise the gates are copied into an
    // unmodifiable list.
    this.featureGates = featureGates != null && !featureGates.isEmpty() ? ListUtils.unmodifiableCopy(featureGates) : Collections.emptyList();
    this.evidence = evidence == null ? new EvidenceInfo("", Collections.emptyList(), Collections.emptyList()) : evidence;
  }

  /**
   * modulePackage must always be a valid package name. packageName and packagePattern are each
   * optional, but at least one must be set, and whichever is set must be valid.
   */
  public final boolean isValid() {
    if (!PackageNames.isValidPackageName(this.modulePackage)) {
      return false;
    } else if (this.packageName.length() > 0 && !PackageNames.isValidPackageName(this.packageName)) {
      return false;
    } else if (this.packagePattern.length() > 0 && !this.isValidPattern(this.packagePattern)) {
      return false;
    } else {
      return this.packageName.length() > 0 || this.packagePattern.length() > 0;
    }
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    // Each field is written under a fixed key, and nested parts become their own objects.
    GameCompatibilityConfig.putOrThrow(json, "packageName", this.packageName);
    GameCompatibilityConfig.putOrThrow(json, "packageAliases", GameCompatibilityConfig.toJsonArray(this.packageAliases));
    GameCompatibilityConfig.putOrThrow(json, "packagePattern", this.packagePattern);
    GameCompatibilityConfig.putOrThrow(json, "handlerName", this.handlerName);
    GameCompatibilityConfig.putOrThrow(json, "migrationState", this.migrationState);
    GameCompatibilityConfig.putOrThrow(json, "modulePackage", this.modulePackage);
    GameCompatibilityConfig.putOrThrow(json, "manifestSource", this.manifestSource);
    GameCompatibilityConfig.putOrThrow(json, "modeledFamily", this.modeledFamily);
    JSONObject javaLayerJson = new JSONObject();
    GameCompatibilityConfig.putOrThrow(javaLayerJson, "component", this.javaLayer.component);
    GameCompatibilityConfig.putOrThrow(javaLayerJson, "entrypoints", GameCompatibilityConfig.toJsonArray(this.javaLayer.entrypoints));
    GameCompatibilityConfig.putOrThrow(json, "javaLayer", javaLayerJson);
    JSONObject nativeProfileJson = new JSONObject();
    GameCompatibilityConfig.putOrThrow(nativeProfileJson, "sourceId", this.nativeProfile.packageName);
    Map dataMap = this.nativeProfile.metadata;
    JSONObject dataMapJson = new JSONObject();
    // A null dataMap is written as an empty object. Keys are cast to String.
    if (dataMap != null) {
      Iterator entries = dataMap.entrySet().iterator();

      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry) entries.next();
        GameCompatibilityConfig.putOrThrow(dataMapJson, (String) entry.getKey(), entry.getValue());
      }
    }
    GameCompatibilityConfig.putOrThrow(nativeProfileJson, "dataMap", dataMapJson);
    GameCompatibilityConfig.putOrThrow(nativeProfileJson, "pthreadExitSo", GameCompatibilityConfig.toJsonArray(this.nativeProfile.whitelist));
    GameCompatibilityConfig.putOrThrow(nativeProfileJson, "disabledOffsets", GameCompatibilityConfig.toJsonArray(this.nativeProfile.blacklist));
    GameCompatibilityConfig.putOrThrow(nativeProfileJson, "diagnosticFlags", GameCompatibilityConfig.toJsonArray(this.nativeProfile.hooks));
    GameCompatibilityConfig.putOrThrow(json, "nativeProfile", nativeProfileJson);
    GameCompatibilityConfig.putOrThrow(json, "featureGates", this.featureGatesToJson(this.featureGates));
    JSONObject evidenceJson = new JSONObject();
    GameCompatibilityConfig.putOrThrow(evidenceJson, "status", this.evidence.status);
    GameCompatibilityConfig.putOrThrow(evidenceJson, "tests", GameCompatibilityConfig.toJsonArray(this.evidence.tests));
    GameCompatibilityConfig.putOrThrow(evidenceJson, "smokeLogKeywords", GameCompatibilityConfig.toJsonArray(this.evidence.smokeLogKeywords));
    GameCompatibilityConfig.putOrThrow(json, "evidence", evidenceJson);
    return json;
  }

  /**
   * A blank candidate never matches. An exact name or alias is tried first, then the pattern.
   * Example: "com.game.*" matches "com.game.demo" but not "com.game". The pattern is not validated
   * here.
   */
  public final boolean matchesPackage(String candidate) {
    candidate = candidate == null ? "" : candidate.trim();
    if (candidate.length() == 0) {
      return false;
    } else if (this.packageName.equals(candidate) || this.packageAliases.contains(candidate)) {
      return true;
    } else {
      return this.packagePattern.endsWith("*") ? candidate.startsWith(this.packagePattern.substring(0, this.packagePattern.length() - 1)) : this.packagePattern.equals(candidate);
    }
  }

  /**
   * A wildcard pattern must end in ".*". "com.game.*" is accepted because "com.game.placeholder"
   * is a valid name. "com.game*" is rejected because its prefix lacks the dot.
   */
  private boolean isValidPattern(String pattern) {
    pattern = pattern == null ? "" : pattern.trim();
    if (pattern.endsWith("*")) {
      String prefix = pattern.substring(0, pattern.length() - 1);
      return prefix.endsWith(".") && PackageNames.isValidPackageName(prefix + "placeholder");
    } else {
      return PackageNames.isValidPackageName(pattern);
    }
  }

  private JSONArray featureGatesToJson(List gates) {
    JSONArray array = new JSONArray();
    if (gates != null) {
      Iterator iterator = gates.iterator();

      while (iterator.hasNext()) {
        ComponentKey gate = (ComponentKey) iterator.next();
        JSONObject gateJson = new JSONObject();
        GameCompatibilityConfig.putOrThrow(gateJson, "capability", gate.capability);
        // The status field is taken from processName.
        GameCompatibilityConfig.putOrThrow(gateJson, "status", gate.processName);
        GameCompatibilityConfig.putOrThrow(gateJson, "reason", gate.reason);
        // Gates are emitted in list order.
        array.put(gateJson);
      }
    }

    return array;
  }
}
