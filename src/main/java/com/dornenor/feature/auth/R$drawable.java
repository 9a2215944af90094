package com.dornenor.feature.auth;

public final class R$drawable {}
