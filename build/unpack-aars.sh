#!/usr/bin/env bash
# Unpacks the AARs that Maven copied out (it puts none on a class path) into the class path, and,
# for the app's own ones, makes R and the compiled resources with Debian's aapt.
# Usage: unpack-aars.sh TARGET_DIR [test]
set -euo pipefail
target=$1
kind=${2:-main}
if [ "$kind" = test ]; then aars=$target/test-aars; classes=$target/test-classes
else aars=$target/aars; classes=$target/classes; fi
mkdir -p "$classes"
res=()
pkgs=()
for aar in "$aars"/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
if [ "$kind" = test ]; then exit 0; fi
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/agriculture.apk"
