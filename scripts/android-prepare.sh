#!/usr/bin/env bash
# Prepares the app for a plain-Maven build and Robolectric tests (run by the pom, phase initialize):
# explodes the AARs that copy-dependencies put in target/aars/<scope>/, extracts their classes onto the
# class paths (and target/aar-classes for kapt), runs Debian's aapt once over the app's and the AARs'
# resources (R for every package, target/resources.ap_), and writes Robolectric's test_config.properties.
# usage: android-prepare.sh <basedir> <buildDir> <aapt> <framework-res.apk>
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
BUILD=$2; mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
AAPT=${3:-aapt}
FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AARS=$BUILD/aars
EXPLODED=$BUILD/aar-exploded
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

extract() { # zip destdir
  mkdir -p "$2"
  unzip -qo "$1" -d "$2"
  rm -f "$2/META-INF/MANIFEST.MF"
}

mkdir -p "$BUILD/classes" "$BUILD/test-classes"
for scopeDir in "$AARS"/*/; do
  [ -d "$scopeDir" ] || continue
  scope=$(basename "$scopeDir")
  case $scope in test) CLASSES=$BUILD/test-classes ;; *) CLASSES=$BUILD/classes ;; esac
  for aar in "$scopeDir"*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$scope/$name
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.stamp"
    fi
    case $scope in test) DESTS=("$CLASSES") ;; *) DESTS=("$CLASSES" "$BUILD/aar-classes") ;; esac
    for dest in "${DESTS[@]}"; do
      stamp=$dest/.aar-$name
      if [ ! -f "$stamp" ]; then
        [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$dest"
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
        touch "$stamp"
      fi
    done
  done
done

RES_ARGS=(-S "$APP_RES")
PKGS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for dir in "$EXPLODED"/compile/* "$EXPLODED"/runtime/*; do
  [ -d "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  --output-text-symbols "$BUILD" \
  -F "$APK"
{ set +x; } 2>/dev/null

CFG=$BUILD/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "android-prepare: R for $APP_PKG + ${#PKGS[@]} library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs -> $APK"
