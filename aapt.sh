#!/usr/bin/env bash
# Puts each AAR's classes in target/classes, builds R (target/gen) and the resource table
# (target/resources.ap_) with Debian's aapt, and tells Robolectric where they are through
# com/android/tools/test_config.properties on the test class path.
set -e
base=$(cd "$(dirname "$0")" && pwd)
cd "$base/target"
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res=()
pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=ua.com.sydario.easygsmv40
END
