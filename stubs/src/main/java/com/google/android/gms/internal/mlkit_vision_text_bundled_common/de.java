/*
 * Stand-in for an ML Kit internal sequential list view under the obfuscated name
 * com.google.android.gms.internal.mlkit_vision_text_bundled_common.de (the project's
 * com.alipay.security.mobile.module.a.a.a builds one): each element of the list, mapped through fn when read.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import com.google.android.gms.internal.mlkit_vision_text_common.wf;

import java.util.AbstractList;
import java.util.List;

public final class de extends AbstractList<Object> {

    private final List<?> list;
    private final wf fn;

    public de(List<?> list, wf fn) {
        this.list = list;
        this.fn = fn;
    }

    @Override
    public Object get(int index) {
        return fn.apply(list.get(index));
    }

    @Override
    public int size() {
        return list.size();
    }
}
