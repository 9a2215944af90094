package com.dornenor.feature.speed;

public enum ThumbnailState {
   LOADING_PLACEHOLDER,
   CACHED,
   REMOTE_READY,
   FAILED_RETRY,
   EMPTY_HOLDING_SPACE,
   EMPTY_COLLAPSED;
}
