#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (see pom.xml). Needs: unzip, aapt, framework-res.apk
# (scripts/install-deps.sh installs them from Debian).
#  1. unzips each AAR copied by maven-dependency-plugin (target/aar/{main,test}/*.aar) into a dir of its own
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  3. runs aapt: R.java for the app package and every AAR package with a non-empty R.txt (-> generated sources),
#     plus a binary resource apk for Robolectric (path referenced by test_config.properties).
set -euo pipefail
BASEDIR=$1; AAR_DIR=$2; CLASSES=$3; TEST_CLASSES=$4; GEN=$5; OUT_APK=$6
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
if ! command -v unzip >/dev/null || ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt/unzip/framework-res.apk missing: running scripts/install-deps.sh" >&2
  bash "$BASEDIR/scripts/install-deps.sh"
fi

explode() {   # $1 = dir with *.aar, $2 = class output dir, $3 = optional dir whose AARs are skipped
  local src=$1 out=$2 skip=${3:-} aar dir
  mkdir -p "$out"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    [ -n "$skip" ] && [ -f "$skip/$(basename "$aar")" ] && continue
    dir=${aar%.aar}
    if [ ! -f "$dir/.extracted" ] || [ "$aar" -nt "$dir/.extracted" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.extracted"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$out"
    done
  done
  shopt -u nullglob
  rm -f "$out/META-INF/MANIFEST.MF"
}
explode "$AAR_DIR/main" "$CLASSES"
[ -d "$AAR_DIR/test" ] && explode "$AAR_DIR/test" "$TEST_CLASSES" "$AAR_DIR/main"

args=(-S "$APP_RES")
extra=()
assets=()
[ -d "$APP_ASSETS" ] && assets+=(-A "$APP_ASSETS")
for lib in $(find "$AAR_DIR/main" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then args+=(-S "$lib/res"); fi
  if [ -d "$lib/assets" ] && [ -n "$(ls -A "$lib/assets")" ]; then assets+=(-A "$lib/assets"); fi
  if [ -s "$lib/R.txt" ] && [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | LC_ALL=C sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$OUT_APK")"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra_csv" -F "$OUT_APK"
# Manifest.java is in src/main: aapt's copy of it is not compiled
rm -f "$GEN/com/landeza/novel/Manifest.java"
