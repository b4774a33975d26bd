#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the
# compile/test classpath, runs Debian's aapt over app res + all AAR res, and
# writes Robolectric's com/android/tools/test_config.properties.
# usage: prepare-android.sh <basedir> <build-dir> <r-package>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
SRC=$BASE/src/main
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=(); EXTRA=()
for scope in compile test; do
  [ -d "$OUT/aars/$scope" ] || continue
  [ $scope = compile ] && CLS=$OUT/classes || CLS=$OUT/test-classes
  mkdir -p "$CLS"
  for aar in "$OUT/aars/$scope"/*.aar; do
    dir=$OUT/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLS"
    done
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
      EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p "$OUT/generated-sources/r"
EXTRA_PKGS=$(IFS=:; echo "${EXTRA[*]}")
ASSETS=(); [ -d "$SRC/assets" ] && ASSETS=(-A "$SRC/assets")
aapt package -f -m --auto-add-overlay \
  -M "$SRC/AndroidManifest.xml" -S "$SRC/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$OUT/generated-sources/r" \
  --extra-packages "$EXTRA_PKGS" \
  -F "$OUT/resources.ap_"
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
