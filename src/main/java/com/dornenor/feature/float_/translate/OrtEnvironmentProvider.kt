/*
 * Returns ONNX Runtime's process-wide environment on every invocation.
 */
package com.dornenor.feature.float_.translate

import ai.onnxruntime.OrtEnvironment

object OrtEnvironmentProvider : () -> OrtEnvironment {
    override fun invoke(): OrtEnvironment = OrtEnvironment.getEnvironment()
}
