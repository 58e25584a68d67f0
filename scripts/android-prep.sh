#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every
# AAR to BUILDDIR/aar/main/ (compile/runtime scope) or BUILDDIR/aar/test/ (test only).
#   1. unpacks each AAR and puts its classes.jar and libs/*.jar into BUILDDIR/classes
#      (test-only AARs: BUILDDIR/test-classes), so javac, kotlinc and surefire see them;
#   2. runs Debian's aapt: R.java for the manifest's package, the extra packages and every AAR
#      package that has resources, plus the resource apk that Robolectric loads;
#   3. writes com/android/tools/test_config.properties, which tells Robolectric where the
#      manifest (the SDK's with the example game's application merged in), the resource apk and the assets are.
# Usage: android-prep.sh BASEDIR BUILDDIR [EXTRA_APP_PACKAGE ...]
set -euo pipefail
base=$1; target=$2; shift 2
extra_app_pkgs=("$@")
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-prep: installing aapt and android-framework-res"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "android-prep: needs aapt and $framework (apt-get install aapt android-framework-res)" >&2
    exit 1
  fi
fi

unzip_to() { # archive dir (unzip if there, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# 1. unpack each AAR to BUILDDIR/aar/<scope>/<name>/ and its jars' classes to the class dirs
for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for a in "$target/aar/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"
    unzip_to "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$classes"
    done
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
done

# 2. aapt: own res first (first match wins), then each AAR's res
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
extra_pkgs=("${extra_app_pkgs[@]}")
for a in "$target/aar/main"/*.aar; do
  [ -f "$a" ] || continue
  aar=${a%.aar}/
  if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
    # aapt (v1) knows <item type="id" name="x"/>, not aapt2's short form <id name="x"/>
    find "${aar}res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "${aar}res")
  fi
  # an AAR whose R.txt lists resources has code that reads <its package>.R
  if [ -s "${aar}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
    # androidx.lifecycle.process.R is checked in (src/main/java): aapt makes none for it
    [ "$p" = androidx.lifecycle.process ] || extra_pkgs+=("$p")
  fi
done
# The manifest aapt and Robolectric read: a game's build merges its manifest with the SDK's and fills in
# ${applicationId}; the runs and tests host the example game (example/), so its application joins the SDK's.
mkdir -p "$target/android"
merged=$target/android/AndroidManifest.xml
python3 - "$manifest" "$base/example/AndroidManifest.xml" "$merged" <<'PY'
import os, re, sys
sdk = open(sys.argv[1]).read()
# as a game's build does, a library's relative class names are expanded against the library's own package first
sdk = sdk.replace('android:name=".', 'android:name="' + re.search(r'package="([^"]*)"', sdk).group(1) + '.')
if os.path.exists(sys.argv[2]):
    game = open(sys.argv[2]).read()
    app = re.search(r'<application([^>]*)>(.*)</application>', game, re.S)
    sdk = re.sub(r'<application([^>]*)>', lambda m: '<application' + app.group(1) + m.group(1) + '>' + app.group(2), sdk, 1, re.S)
    sdk = re.sub(r'package="[^"]*"', re.search(r'package="[^"]*"', game).group(0), sdk, 1)
open(sys.argv[3], 'w').write(sdk.replace('${applicationId}', re.search(r'package="([^"]*)"', sdk).group(1)))
PY
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$merged" | head -1)
[ "$app_pkg" = "$pkg" ] || extra_pkgs+=("$pkg")

assets=$base/src/main/assets
[ -d "$assets" ] || { assets=$target/android/assets; mkdir -p "$assets"; }
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/android"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$merged" -I "$framework" "${res_args[@]}" -A "$assets" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")" \
  -F "$target/android/resources.ap_"

# 3. Robolectric's build-system config (what AGP writes for includeAndroidResources)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$merged
android_merged_assets=$assets
android_resource_apk=$target/android/resources.ap_
android_custom_package=$app_pkg
CFG
echo "android-prep: $(ls "$target"/aar/*/*.aar 2>/dev/null | wc -l) AARs, R for $pkg ${extra_pkgs[*]}"
