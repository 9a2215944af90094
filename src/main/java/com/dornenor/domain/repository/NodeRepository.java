/*
 * Declares node operations in suspending-function form, with a session id first and a Continuation
 * last; fetchNodes yields a list of ChargePackage, while enable and disable yield a Boolean.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.Result;
import com.dornenor.domain.model.ChargePackage;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface NodeRepository {

    /**
     * The raw Continuation leaves the result undeclared, and port is passed as a String.
     */
    public abstract Object createNode(String sessionId, String name, String type, String ip, String domain, String port, Continuation continuation);

    public abstract Object fetchNodes(String sessionId, Continuation<? super Result<? extends List<ChargePackage>>> continuation);

    public abstract Object enableNode(String sessionId, String nodeId, Continuation<? super Result<Boolean>> continuation);

    public abstract Object disableNode(String sessionId, String nodeId, Continuation<? super Result<Boolean>> continuation);
}
