package com.dornenor.feature.home
