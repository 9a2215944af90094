package com.dornenor.feature.speed;

public interface PendingSlotStore {
   PendingVpnServerSlot read();

   void save(PendingVpnServerSlot slot);

   void clear();
}
