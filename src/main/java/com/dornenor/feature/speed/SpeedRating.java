/*
 * Three ratings, each carrying a fixed display label set through the constructor.
 */
package com.dornenor.feature.speed;

public enum SpeedRating {
   EXCELLENT("\u6781\u7a33\u4e1d\u6ed1"),
   GOOD("\u57fa\u672c\u6d41\u7545"),
   POOR("\u5361\u987f\u6389\u7ebf");

   public final String label;

   SpeedRating(String label) {
      this.label = label;
   }
}
