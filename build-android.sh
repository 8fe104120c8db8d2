#!/usr/bin/env bash
# Android half of the Maven build (see pom.xml): unpacks the AARs that Maven resolved, puts their
# classes on the class paths and runs Debian's aapt over the app's and the libraries' resources.
# Makes the R classes (target/generated-sources/aapt) and the resources apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aar
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/aapt" "$work/assets"

unpack() { # aar, classes dir; prints the unpacked folder
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  echo "$dir"
}

main_aars=$(tr ':' '\n' < "$target/aars.txt" | grep . || true)
res_args=() packages=()
for aar in $main_aars; do
  dir=$(unpack "$aar" "$target/classes")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$work/assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1: no <id> tag, no format on android: attributes
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
for aar in $(tr ':' '\n' < "$target/test-aars.txt" | grep . || true); do
  grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$target/test-aar-classes" > /dev/null
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$work/assets/"

# every @+id that a layout or menu names, declared up front
mkdir -p "$work/ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$work"/*/res 2>/dev/null | sort -u \
    | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$work/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.MinoLia.ApkUpdater$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" -S "$work/ids" "${res_args[@]}" \
  -A "$work/assets" \
  -J "$target/generated-sources/aapt" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
