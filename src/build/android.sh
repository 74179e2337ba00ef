#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven copied into target/aar
# (classes onto the class path), makes R and the binary resources with aapt, tells Robolectric
# where they are, and makes the backend stand-in's key and the hosts file (see README).
set -euo pipefail
base=$1 target=$2
classes=$target/classes tclasses=$target/test-classes work=$target/aar-unpacked
mkdir -p "$classes" "$tclasses/com/android/tools" "$target/generated-sources/r" "$work"
res_args=() pkgs=()
unpack() { # aar, destination of its classes
  local d=$work/$(basename "$1" .aar)
  [ -d "$d" ] || unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2"; done
  true
}
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$classes"
  d=$work/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] || unpack "$aar" "$tclasses"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$tclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zendavel.say
PROPS
# The backend stand-in's host names point at this machine; its key is trusted by the JVM.
hosts="app.example upload.app.example"
printf '127.0.0.1 localhost %s\n' "$hosts" > "$target/hosts"
[ -f "$target/backend.jks" ] || keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 \
  -validity 3650 -dname CN=app.example -ext "SAN=dns:${hosts// /,dns:}" \
  -keystore "$target/backend.jks" -storepass changeit -keypass changeit >/dev/null
