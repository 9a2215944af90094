package com.dornenor.feature.speed;

import com.dornenor.domain.model.Game;
import com.dornenor.domain.model.GameArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class GameTextUtils {
   public static final Regex ipAddressPattern = new Regex("\\b\\d{1,3}(\\.\\d{1,3}){3}\\b");

   public static boolean isHttpUrl(String value) {
      String trimmed;
      if (value != null) {
         trimmed = StringsKt.trim(value).toString();
      } else {
         trimmed = null;
      }

      // A null input is replaced here, so the prefix checks below never receive null.
      if (trimmed == null) {
         trimmed = "";
      }

      return StringsKt.startsWith(trimmed, "https://", true) || StringsKt.startsWith(trimmed, "http://", true);
   }

   public static String firstNonBlankTypeName(Game game) {
      Collection typeNames = (Collection)com.alipay.a.b.a.D(game.getTypeName());
      // Combines getTypes() with the type-name collection into one list, so entries from both
      // sources become candidates in the scan below.
      List allTypes = CollectionsKt.plus(game.getTypes(), typeNames);
      ArrayList<String> trimmedTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allTypes, 10));
      for (String type : (List<String>)allTypes) {
         trimmedTypes.add(StringsKt.trim(type).toString());
      }

      // Returns the first entry that passes both checks; when none passes, including when both
      // sources are empty, an empty string is returned.
      for (String type : trimmedTypes) {
         if (!StringsKt.isBlank(type) && !type.equals("\u5168\u90e8")) {
            return type;
         }
      }

      return "";
   }

   public static String buildSpeedSummary(Game game) {
      String introSummary = StringsKt.trim(game.getIntroSummary()).toString();
      if (!StringsKt.isBlank(introSummary)) {
         return introSummary;
      }

      String description = StringsKt.trim(game.getDescription()).toString();
      // The description is used only when it does not look like route, IP, DNS or category data
      if (description.length() >= 8 && !StringsKt.contains(description, " \u8def ", false)
            && !ipAddressPattern.containsMatchIn(description)
            && (StringsKt.isBlank(game.getDns()) || !StringsKt.contains(description, game.getDns(), true))
            && !description.equals(StringsKt.trim(game.getTypeName()).toString())) {
         return description;
      }

      String name = StringsKt.trim(game.getName()).toString();
      if (StringsKt.isBlank(name)) {
         // A name that fails the check is replaced by a fixed fallback string, so every template
         // below always has a subject.
         name = "\u8be5\u6e38\u620f";
      }

      Iterable<GameArea> areas = (Iterable)game.getAreas();
      ArrayList<String> areaNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(areas, 10));
      for (GameArea area : areas) {
         areaNames.add(StringsKt.trim(area.getName()).toString());
      }

      // Only non-blank area names are kept, and distinct is applied to them before the count below
      // chooses a template.
      ArrayList<String> nonBlankAreaNames = new ArrayList<>();
      for (String areaName : areaNames) {
         if (!StringsKt.isBlank(areaName)) {
            nonBlankAreaNames.add(areaName);
         }
      }

      List validAreaNames = CollectionsKt.distinct(nonBlankAreaNames);
      // Computed up front but read only in the last branch, when no area name is left.
      String typeName = firstNonBlankTypeName(game);
      // Example: areas A, B, C and D give four names, so this branch runs and joins the first 3
      // with a separator. One name takes the next branch, and none falls
      // through to the type-name template.
      if (validAreaNames.size() >= 2) {
         String shownAreas = CollectionsKt.joinToString(CollectionsKt.take(validAreaNames, 3), "\u3001", "", "", -1, "...", null);
         return ai.onnxruntime.o.f(name, " \u652f\u6301 ", shownAreas, " \u7b49\u591a\u533a\u670d\u4e00\u952e\u52a0\u901f\uff0c\u81ea\u7531\u5207\u6362\u533a\u670d\uff0c\u7545\u4eab\u7a33\u5b9a\u6d41\u7545\u7684\u5bf9\u5c40\u4f53\u9a8c\u3002");
      } else if (validAreaNames.size() == 1) {
         return ai.onnxruntime.u.j(ai.onnxruntime.a.f(name, " \u652f\u6301 "), (String)CollectionsKt.first(validAreaNames), " \u4e00\u952e\u52a0\u901f\uff0c\u8fdb\u5165\u540e\u5373\u53ef\u81ea\u52a8\u4f18\u5316\u6e38\u620f\u8fde\u63a5\uff0c\u7545\u4eab\u7a33\u5b9a\u6d41\u7545\u4f53\u9a8c\u3002");
      } else {
         // When no area names remain, the type template is used if firstNonBlankTypeName gave a
         // value passing the check. Otherwise a fixed sentence is appended to the name.
         return !StringsKt.isBlank(typeName)
               ? ai.onnxruntime.o.f(name, " \u662f\u4e00\u6b3e\u70ed\u95e8", typeName, "\u5e94\u7528\uff0c\u652f\u6301\u661f\u5e06\u4e00\u952e\u52a0\u901f\uff0c\u8fdb\u5165\u540e\u7545\u4eab\u7a33\u5b9a\u6d41\u7545\u4f53\u9a8c\u3002")
               : name.concat(" \u652f\u6301\u661f\u5e06\u4e00\u952e\u52a0\u901f\uff0c\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u5373\u53ef\u5feb\u901f\u542f\u52a8\u5e76\u7545\u4eab\u7a33\u5b9a\u6d41\u7545\u4f53\u9a8c\u3002");
      }
   }
}
