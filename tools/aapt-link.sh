#!/usr/bin/env bash
# Android step of a Maven module, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin:build-classpath wrote the paths of the module's AARs (transitive ones
# too) to target/aars.txt (compile+runtime scope) and target/test-aars.txt (test-only ones).
#   1. each AAR unzipped once to target/aar/<name>/; its classes.jar (+ libs/*.jar) into
#      target/classes (test-only AARs: target/test-aar/, classes into target/test-classes)
#   2. com/android/tools/test_config.properties -> target/test-classes (tells Robolectric where
#      the manifest and the linked resources are)
#   3. skip the rest when nothing changed (manifest, res/, assets/, the AAR set)
#   4. the AARs' res/ made digestible for aapt 1 (Debian's aapt, API 29 framework-res)
#   5. aapt package: R.java for the app package, for each library package whose classes use
#      their own R and for the packages in $R_PACKAGES (the project's own code that names its own R) -> target/generated-sources/r, compiled by javac ($JAVAC) into target/classes;
#      linked resources -> target/resources.ap_
# Needs: bash, unzip, aapt, android-framework-res (apt-get install aapt android-framework-res unzip)
# usage: aapt-link.sh <module basedir>
set -euo pipefail
export LC_ALL=C
B=$(cd "${1:?module basedir}" && pwd)
T=$B/target
MANIFEST=$B/src/main/AndroidManifest.xml
RES=$B/src/main/res
ASSETS=${ASSETS_DIR:-$B/src/main/assets}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "aapt-link: '$t' missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "aapt-link: $FW missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "aapt-link: no $MANIFEST" >&2; exit 1; }
R_PACKAGES=${R_PACKAGES:-}
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

# 1. unzip AARs (again only when the .aar is newer); drop dirs of AARs no longer in the list
unpack_aars() { # <list file> <unzip root> <classes dest>
  local list=$1 root=$2 dest=$3 a n d j keep=""
  mkdir -p "$root" "$dest"
  for a in $(tr ':' ' ' < "$list" 2>/dev/null); do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); d=$root/$n; keep="$keep/$n/"
    if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$a" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || [ $? -eq 11 ]
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
      done
      touch "$d/.done" "$root/.changed"
    fi
  done
  for d in "$root"/*/; do
    n=$(basename "$d"); case "$keep" in *"/$n/"*) ;; *) rm -rf "$d"; touch "$root/.changed";; esac
  done
  return 0
}
unpack_aars "$T/aars.txt" "$T/aar" "$T/classes"
unpack_aars "$T/test-aars.txt" "$T/test-aar" "$T/test-classes"

# 2. Robolectric: where the linked resources and the manifest are
OUT=$T/resources.ap_
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$OUT
android_custom_package=$APP_PKG
P

# 3. up to date? (no AAR change since, manifest/res/assets older than the last resources.ap_)
INPUTS=("$MANIFEST"); [ -d "$RES" ] && INPUTS+=("$RES"); [ -d "$ASSETS" ] && INPUTS+=("$ASSETS")
if [ -f "$OUT" ] && [ -f "$T/classes/${APP_PKG//.//}/R.class" ] && [ ! -e "$T/aar/.changed" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$OUT" -print -quit)" ] \
   && [ "$(cat "$T/aapt/r-packages.txt" 2>/dev/null)" = "$R_PACKAGES" ]; then
  echo "aapt-link: $APP_PKG: resources up to date"
  exit 0
fi

# 4. library res/ dirs, fixed up for aapt 1 (idempotent; edits the unzipped copies only)
LIBRES=(); LIBPKGS=()
for d in "$T"/aar/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] && LIBPKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  # res dirs for API 30+ (values-v31 ...) name attrs/colors that the API 29 framework lacks
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  # aapt 2 syntax that aapt 1 rejects: <id name=..>, format= on android: attrs, % in <dimen>
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  LIBRES+=(-S "$d/res")
done
# aapt 1 wants each @id/x declared before use (aapt 2 collects @+id/x by itself): declare them all
IDS=$T/aapt/ids/res/values; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' $( [ -d "$RES" ] && echo "$RES") "$T"/aar/*/res 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#' || true
  echo '</resources>'; } > "$IDS/ids.xml"

# R classes: the app package + library packages that the libraries' classes reference (pkg/R$...)
USED=$(for d in "$T"/aar/*/; do [ -f "$d"classes.jar ] && unzip -p "$d"classes.jar 2>/dev/null; done \
       | grep -aoE '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$[a-z]+' | sed 's#/R\$.*##; s#/#.#g' | sort -u || true)
EXTRA=$(printf '%s\n' "${LIBPKGS[@]}" | sort -u | grep -Fxf <(printf '%s\n' $USED) | grep -vFx "$APP_PKG" | paste -sd: - || true)
# + the project's own packages that name an R of their own (pom property r.packages, ':'-separated)
EXTRA=$(printf '%s\n' ${EXTRA//:/ } ${R_PACKAGES//:/ } | sort -u | paste -sd: - || true)

# 5. aapt: app res first (wins over libraries), then each AAR's res, then the id declarations
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
APPRES=(); [ -d "$RES" ] && APPRES=(-S "$RES")
ASSETARG=(); [ -d "$ASSETS" ] && ASSETARG=(-A "$ASSETS")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${APPRES[@]}" "${LIBRES[@]}" -S "$T/aapt/ids/res" "${ASSETARG[@]}" \
  -I "$FW" -J "$T/generated-sources/r" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT"
# R classes compiled here, once per aapt run (kotlinc and javac then see them as classes, and do not
# parse 40+ MB of R.java on every build)
"${JAVAC:-javac}" ${JAVA_RELEASE:+--release "$JAVA_RELEASE"} -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
# new R constants are inlined into the app's classes: make javac recompile everything next
rm -rf "$T/maven-status/maven-compiler-plugin"
rm -f "$T/aar/.changed"
echo "$R_PACKAGES" > "$T/aapt/r-packages.txt"

echo "aapt-link: $APP_PKG: $(( ${#LIBRES[@]} / 2 )) AAR res dirs; R classes for $APP_PKG${EXTRA:+:$EXTRA}"
