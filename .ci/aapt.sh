#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar (classes into target/classes, res beside)
# and runs Debian's aapt over the app's res and the AARs' res to make R and target/app.ap_.
set -e
target="$1"; framework="$2"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"
res_args=(-S src/main/res); packages="com.sollalix.zhuishushenqi:com.peltario.epubreader"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/app.ap_"
