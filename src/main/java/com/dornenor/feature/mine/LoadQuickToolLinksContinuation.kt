package com.dornenor.feature.mine
