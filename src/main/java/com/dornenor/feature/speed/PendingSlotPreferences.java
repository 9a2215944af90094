/*
 * Keeps one PendingVpnServerSlot as JSON under a fixed preference key through AppPreferences,
 * behind the PendingSlotStore interface. read, save and clear all use that one key, and each
 * catches failures instead of throwing them.
 */
package com.dornenor.feature.speed;

import com.dornenor.core.preference.AppPreferences;

public final class PendingSlotPreferences implements PendingSlotStore {
   /**
    * Single shared instance; the class holds no state of its own.
    */
   public static final PendingSlotPreferences INSTANCE = new PendingSlotPreferences();
   private static final String PENDING_VPN_SERVER_SLOT_KEY = "pending_vpn_server_slot";

   @Override
   public final PendingVpnServerSlot read() {
      Object result;
      try {
         String json = AppPreferences.getString(PENDING_VPN_SERVER_SLOT_KEY);
         Object slot;
         // A missing key and JSON that Gson cannot parse both yield null rather than an exception.
         if (json != null) {
            try {
               slot = AppPreferences.getGson().fromJson(json, PendingVpnServerSlot.class);
            } catch (Exception e) {
               slot = null;
            }
         } else {
            slot = null;
         }
         result = (PendingVpnServerSlot)slot;
      } catch (Throwable e) {
         result = com.alipay.security.mobile.module.c.b.q(e);
      }

      // Failures outside the parse step go through q, and a kotlin.h.a result becomes null, so
      // callers get either a slot or null.
      return (PendingVpnServerSlot)(!(result instanceof kotlin.h.a) ? result : null);
   }

   @Override
   public final void save(PendingVpnServerSlot slot) {
      try {
         // Write failures are caught here, so a caller cannot tell whether the save took effect.
         AppPreferences.putObject(slot, PENDING_VPN_SERVER_SLOT_KEY);
      } catch (Throwable e) {
         com.alipay.security.mobile.module.c.b.q(e);
      }
   }

   @Override
   public final void clear() {
      try {
         AppPreferences.remove(PENDING_VPN_SERVER_SLOT_KEY);
      } catch (Throwable e) {
         com.alipay.security.mobile.module.c.b.q(e);
      }
   }
}
