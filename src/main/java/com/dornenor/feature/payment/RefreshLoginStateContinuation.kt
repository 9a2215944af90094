package com.dornenor.feature.payment
