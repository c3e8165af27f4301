#!/usr/bin/env bash
# Runs inside the Maven build (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin copied the AARs to target/aar/{main,all}:
#  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs): that is how they reach every class path;
#  2. runs Debian's aapt over src/main/res + every AAR's res: R.java for the app and for
#     every AAR package (same ids), and the binary resource table target/resources.ap_;
#  3. writes com/android/tools/test_config.properties so that Robolectric loads that
#     table and the manifest (binary resources mode, the default).
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prep: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)

U=$T/aar-unpacked; GEN=$T/generated-sources/aapt
# the AARs are unpacked once per set of AARs (a stamp keeps their list); aapt runs every time
stamp=$(ls "$T"/aar/all/*.aar "$T"/aar/main/*.aar | md5sum)
fresh=1; [ -f "$U/.stamp" ] && [ "$(cat "$U/.stamp")" = "$stamp" ] && fresh=0
[ $fresh = 1 ] && rm -rf "$U"
rm -rf "$GEN"; mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes"
res_args=(); pkgs=(); test_acts=""
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar); d=$U/$n
  [ $fresh = 1 ] && { unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]; }  # 11: some member absent
  if [ -f "$T/aar/main/$n.aar" ]; then dest=$T/classes; else
    dest=$T/test-classes
    # poor man's manifest merge: test AARs' <activity/> (ui-test-manifest's ComponentActivity)
    test_acts+=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o '<activity[^>]*/>' || true)
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ] && [ $fresh = 1 ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAR values are written for aapt2; aapt (v1) only knows <item type="id">
    # and Debian's framework-res.apk is API 29: drop references to newer android: attrs (lStar = API 31)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
done
echo "$stamp" > "$U/.stamp"
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/test-classes/META-INF/versions"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

app_manifest=$(cat "$B/src/main/AndroidManifest.xml")
printf '%s\n' "${app_manifest/<\/application>/$test_acts</application>}" > "$T/AndroidManifest.xml"

# Android's package parser wants a dotted package: the built manifest is renamed to "$APP_PKG.run"
# (R and the resource table keep "$APP_PKG"); app res first: the first -S wins; library res are added as overlays
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$T/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  --rename-manifest-package "$APP_PKG.run" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$T"/aar/all/*.aar | wc -l) AARs, R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
