/*
 * Stand-in for the Pangle mediation value-set builder: numbered values for a mediation tool call
 * (IMediationManager.mtool).
 */
package com.bytedance.sdk.openadsdk.mediation.bridge;

import android.util.SparseArray;

public final class MediationValueSetBuilder {

    private final SparseArray<Object> values = new SparseArray<>();

    private MediationValueSetBuilder() {
    }

    public static MediationValueSetBuilder create() {
        return new MediationValueSetBuilder();
    }

    public MediationValueSetBuilder add(int key, String value) {
        values.put(key, value);
        return this;
    }

    public ValueSet build() {
        return new ValueSet(values.clone());
    }

    /** The values built. */
    public static final class ValueSet {

        private final SparseArray<Object> values;

        ValueSet(SparseArray<Object> values) {
            this.values = values;
        }

        public Object get(int key) {
            return values.get(key);
        }
    }
}
