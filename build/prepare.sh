#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar-deps,
# puts their classes where javac and surefire see them, links the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_ and the R classes, builds the native stand-ins of stubs/native
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r" "$t/native"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/native"
res=() packages=()
for aar in "$t"/aar-deps/*.aar; do
  [ -e "$aar" ] || continue
  dir="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res") \
    && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
packages+=(com.zaldenia.sdk)
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
# javac and kotlinc compile target/java-sources (the pom's sourceDirectory): src/main/java linked file by file, less
# the pom's exclusion list, so that one list keeps a file from both compilers
rm -rf "$t/java-sources" && cp -rs "$PWD/src/main/java" "$t/java-sources"
sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' pom.xml | (cd "$t/java-sources" && xargs rm -f)
for src in stubs/native/*.c; do
  [ -e "$src" ] || continue
  gcc -shared -fPIC -O1 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$t/native/lib$(basename "$src" .c).so" "$src"
done
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ucweb.db.xlib
PROPS
