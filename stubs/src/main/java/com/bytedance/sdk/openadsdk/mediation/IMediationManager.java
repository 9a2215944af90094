/*
 * Stand-in for the Pangle mediation manager interface (TTAdSdk.getMediationManager()): mtool runs
 * a numbered mediation tool call with its values.
 */
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;

public interface IMediationManager {

    Object mtool(int toolId, MediationValueSetBuilder.ValueSet values);
}
