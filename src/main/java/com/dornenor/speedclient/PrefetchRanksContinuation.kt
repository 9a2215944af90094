package com.dornenor.speedclient
