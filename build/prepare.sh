#!/usr/bin/env bash
# Build step run by Maven (generate-sources):
#  1. copies src/main/java less the files listed in build/excluded-sources.txt to target/filtered-src;
#  2. unpacks the AARs that Maven copied to target/aars: classes into target/classes, res/ for aapt;
#  3. links the resources with Debian's aapt, writes R.java for every R package the code uses,
#     the resource apk and the test_config.properties that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$target/filtered-src"
mkdir -p "$target/filtered-src"
cp -r "$root/src/main/java/." "$target/filtered-src/"
grep -v '^\s*#' "$root/build/excluded-sources.txt" | awk 'NF {print $1}' | sed 's#^src/main/java/##' |
  while IFS= read -r f; do rm -f "$target/filtered-src/$f"; done

# 2. AARs
mkdir -p "$target/aar" "$target/classes"
res_dirs=()
aar_packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || true; }
      # Kotlin finds an AAR's top-level functions through its META-INF/*.kotlin_module
      [ -e "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (v1) reads neither <id name=".."/> nor attributes newer than its framework (lStar)
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="lStar"/>#g' \
        -e '/<item name="android:lStar">/d' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#android:lStar=#app:lStar=#g' {} +
      grep -rq '<attr name="lStar"/>' "$dir/res" && ! grep -rq '<attr name="lStar" format' "$dir/res" &&
        printf '<resources><attr name="lStar" format="float"/></resources>\n' > "$dir/res/values/lstar.xml"
    fi
  fi
  if [ -d "$dir/res" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && aar_packages+=("$pkg")
  fi
done

for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-test/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$target/test-classes"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' || true
  fi
done

# 3. resources
rgen="$target/generated-sources/r"
rm -rf "$rgen"; mkdir -p "$rgen"
extra=$(grep -v '^\s*#' "$root/build/r-packages.txt" | awk 'NF {print $1}' | paste -sd: -)
for p in "${aar_packages[@]}"; do extra="$extra:$p"; done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$rgen" --extra-packages "$extra" -F "$target/resources.ap_"
# the core library reads ColorStateListItem_android_lStar, which aapt v1 cannot link: it gets the local lStar
find "$rgen" -name R.java -exec sed -i 's/ColorStateListItem_lStar/ColorStateListItem_android_lStar/' {} +

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.belberio.bassboost
PROPS
